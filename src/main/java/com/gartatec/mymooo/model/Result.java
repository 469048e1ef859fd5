package com.gartatec.mymooo.model;

/**
 * Common reply {Success, Message, Data}. Used raw where Data is a plain string.
 */
public class Result<T> {
    private boolean Success;
    private String Message;
    private T Data;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }

    public T getData() {
        return Data;
    }
}
