/*
 * Reply for an order's payment screen: an IsSuccess flag and a ReturnObject holding the payment
 * method, order figures, unparsed date Strings, customer email, delivery Address and transfer
 * Bank.
 */
package com.gartatec.mymooo.model;

/**
 * Payment page of a placed order.
 */
public class ToPay {
    private boolean IsSuccess;
    private ReturnObject ReturnObject;

    /**
     * Doubled prefix from the boolean field IsSuccess; false when the key is absent.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public ReturnObject getReturnObject() {
        return ReturnObject;
    }

    public static class ReturnObject {
        private String PaymentMethodCode;
        /**
         * Carried as its own flag next to PaymentMethodCode and PaymentMethod; nothing here
         * derives one from another.
         */
        private boolean IsOnlinePaymentMethod;
        private String PaymentMethod;
        private String OrderNumber;
        private int ProductCount;
        /**
         * A double, so sums and comparisons of totals carry binary floating-point rounding.
         */
        private double TotalWithTax;
        private String CreatedOn;
        private String ExpiryDate;
        private String CustomerEmail;
        /**
         * The type Address resolves to the nested ToPay.Address, whose own Address field is a
         * plain String.
         */
        private Address Address;
        /**
         * Bank here is the nested ToPay.Bank; either object is null when the reply omits it.
         */
        private Bank Bank;

        public String getPaymentMethodCode() {
            return PaymentMethodCode;
        }

        public boolean isIsOnlinePaymentMethod() {
            return IsOnlinePaymentMethod;
        }

        public String getPaymentMethod() {
            return PaymentMethod;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public int getProductCount() {
            return ProductCount;
        }

        public double getTotalWithTax() {
            return TotalWithTax;
        }

        public String getCreatedOn() {
            return CreatedOn;
        }

        public String getExpiryDate() {
            return ExpiryDate;
        }

        public String getCustomerEmail() {
            return CustomerEmail;
        }

        public Address getAddress() {
            return Address;
        }

        public Bank getBank() {
            return Bank;
        }
    }

    /**
     * Distinct from model.Addr: only receiver, mobile, company, department and address text, with
     * no region ids or names.
     */
    public static class Address {
        private String Receiver;
        private String Mobile;
        private String Company;
        private String Department;
        private String Address;

        public String getReceiver() {
            return Receiver;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getCompany() {
            return Company;
        }

        public String getDepartment() {
            return Department;
        }

        public String getAddress() {
            return Address;
        }
    }

    /**
     * Account for bank transfer.
     */
    public static class Bank {
        private String AccountNumber;
        private String BeneficiaryName;
        private String Name;

        public String getAccountNumber() {
            return AccountNumber;
        }

        public String getBeneficiaryName() {
            return BeneficiaryName;
        }

        public String getName() {
            return Name;
        }
    }
}
