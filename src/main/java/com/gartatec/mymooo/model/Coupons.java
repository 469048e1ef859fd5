/*
 * Holds a coupon overview: counts of used, valid and invalid coupons and a list of coupon entries.
 * Each entry carries its number, an int status, an image link, a use method, an amount, a
 * description, a usage condition, and start and end dates kept as text. The three counts are
 * stored as given and are not recounted from the list or from each entry's Status.
 */
package com.gartatec.mymooo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons is not Serializable, while its nested Coupon is. Single entries can therefore be passed
 * on through serialization, but the whole holder cannot.
 */
public class Coupons {
    /**
     * UsedTotal
     * 已使用总数
     */
    private int UsedTotal;
    /**
     * ValidTotal
     * 有效总数
     */
    private int ValidTotal;
    /**
     * InvalidTotal
     * 无效总数
     */
    private int InvalidTotal;
    /**
     * Coupons
     * 优惠券列表
     */
    private List<Coupon> Coupons;

    public int getUsedTotal() {
        return UsedTotal;
    }

    public void setUsedTotal(int UsedTotal) {
        this.UsedTotal = UsedTotal;
    }

    public int getValidTotal() {
        return ValidTotal;
    }

    public void setValidTotal(int ValidTotal) {
        this.ValidTotal = ValidTotal;
    }

    public int getInvalidTotal() {
        return InvalidTotal;
    }

    public void setInvalidTotal(int InvalidTotal) {
        this.InvalidTotal = InvalidTotal;
    }

    public List<Coupon> getCoupons() {
        return Coupons;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show here.
     */
    public void setCoupons(List<Coupon> Coupons) {
        this.Coupons = Coupons;
    }

    /**
     * Implements Serializable, so every field must stay serializable. Today the fields are
     * strings, one int and one double.
     */
    public static class Coupon implements Serializable {
        /**
         * Number
         * 券号
         */
        private String Number;
        /**
         * Status
         * 优惠券状态
         */
        private int Status;
        /**
         * ImageUrl
         * 优惠券url
         */
        private String ImageUrl;

        /**
         * UseMethod
         * 使用方式
         */
        private String UseMethod;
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
         * Limit
         * 使用条件
         */
        private String Limit;
        /**
         * FromDate
         * 开始时间
         */
        private String FromDate;
        /**
         * ToDate
         * 终止时间
         */
        private String ToDate;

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

        public String getLimit() {
            return Limit;
        }

        public void setLimit(String Limit) {
            this.Limit = Limit;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        /**
         * FromDate and ToDate are plain strings. No parsing or ordering check is done, so a start
         * after the end is kept as given.
         */
        public String getFromDate() {
            return FromDate;
        }

        public void setFromDate(String FromDate) {
            this.FromDate = FromDate;
        }

        public String getToDate() {
            return ToDate;
        }

        public void setToDate(String ToDate) {
            this.ToDate = ToDate;
        }

        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        /**
         * Status is a raw int; nothing in this class maps its values to meanings.
         */
        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getUseMethod() {
            return UseMethod;
        }

        public void setUseMethod(String useMethod) {
            UseMethod = useMethod;
        }
    }
}
