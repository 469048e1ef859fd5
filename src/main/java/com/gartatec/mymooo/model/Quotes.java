/*
 * Holds quote listing data: a record count, a list of Order entries that each carry their Product
 * lines, a list of Status value and name pairs, and a credit-benefit surplus amount. Every
 * accessor stores or returns its field as given, except the two date getters in Order, which first
 * pass the stored string through StringUtil.getStringDate. Lists are held by reference, so a
 * caller that edits a returned list edits this object's list. No method links the parts, so each
 * count, total and flag is set on its own.
 */
package com.gartatec.mymooo.model;

import com.gartatec.mymooo.utils.StringUtil;

import java.util.List;

public class Quotes {
    /**
     * Kept as set, and nothing here ties it to the size of Orders, so a count of 40 can sit beside
     * a list of 10.
     */
    private int RecordCount;
    private List<Order> Orders;
    private List<Status> StatusList;
    /**
     * A plain double stored as set; no method here adds to it or subtracts from it.
     */
    private double CreditBenefitSurplusAmount;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int RecordCount) {
        this.RecordCount = RecordCount;
    }

    /**
     * Null until setOrders runs, so callers must check it before iterating.
     */
    public List<Order> getOrders() {
        return Orders;
    }

    public void setOrders(List<Order> Orders) {
        this.Orders = Orders;
    }

    public List<Status> getStatusList() {
        return StatusList;
    }

    public void setStatusList(List<Status> StatusList) {
        this.StatusList = StatusList;
    }

    public double getCreditBenefitSurplusAmount() {
        return CreditBenefitSurplusAmount;
    }

    public void setCreditBenefitSurplusAmount(double creditBenefitSurplusAmount) {
        CreditBenefitSurplusAmount = creditBenefitSurplusAmount;
    }

    /**
     * Static nested, so an Order can be built without a Quotes instance, unlike Status below.
     */
    public static class Order {
        private int Id;
        private String Number;
        private String PurchaseNumber;
        /**
         * Holds the date string exactly as set; only the getter converts it, and no accessor
         * returns the raw text.
         */
        private String QuotedDate;
        private String Purchaser;
        private String ExpiryDate;
        /**
         * Stored as given and not summed from the SubtotalWithTax of the Products.
         */
        private double TotalWithTax;
        /**
         * An order-level flag set apart from each Product's own CanPurchase; nothing here derives
         * one from the other.
         */
        private boolean CanPurchase;
        private List<Product> Products;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getPurchaseNumber() {
            return PurchaseNumber;
        }

        public void setPurchaseNumber(String PurchaseNumber) {
            this.PurchaseNumber = PurchaseNumber;
        }

        /**
         * Returns the stored text converted by StringUtil.getStringDate with selector 3, not the
         * value passed to setQuotedDate, so reading it and setting it back stores the converted
         * form.
         */
        public String getQuotedDate() {
            return StringUtil.getStringDate(QuotedDate, 3);
        }

        public void setQuotedDate(String QuotedDate) {
            this.QuotedDate = QuotedDate;
        }

        public String getPurchaser() {
            return Purchaser;
        }

        public void setPurchaser(String Purchaser) {
            this.Purchaser = Purchaser;
        }

        /**
         * Uses selector 1 rather than the 3 used for QuotedDate, so the two dates of one order are
         * converted with different arguments.
         */
        public String getExpiryDate() {
            return StringUtil.getStringDate(ExpiryDate, 1);
        }

        public void setExpiryDate(String ExpiryDate) {
            this.ExpiryDate = ExpiryDate;
        }

        public double getTotalWithTax() {
            return TotalWithTax;
        }

        public void setTotalWithTax(double TotalWithTax) {
            this.TotalWithTax = TotalWithTax;
        }

        public boolean isCanPurchase() {
            return CanPurchase;
        }

        public void setCanPurchase(boolean CanPurchase) {
            this.CanPurchase = CanPurchase;
        }

        public List<Product> getProducts() {
            return Products;
        }

        public void setProducts(List<Product> Products) {
            this.Products = Products;
        }

        /**
         * One quoted line inside an Order; QuotedItemId and Id are two separate integers, each
         * kept as set.
         */
        public static class Product {
            private int QuotedItemId;
            private int Id;
            private String Name;
            private String Code;
            private String CustomCode;
            private int Count;
            private int DispatchDays;
            /**
             * The numeric status is kept apart from StatusName, and neither is looked up in
             * Quotes.StatusList, so both must be set to stay in step.
             */
            private int Status;
            private double UnitPriceWithTax;
            /**
             * Not computed: with Count 3 and UnitPriceWithTax 2.5 it reads 7.5 only if 7.5 was
             * passed to setSubtotalWithTax, and otherwise it stays 0.
             */
            private double SubtotalWithTax;
            private String ImageUrl;
            private boolean Published;
            private boolean CanPurchase;
            private String StatusName;
            private boolean Audited;
            private boolean NoQuotation;
            private String Remark;
            private boolean IsGift;
            private String AttachmentUrl;

            public String getStatusName() {
                return StatusName;
            }

            public boolean isAudited() {
                return Audited;
            }

            public boolean isNoQuotation() {
                return NoQuotation;
            }

            public String getRemark() {
                return Remark;
            }

            /**
             * The accessors for the IsGift field are named isGift and setGift.
             */
            public boolean isGift() {
                return IsGift;
            }

            public String getAttachmentUrl() {
                return AttachmentUrl;
            }

            public int getQuotedItemId() {
                return QuotedItemId;
            }

            public void setQuotedItemId(int QuotedItemId) {
                this.QuotedItemId = QuotedItemId;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getCustomCode() {
                return CustomCode;
            }

            public void setCustomCode(String CustomCode) {
                this.CustomCode = CustomCode;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public int getDispatchDays() {
                return DispatchDays;
            }

            public void setDispatchDays(int DispatchDays) {
                this.DispatchDays = DispatchDays;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public double getUnitPriceWithTax() {
                return UnitPriceWithTax;
            }

            public void setUnitPriceWithTax(double UnitPriceWithTax) {
                this.UnitPriceWithTax = UnitPriceWithTax;
            }

            public double getSubtotalWithTax() {
                return SubtotalWithTax;
            }

            public void setSubtotalWithTax(double SubtotalWithTax) {
                this.SubtotalWithTax = SubtotalWithTax;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public boolean isPublished() {
                return Published;
            }

            public void setPublished(boolean Published) {
                this.Published = Published;
            }

            public boolean isCanPurchase() {
                return CanPurchase;
            }

            public void setCanPurchase(boolean CanPurchase) {
                this.CanPurchase = CanPurchase;
            }

            public void setStatusName(String statusName) {
                StatusName = statusName;
            }

            public void setAudited(boolean audited) {
                Audited = audited;
            }

            public void setNoQuotation(boolean noQuotation) {
                NoQuotation = noQuotation;
            }

            public void setRemark(String remark) {
                Remark = remark;
            }

            public void setGift(boolean gift) {
                IsGift = gift;
            }

            public void setAttachmentUrl(String attachmentUrl) {
                AttachmentUrl = attachmentUrl;
            }
        }
    }

    /**
     * Not static, so each Status belongs to an enclosing Quotes instance and is created as
     * quotes.new Status(); it cannot be built by a plain no-argument call outside one.
     */
    public class Status {
        private int Value;
        private String Name;

        public String getName() {
            return Name;
        }

        public int getValue() {
            return Value;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setValue(int value) {
            Value = value;
        }
    }
}
