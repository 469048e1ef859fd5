/*
 * Saved invoice data: a list of Items, each one invoice kind with its title, content, tax and bank
 * details, plus one InvoiceReceiver with name, contact and address.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * Saved invoice settings: one item per Type (0 person, 1 company, 2 VAT) and the receiver.
 */
public class Invoice {
    /**
     * The field shares its name with the class, and getInvoice returns this list, not an Invoice.
     */
    private List<Item> Invoice;
    private InvoiceReceiver InvoiceReceiver;

    public List<Item> getInvoice() {
        return Invoice;
    }

    public InvoiceReceiver getInvoiceReceiver() {
        return InvoiceReceiver;
    }

    public static class Item {
        /**
         * A bare int, so an item without Type reads as 0, the same as an explicit 0.
         */
        private int Type;
        private boolean IsDefault;
        private String Title;
        private String Content;
        private String TaxNumber;
        private String TaxpayerCode;
        private String Address;
        private String Telephone;
        private String Bank;
        private String BankAccount;

        public int getType() {
            return Type;
        }

        /**
         * Named isDefault rather than isIsDefault as in Addr, although the field is spelled the
         * same.
         */
        public boolean isDefault() {
            return IsDefault;
        }

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getTaxNumber() {
            return TaxNumber;
        }

        public String getTaxpayerCode() {
            return TaxpayerCode;
        }

        public String getAddress() {
            return Address;
        }

        public String getTelephone() {
            return Telephone;
        }

        public String getBank() {
            return Bank;
        }

        public String getBankAccount() {
            return BankAccount;
        }
    }

    /**
     * A single receiver per reply, unlike the per-Type list of items.
     */
    public static class InvoiceReceiver {
        private String Name;
        private String Contact;
        private String Address;

        public String getName() {
            return Name;
        }

        public String getContact() {
            return Contact;
        }

        public String getAddress() {
            return Address;
        }
    }
}
