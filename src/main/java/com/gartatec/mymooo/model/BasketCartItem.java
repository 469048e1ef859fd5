/*
 * Holds one basket line's dispatch days, tax-inclusive unit price and tax-inclusive subtotal. The
 * setters take capitalised parameter names but store into the lower-case fields. Nothing here
 * derives the subtotal from the unit price, so the two are only as consistent as the values set.
 */
package com.gartatec.mymooo.model;

public class BasketCartItem {
    /**
     * DispatchDays
     * 发货天数
     */
    private int dispatchDays;
    /**
     * UnitPriceWithTax
     * 含税单价
     */
    private double unitPriceWithTax;
    /**
     * subtotalWithTax
     * subtotal合计（含税）
     */
    private double subTotalWithTax;

    public int getDispatchDays() {
        return dispatchDays;
    }

    public void setDispatchDays(int DispatchDays) {
        this.dispatchDays = DispatchDays;
    }

    public double getUnitPriceWithTax() {
        return unitPriceWithTax;
    }

    public void setUnitPriceWithTax(double UnitPriceWithTax) {
        this.unitPriceWithTax = UnitPriceWithTax;
    }

    public double getSubTotalWithTax() {
        return subTotalWithTax;
    }

    public void setSubTotalWithTax(double SubTotalWithTax) {
        this.subTotalWithTax = SubTotalWithTax;
    }
}
