/*
 * Holds a Win flag and one coupon with an amount, description, image link and number. The coupon
 * is null until set, and Win is not tied to whether a coupon is present.
 */
package com.gartatec.mymooo.model;

public class CouponInfo {
    /**
     * Win
     * 是否可抽奖
     */
    private boolean Win;
    /**
     * Coupon
     * 优惠信息
     */
    private Coupon Coupon;

    public boolean isWin() {
        return Win;
    }

    public void setWin(boolean Win) {
        this.Win = Win;
    }

    public Coupon getCoupon() {
        return Coupon;
    }

    public void setCoupon(Coupon Coupon) {
        this.Coupon = Coupon;
    }

    /**
     * A separate type from Coupons.Coupon. It has only four of that class's fields and does not
     * implement Serializable, so the two are not interchangeable.
     */
    public static class Coupon {
        /**
         * TotalAmount
         * 支持满减金额
         */
        private double TotalAmount;
        /**
         * Description
         * 优惠信息描述
         */
        private String Description;
        /**
         * ImageUrl
         * 优惠图片url
         */
        private String ImageUrl;
        /**
         * Number
         * 券号
         */
        private String Number;

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        /**
         * TotalAmount is a double with no rounding here, so amounts such as 0.1 plus 0.2 may not
         * add up exactly.
         */
        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double TotalAmount) {
            this.TotalAmount = TotalAmount;
        }
    }
}
