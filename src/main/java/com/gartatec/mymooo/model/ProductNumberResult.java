package com.gartatec.mymooo.model;

/**
 * Reply of the /api/productnumber and /api/Product/SearchIndex calls (camelCase keys).
 */
public class ProductNumberResult<T> {
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
