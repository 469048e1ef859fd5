/*
 * Holds a cart line's figures: dispatch days, tax-inclusive unit price and subtotal, and remaining
 * stock. Values are stored as given. The subtotal is not computed from the unit price here, so
 * keeping the two in step is up to whoever sets them.
 */
package com.gartatec.mymooo.model;

public class CartItem {
    /**
     * DispatchDays
     * 发货天数
     */
    private int DispatchDays;
    /**
     * UnitPriceWithTax
     * 含税单价
     */
    private double UnitPriceWithTax;
    /**
     * SubTotalWithTax
     * 含税小计
     */
    private double SubTotalWithTax;
    /**
     * MaxQuantity
     * 剩余库存
     */
    private double MaxQuantity;

    public int getDispatchDays() {
        return DispatchDays;
    }

    public void setDispatchDays(int DispatchDays) {
        this.DispatchDays = DispatchDays;
    }

    public double getUnitPriceWithTax() {
        return UnitPriceWithTax;
    }

    public void setUnitPriceWithTax(double UnitPriceWithTax) {
        this.UnitPriceWithTax = UnitPriceWithTax;
    }

    public double getSubTotalWithTax() {
        return SubTotalWithTax;
    }

    public void setSubTotalWithTax(double SubTotalWithTax) {
        this.SubTotalWithTax = SubTotalWithTax;
    }

    /**
     * MaxQuantity is a double, unlike the int DispatchDays, so stock may hold a fractional value.
     */
    public double getMaxQuantity() {
        return MaxQuantity;
    }

    public void setMaxQuantity(double maxQuantity) {
        MaxQuantity = maxQuantity;
    }
}
