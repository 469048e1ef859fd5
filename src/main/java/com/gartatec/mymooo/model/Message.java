/*
 * Holds an order id and a success flag from one request. The id is 0 and the flag false until set,
 * and neither depends on the other.
 */
package com.gartatec.mymooo.model;

public class Message {
    /**
     * OrderId
     * 订单ID
     */
    private int OrderId;
    /**
     * Success
     * 请求是否成功
     */
    private boolean Success;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
