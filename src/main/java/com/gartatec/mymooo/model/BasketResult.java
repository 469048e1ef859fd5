package com.gartatec.mymooo.model;

/**
 * Reply of the /api/Basket calls (camelCase keys).
 */
public class BasketResult<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
