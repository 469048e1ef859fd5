/*
 * Carries three permission flags as plain booleans: whether the user may pay, place orders and see
 * prices. Each flag starts false when the object is created, so a value that is never set reads as
 * not allowed.
 */
package com.gartatec.mymooo.model;

public class Authority {
    /**
     * CanPay
     * 能否付款
     */
    private boolean CanPay;
    /**
     * CanPurchase
     * 能否下单
     */
    private boolean CanPurchase;
    /**
     * CanQuote
     * 能否查看价格
     */
    private boolean CanQuote;

    public boolean isCanPay() {
        return CanPay;
    }

    public void setCanPay(boolean canPay) {
        CanPay = canPay;
    }

    public boolean isCanPurchase() {
        return CanPurchase;
    }

    public void setCanPurchase(boolean canPurchase) {
        CanPurchase = canPurchase;
    }

    public boolean isCanQuote() {
        return CanQuote;
    }

    public void setCanQuote(boolean canQuote) {
        CanQuote = canQuote;
    }
}
