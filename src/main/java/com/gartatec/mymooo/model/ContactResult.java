/*
 * Holds a request result: two independent success flags, Succeed and Succeeded, plus a target id
 * and an error message. The two flags are set separately and nothing here keeps them equal. A
 * caller must therefore read the flag that was actually filled, because the other stays false.
 */
package com.gartatec.mymooo.model;

public class ContactResult {
    /**
     * Succeed
     * 请求是否成功
     */
    private boolean Succeed;
    /**
     * Succeeded
     * 请求是否成功
     */
    private boolean Succeeded;
    /**
     * Id
     * 目标id
     */
    private int Id;
    /**
     * Message
     * 错误信息
     */
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isSucceed() {
        return Succeed;
    }

    public void setSucceed(boolean Succeed) {
        this.Succeed = Succeed;
    }

    public boolean isSucceeded() {
        return Succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        Succeeded = succeeded;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }
}
