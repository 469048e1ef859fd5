package com.gartatec.mymooo.model;

/**
 * Reply of the /threedapi calls (camelCase keys).
 */
public class MessageHelp<T> {
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
