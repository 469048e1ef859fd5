package com.gartatec.mymooo.event;

/**
 * Payment result pushed by the server.
 */
public class PayStatus {
    private boolean success;

    public PayStatus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
