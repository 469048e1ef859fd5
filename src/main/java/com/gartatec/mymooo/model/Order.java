/*
 * Holds one page of order-list data: a record count, a list of order summaries and an untyped
 * status list. Each summary carries its payment details and product lines as nested static types.
 * Values go in through setters and come out through getters that return the stored references, so
 * any list is shared with the caller rather than copied. Two date getters work differently: they
 * pass the stored string through StringUtil.getStringDate with a fixed second argument, so what
 * they return can differ from what the setter stored.
 */
package com.gartatec.mymooo.model;

import com.gartatec.mymooo.utils.StringUtil;

import java.util.List;

public class Order {

    /**
     * Set apart from Orders, and no code here ties the two, so getRecordCount can report 25 while
     * getOrders holds 10 entries.
     */
    private int RecordCount;
    private List<Orders> Orders;
    /**
     * The element type is left open as List<?>, so setStatusList accepts a list of any element
     * type and callers must cast each element they read.
     */
    private List<?> StatusList;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int RecordCount) {
        this.RecordCount = RecordCount;
    }

    public List<Orders> getOrders() {
        return Orders;
    }

    public void setOrders(List<Orders> Orders) {
        this.Orders = Orders;
    }

    public List<?> getStatusList() {
        return StatusList;
    }

    public void setStatusList(List<?> StatusList) {
        this.StatusList = StatusList;
    }

    /**
     * One order summary in the list. The outer field named Orders and this nested type share a
     * simple name, and Java tells them apart by context, so List<Orders> refers to this type.
     */
    public static class Orders {

        private int Id;
        private String Number;
        private String PurchaseNumber;
        private String PurchasedDate;
        private String Purchaser;
        private String ExpiryDate;
        /**
         * Declared as Object, so any value set is returned unchanged and untyped, whereas
         * OrderDetail.Dispatch keeps a typed list of Flow entries.
         */
        private Object Flow;
        /**
         * TotalWithTax and PaidAmount are separate doubles, and no code here compares them or
         * derives either one from the Products subtotals.
         */
        private double TotalWithTax;
        private String PaymentMethod;
        private boolean IsGeneralPaymentMethod;
        private boolean IsOnlinePaymentMethod;
        /**
         * Status and StatusName are set separately and never derived from each other, so a caller
         * that changes one must also change the other to keep them matching.
         */
        private int Status;
        private String StatusName;
        /**
         * This field and the nested type share the name Payment. setPayment stores the reference
         * it is given, and getPayment returns null until it is set.
         */
        private Payment Payment;
        private String PaidOn;
        private double PaidAmount;
        private List<Product> Products;
        private String PayInfo;

        public String getPayInfo() {
            return PayInfo;
        }

        public void setPayInfo(String payInfo) {
            PayInfo = payInfo;
        }

        public String getPaidOn() {
            return PaidOn;
        }

        public void setPaidOn(String paidOn) {
            PaidOn = paidOn;
        }

        public double getPaidAmount() {
            return PaidAmount;
        }

        public void setPaidAmount(double paidAmount) {
            PaidAmount = paidAmount;
        }

        public Payment getPayment() {
            return Payment;
        }

        public void setPayment(Payment payment) {
            Payment = payment;
        }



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
         * Returns StringUtil.getStringDate applied to the raw stored value with second argument 1,
         * not the stored string itself. Passing this result back into setPurchasedDate would store
         * a value that has already been converted.
         */
        public String getPurchasedDate() {
            return StringUtil.getStringDate(PurchasedDate,1);
        }

        public void setPurchasedDate(String PurchasedDate) {
            this.PurchasedDate = PurchasedDate;
        }

        public String getPurchaser() {
            return Purchaser;
        }

        public void setPurchaser(String Purchaser) {
            this.Purchaser = Purchaser;
        }

        /**
         * Follows the same conversion path as getPurchasedDate but with second argument 3, so the
         * two dates may come out in different forms even when the stored strings are identical.
         */
        public String getExpiryDate() {
            return StringUtil.getStringDate(ExpiryDate,3);
        }

        public void setExpiryDate(String ExpiryDate) {
            this.ExpiryDate = ExpiryDate;
        }

        public Object getFlow() {
            return Flow;
        }

        public void setFlow(Object Flow) {
            this.Flow = Flow;
        }

        public double getTotalWithTax() {
            return TotalWithTax;
        }

        public void setTotalWithTax(double TotalWithTax) {
            this.TotalWithTax = TotalWithTax;
        }

        public String getPaymentMethod() {
            return PaymentMethod;
        }

        public void setPaymentMethod(String PaymentMethod) {
            this.PaymentMethod = PaymentMethod;
        }

        /**
         * The doubled Is in the name follows the field name IsGeneralPaymentMethod. The flag stays
         * false until it is set, as does IsOnlinePaymentMethod below.
         */
        public boolean isIsGeneralPaymentMethod() {
            return IsGeneralPaymentMethod;
        }

        public void setIsGeneralPaymentMethod(boolean IsGeneralPaymentMethod) {
            this.IsGeneralPaymentMethod = IsGeneralPaymentMethod;
        }

        public boolean isIsOnlinePaymentMethod() {
            return IsOnlinePaymentMethod;
        }

        public void setIsOnlinePaymentMethod(boolean IsOnlinePaymentMethod) {
            this.IsOnlinePaymentMethod = IsOnlinePaymentMethod;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getStatusName() {
            return StatusName;
        }

        public void setStatusName(String StatusName) {
            this.StatusName = StatusName;
        }

        public List<Product> getProducts() {
            return Products;
        }

        public void setProducts(List<Product> Products) {
            this.Products = Products;
        }

        /**
         * Payment details for one order summary. Its StatusName is separate from the summary's own
         * StatusName, and nothing here keeps the two in step.
         */
        public static class Payment {

            private String MethodName;
            private String StatusName;
            private boolean NeedsAgreement;

            public String getMethodName() {
                return MethodName;
            }

            public void setMethodName(String methodName) {
                MethodName = methodName;
            }

            public String getStatusName() {
                return StatusName;
            }

            public void setStatusName(String statusName) {
                StatusName = statusName;
            }

            public boolean isNeedsAgreement() {
                return NeedsAgreement;
            }

            public void setNeedsAgreement(boolean needsAgreement) {
                NeedsAgreement = needsAgreement;
            }
        }

        /**
         * A product line in an order summary. Unlike OrderDetail.Product, its getDispatchDate
         * returns the stored string unchanged, and it has no remark, attachment, gift or
         * sub-product fields.
         */
        public static class Product {

            private int Id;
            private String Name;
            private String Code;
            private String CustomCode;
            private int Count;
            private String DispatchDate;
            private double UnitPriceWithTax;
            /**
             * Stored as given: with Count 3 and UnitPriceWithTax 2.5 it holds whatever was last
             * set, or 0.0 if nothing was set, rather than 7.5.
             */
            private double SubtotalWithTax;
            private String ImageUrl;
            private boolean Published;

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

            public String getDispatchDate() {
                return DispatchDate;
            }

            public void setDispatchDate(String DispatchDate) {
                this.DispatchDate = DispatchDate;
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
        }
    }
}
