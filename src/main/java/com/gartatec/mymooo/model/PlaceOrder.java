/*
 * Holds a single integer order id behind a getter and setter.
 */
package com.gartatec.mymooo.model;

public class PlaceOrder {

    int OrderId;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }
}
