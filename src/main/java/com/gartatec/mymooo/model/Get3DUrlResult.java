package com.gartatec.mymooo.model;

/**
 * 3D preview link: data is the model id used in the ThreedView url.
 */
public class Get3DUrlResult {
    private boolean success;
    private String data;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
