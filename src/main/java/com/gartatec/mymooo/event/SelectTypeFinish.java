package com.gartatec.mymooo.event;

/**
 * A complete product code was chosen, with its price and dispatch days.
 */
public class SelectTypeFinish {
    private String productCode;
    private double price;
    private int dispatchDay;

    public SelectTypeFinish(String productCode, double price, int dispatchDay) {
        this.productCode = productCode;
        this.price = price;
        this.dispatchDay = dispatchDay;
    }

    public String getProductCode() {
        return productCode;
    }

    public double getPrice() {
        return price;
    }

    public int getDispatchDay() {
        return dispatchDay;
    }
}
