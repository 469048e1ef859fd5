/*
 * Carries one integer tax rate, stored and returned unchanged.
 */
package com.gartatec.mymooo.model;

public class TaxRate {
    private int taxRate;

    public int getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(int taxRate) {
        this.taxRate = taxRate;
    }
}
