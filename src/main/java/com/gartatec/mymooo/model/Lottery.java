/*
 * Two-string record of a coupon's Type and CouponNumber, read-only after deserialization.
 */
package com.gartatec.mymooo.model;

/**
 * Lottery QR code content.
 */
public class Lottery {
    private String Type;
    private String CouponNumber;

    public String getType() {
        return Type;
    }

    public String getCouponNumber() {
        return CouponNumber;
    }
}
