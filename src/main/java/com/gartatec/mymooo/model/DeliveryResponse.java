/*
 * Holds delivery figures: a total quantity, a cancelled quantity, a delivered quantity, a status
 * label, and a list of delivery records. Each record has a date, a quantity and a delivery type.
 * Nothing here sums the records into ActualQuantity or subtracts CancelQty from Nums, so all
 * figures stay as supplied.
 */
package com.gartatec.mymooo.model;

import java.util.List;

public class DeliveryResponse {
    /**
     * Nums
     * 发货总数量
     */
    private double Nums;
    /**
     * CancelQty
     * 取消数量
     */
    private int CancelQty;
    /**
     * ActualQuantity
     * 账期发货数量
     */
    private int ActualQuantity;
    /**
     * DeliveryStatusName
     * 发货状态
     */
    private String DeliveryStatusName;
    /**
     * Details
     * 账期详情列表
     */
    private List<DeliveryDetailResponse> Details;

    /**
     * Nums is a double while the other quantities are ints. Arithmetic that mixes them yields a
     * double: Nums 10.0 minus CancelQty 2 gives 8.0.
     */
    public double getNums() {
        return Nums;
    }

    public void setNums(double Nums) {
        this.Nums = Nums;
    }

    public int getCancelQty() {
        return CancelQty;
    }

    public void setCancelQty(int CancelQty) {
        this.CancelQty = CancelQty;
    }

    public int getActualQuantity() {
        return ActualQuantity;
    }

    public void setActualQuantity(int ActualQuantity) {
        this.ActualQuantity = ActualQuantity;
    }

    public String getDeliveryStatusName() {
        return DeliveryStatusName;
    }

    public void setDeliveryStatusName(String DeliveryStatusName) {
        this.DeliveryStatusName = DeliveryStatusName;
    }

    /**
     * This may be null until set. Callers should guard before iterating the records.
     */
    public List<DeliveryDetailResponse> getDetails() {
        return Details;
    }

    public void setDetails(List<DeliveryDetailResponse> Details) {
        this.Details = Details;
    }

    /**
     * One delivery record. DeliveryDate and DeliveryType are kept as text with no parsing.
     */
    public static class DeliveryDetailResponse {
        /**
         * DeliveryDate
         * 发货日期
         */
        private String DeliveryDate;
        /**
         * ActualQuantity
         * 发货数量
         */
        private int ActualQuantity;
        /**
         * DeliveryType
         * 交货方式
         */
        private String DeliveryType;

        public String getDeliveryDate() {
            return DeliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            DeliveryDate = deliveryDate;
        }

        /**
         * The record's own quantity, separate from the outer ActualQuantity. The outer value is
         * not computed as the sum of these.
         */
        public int getActualQuantity() {
            return ActualQuantity;
        }

        public void setActualQuantity(int ActualQuantity) {
            this.ActualQuantity = ActualQuantity;
        }

        public String getDeliveryType() {
            return DeliveryType;
        }

        public void setDeliveryType(String DeliveryType) {
            this.DeliveryType = DeliveryType;
        }
    }
}
