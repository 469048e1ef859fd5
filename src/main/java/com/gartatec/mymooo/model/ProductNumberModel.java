package com.gartatec.mymooo.model;

/**
 * Price and dispatch days of one product code; price <= 0 means price on request.
 */
public class ProductNumberModel {
    private double price;
    private int delivery;

    public double getPrice() {
        return price;
    }

    public int getDelivery() {
        return delivery;
    }
}
