/*
 * Holds three values for a quote: the purchaser's email, an int order id and a string order
 * number. They are stored and read back through plain getters and setters with no checks.
 */
package com.gartatec.mymooo.model;

/**
 * 报价单数据
 */
public class Quoted {
    private String PurchaserEmail; //采购人邮箱
    private int OrderId; //订单id
    private String OrderNumber;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public String getPurchaserEmail() {
        return PurchaserEmail;
    }

    public void setPurchaserEmail(String PurchaserEmail) {
        this.PurchaserEmail = PurchaserEmail;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String OrderNumber) {
        this.OrderNumber = OrderNumber;
    }
}
