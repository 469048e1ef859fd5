/*
 * Models the full view of a single order: identifiers, dates, status, payment flags, invoice and
 * bank details, delivery and purchaser addresses, money totals, contact fields and the product
 * lines, with a nested static type for each grouped part. Data goes in through setters and comes
 * out through getters that return the stored references. Three date getters are the exception and
 * route the stored string through StringUtil.getStringDate. Products nest SubProducts, and
 * Dispatch nests a list of Flow entries; Flow is the only type here that implements Serializable.
 * Each payment-method flag has two accessor pairs over one field.
 */
package com.gartatec.mymooo.model;

import com.gartatec.mymooo.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so every field starts at Java's default (0, 0.0, false or null)
 * until its setter runs, and getters on unset object fields return null.
 */
public class OrderDetail {

    private int Id;
    private String Number;
    private String PurchaseNumber;
    private String PurchasedDate;
    private String ExpiryDate;
    private int Status;
    private String StatusName;
    /**
     * A plain flag with its own accessors, and nothing here makes it depend on Status or
     * StatusName.
     */
    private boolean Audited;
    private String PaymentMethod;
    private boolean IsGeneralPaymentMethod;
    private boolean IsOnlinePaymentMethod;
    private Invoice Invoice;
    /**
     * Stored as set, with no link in code to TotalWithTax or any other amount.
     */
    private double AdvanceAmount;
    private Bank Bank;
    private Address Address;
    private PurchaseInformation PurchaseInformation;
    /**
     * Stored on its own and not computed from Products.size() or from the Count values of the
     * individual products.
     */
    private int Count;
    /**
     * TotalWithoutTax, Shipping, ShippingDiscount, AmountOfConcessions, Tax and TotalWithTax are
     * separate doubles, and no method here adds them up. With TotalWithoutTax 100 and Tax 13,
     * TotalWithTax keeps whatever was set rather than 113.
     */
    private double TotalWithoutTax;
    /**
     * A flag held apart from Shipping, so setting it to true does not change Shipping.
     */
    private boolean FreightToBeCollected;
    private double Shipping;
    private double ShippingDiscount;
    private String Coupon;
    private double AmountOfConcessions;
    private double Tax;
    private double TotalWithTax;
    private String ServiceEmail;
    private String CustomerEmail;
    private String ServiceTelephone;
    private List<Product> Products;
    /**
     * These three invoice-receiver strings sit on the order itself, separate from the Invoice
     * object's own Address and Telephone fields.
     */
    private String InvoiceReceiver;
    private String ContactOfInvoiceReceiver;
    private String AddressOfInvoiceReceive;
    /**
     * PaymentMethodCode and PaymentMethod are separate strings, and no code here links them.
     */
    private String PaymentMethodCode;

    public String getPaymentMethodCode() {
        return PaymentMethodCode;
    }

    public void setPaymentMethodCode(String paymentMethodCode) {
        PaymentMethodCode = paymentMethodCode;
    }

    /**
     * Reads the same field as isIsGeneralPaymentMethod, so a value set through either setter shows
     * in both getters. The online-payment pair below works the same way.
     */
    public boolean isGeneralPaymentMethod() {
        return IsGeneralPaymentMethod;
    }

    public void setGeneralPaymentMethod(boolean generalPaymentMethod) {
        IsGeneralPaymentMethod = generalPaymentMethod;
    }

    public boolean isOnlinePaymentMethod() {
        return IsOnlinePaymentMethod;
    }

    public void setOnlinePaymentMethod(boolean onlinePaymentMethod) {
        IsOnlinePaymentMethod = onlinePaymentMethod;
    }

    /**
     * Declared after the first accessors but still an ordinary instance field. Where it sits in
     * the class does not affect how it starts, which is null.
     */
    private Dispatch Dispatch;

    /**
     * The return and parameter types are written fully qualified because the field Dispatch shares
     * the simple name of the nested type. Both forms refer to OrderDetail.Dispatch.
     */
    public com.gartatec.mymooo.model.OrderDetail.Dispatch getDispatch() {
        return Dispatch;
    }

    public void setDispatch(com.gartatec.mymooo.model.OrderDetail.Dispatch dispatch) {
        Dispatch = dispatch;
    }

    public String getInvoiceReceiver() {
        return InvoiceReceiver;
    }

    public void setInvoiceReceiver(String invoiceReceiver) {
        InvoiceReceiver = invoiceReceiver;
    }

    public String getContactOfInvoiceReceiver() {
        return ContactOfInvoiceReceiver;
    }

    public void setContactOfInvoiceReceiver(String contactOfInvoiceReceiver) {
        ContactOfInvoiceReceiver = contactOfInvoiceReceiver;
    }

    public String getAddressOfInvoiceReceive() {
        return AddressOfInvoiceReceive;
    }

    public void setAddressOfInvoiceReceive(String addressOfInvoiceReceive) {
        AddressOfInvoiceReceive = addressOfInvoiceReceive;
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
     * Returns the stored string unchanged, unlike Order.Orders.getPurchasedDate, which converts
     * it.
     */
    public String getPurchasedDate() {
        return PurchasedDate;
    }

    public void setPurchasedDate(String PurchasedDate) {
        this.PurchasedDate = PurchasedDate;
    }

    /**
     * Passes the raw value with second argument 3 to StringUtil.getStringDate, the same call
     * Order.Orders.getExpiryDate makes, so both types present an expiry date the same way.
     */
    public String getExpiryDate() {
        return StringUtil.getStringDate(ExpiryDate,3);
    }

    public void setExpiryDate(String ExpiryDate) {
        this.ExpiryDate = ExpiryDate;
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

    public boolean isAudited() {
        return Audited;
    }

    public void setAudited(boolean audited) {
        Audited = audited;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String PaymentMethod) {
        this.PaymentMethod = PaymentMethod;
    }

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

    public Invoice getInvoice() {
        return Invoice;
    }

    public void setInvoice(Invoice Invoice) {
        this.Invoice = Invoice;
    }

    public double getAdvanceAmount() {
        return AdvanceAmount;
    }

    public void setAdvanceAmount(double advanceAmount) {
        AdvanceAmount = advanceAmount;
    }

    public Bank getBank() {
        return Bank;
    }

    public void setBank(Bank Bank) {
        this.Bank = Bank;
    }

    public Address getAddress() {
        return Address;
    }

    public void setAddress(Address Address) {
        this.Address = Address;
    }

    public PurchaseInformation getPurchaseInformation() {
        return PurchaseInformation;
    }

    public void setPurchaseInformation(PurchaseInformation PurchaseInformation) {
        this.PurchaseInformation = PurchaseInformation;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public double getTotalWithoutTax() {
        return TotalWithoutTax;
    }

    public void setTotalWithoutTax(double TotalWithoutTax) {
        this.TotalWithoutTax = TotalWithoutTax;
    }

    public boolean isFreightToBeCollected() {
        return FreightToBeCollected;
    }

    public void setFreightToBeCollected(boolean FreightToBeCollected) {
        this.FreightToBeCollected = FreightToBeCollected;
    }

    public double getShipping() {
        return Shipping;
    }

    public void setShipping(double Shipping) {
        this.Shipping = Shipping;
    }

    public double getShippingDiscount() {
        return ShippingDiscount;
    }

    public void setShippingDiscount(double ShippingDiscount) {
        this.ShippingDiscount = ShippingDiscount;
    }

    public String getCoupon() {
        return Coupon;
    }

    public void setCoupon(String Coupon) {
        this.Coupon = Coupon;
    }

    public double getAmountOfConcessions() {
        return AmountOfConcessions;
    }

    public void setAmountOfConcessions(double AmountOfConcessions) {
        this.AmountOfConcessions = AmountOfConcessions;
    }

    public double getTax() {
        return Tax;
    }

    public void setTax(double Tax) {
        this.Tax = Tax;
    }

    public double getTotalWithTax() {
        return TotalWithTax;
    }

    public void setTotalWithTax(double TotalWithTax) {
        this.TotalWithTax = TotalWithTax;
    }

    public String getServiceEmail() {
        return ServiceEmail;
    }

    public void setServiceEmail(String ServiceEmail) {
        this.ServiceEmail = ServiceEmail;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public void setCustomerEmail(String CustomerEmail) {
        this.CustomerEmail = CustomerEmail;
    }

    public String getServiceTelephone() {
        return ServiceTelephone;
    }

    public void setServiceTelephone(String ServiceTelephone) {
        this.ServiceTelephone = ServiceTelephone;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> Products) {
        this.Products = Products;
    }

    /**
     * Invoice data for the order. Its Bank is a plain String, unlike the order-level Bank object,
     * and its Address string is separate from OrderDetail.Address.
     */
    public static class Invoice {

        private String Title;
        private String BankAccount;
        private String Address;
        private String TaxpayerCode;
        private String Telephone;
        private String Bank;

        /**
         * An int that is 0 until set. No named values for it are defined in this code.
         */
        private int Type;

        public String getBank() {
            return Bank;
        }

        public void setBank(String Bank) {
            this.Bank = Bank;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getBankAccount() {
            return BankAccount;
        }

        public void setBankAccount(String BankAccount) {
            this.BankAccount = BankAccount;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getTaxpayerCode() {
            return TaxpayerCode;
        }

        public void setTaxpayerCode(String TaxpayerCode) {
            this.TaxpayerCode = TaxpayerCode;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String Telephone) {
            this.Telephone = Telephone;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }
    }

    /**
     * Holds three strings. The outer class keeps one instance in its Bank field, which stays null
     * until setBank runs.
     */
    public static class Bank {
        private String Name;
        private String BeneficiaryName;
        /**
         * Name : 开户银行
         * AccountNumber : 账号
         * BeneficiaryName : 开户户名
         */

        private String AccountNumber;

        public String getAccountNumber() {
            return AccountNumber;
        }

        public void setAccountNumber(String AccountNumber) {
            this.AccountNumber = AccountNumber;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getBeneficiaryName() {
            return BeneficiaryName;
        }

        public void setBeneficiaryName(String BeneficiaryName) {
            this.BeneficiaryName = BeneficiaryName;
        }
    }

    /**
     * Delivery address data for the order. The String field Address shares its name with this
     * nested type, and that compiles because the field is declared inside the type.
     */
    public static class Address {

        private String Receiver;
        private String Company;
        private String Mobile;
        private String Department;
        private String Address;

        public String getCompany() {
            return Company;
        }

        public void setCompany(String Company) {
            this.Company = Company;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String Department) {
            this.Department = Department;
        }

        public String getReceiver() {
            return Receiver;
        }

        public void setReceiver(String Receiver) {
            this.Receiver = Receiver;
        }
    }

    /**
     * Purchaser data. Company and CompanyId are set separately, so a name and an id can disagree
     * if only one of the two setters is called.
     */
    public static class PurchaseInformation {

        private String CustomerCode;
        private String Department;
        private String Purchaser;
        private String Address;
        private String Mobile;
        private int CompanyId;
        private String Company;

        public int getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(int companyId) {
            CompanyId = companyId;
        }

        public String getCompany() {
            return Company;
        }

        public void setCompany(String Company) {
            this.Company = Company;
        }

        public String getCustomerCode() {
            return CustomerCode;
        }

        public void setCustomerCode(String CustomerCode) {
            this.CustomerCode = CustomerCode;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String Department) {
            this.Department = Department;
        }

        public String getPurchaser() {
            return Purchaser;
        }

        public void setPurchaser(String Purchaser) {
            this.Purchaser = Purchaser;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }
    }

    /**
     * A product line of the detail view. Its getDispatchDate converts the stored value, while
     * SubProduct.getDispatchDate returns the raw string.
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
         * Stored as set, not computed from Count and UnitPriceWithTax.
         */
        private double SubtotalWithTax;
        private String ImageUrl;
        private boolean Published;
        private String Remark;
        private String AttachmentUrl;
        /**
         * Read and written through isGift and setGift, whose names drop the Is prefix.
         */
        private boolean IsGift;
        /**
         * Null until setSubProducts runs. The getter returns that same list, so changes a caller
         * makes to it show up here.
         */
        private List<SubProduct> SubProducts;

        public String getDeliveryStatusName() {
            return DeliveryStatusName;
        }

        public void setDeliveryStatusName(String deliveryStatusName) {
            DeliveryStatusName = deliveryStatusName;
        }

        /**
         * Fields in this class are declared between accessors. They are still ordinary instance
         * fields and start out null or false.
         */
        private String DeliveryStatusName;

        public String getDetailStatusName() {
            return DetailStatusName;
        }

        public void setDetailStatusName(String detailStatusName) {
            DetailStatusName = detailStatusName;
        }

        private String DetailStatusName;

        public boolean isTouchdeliveryStatusName() {
            return IsTouchdeliveryStatusName;
        }

        public void setTouchdeliveryStatusName(boolean touchdeliveryStatusName) {
            IsTouchdeliveryStatusName = touchdeliveryStatusName;
        }

        /**
         * The accessor names drop the Is prefix, so isTouchdeliveryStatusName and
         * setTouchdeliveryStatusName are the ones that read and write this field.
         */
        private boolean IsTouchdeliveryStatusName;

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
            // Uses second argument 0, unlike the 3 used for ExpiryDate, so this date goes through
            // a different form of the same conversion.
            return StringUtil.getStringDate(DispatchDate,0);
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

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getAttachmentUrl() {
            return AttachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            AttachmentUrl = attachmentUrl;
        }

        public boolean isGift() {
            return IsGift;
        }

        public void setGift(boolean gift) {
            IsGift = gift;
        }

        public List<SubProduct> getSubProducts() {
            return SubProducts;
        }

        public void setSubProducts(List<SubProduct> subProducts) {
            SubProducts = subProducts;
        }

    }

    /**
     * A sub-line of a Product with its own count, prices and dispatch date. Nothing here adds
     * SubProduct subtotals into the parent Product's SubtotalWithTax.
     */
    public static class SubProduct {

        private String Name;
        private int Count;
        private double UnitPriceWithTax;
        private String CustomCode;
        private double SubtotalWithTax;
        private String DispatchDate;

        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            Count = count;
        }

        public double getUnitPriceWithTax() {
            return UnitPriceWithTax;
        }

        public void setUnitPriceWithTax(double unitPriceWithTax) {
            UnitPriceWithTax = unitPriceWithTax;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCustomCode() {
            return CustomCode;
        }

        public void setCustomCode(String customCode) {
            CustomCode = customCode;
        }

        public double getSubtotalWithTax() {
            return SubtotalWithTax;
        }

        public void setSubtotalWithTax(double subtotalWithTax) {
            SubtotalWithTax = subtotalWithTax;
        }

        /**
         * Returns the stored string as is, with no StringUtil conversion.
         */
        public String getDispatchDate() {
            return DispatchDate;
        }

        public void setDispatchDate(String dispatchDate) {
            DispatchDate = dispatchDate;
        }
    }

    /**
     * Shipping information: the method and courier strings, plus a list of tracking entries held
     * in Flow.
     */
    public static class Dispatch {

        private String MethodName;
        private String ExpressName;
        private String ExpressNumber;
        /**
         * Null until setFlow runs. The getter hands back the same list reference that was stored.
         */
        private List<Flow> Flow;

        public String getMethodName() {
            return MethodName;
        }

        public void setMethodName(String MethodName) {
            this.MethodName = MethodName;
        }

        public String getExpressName() {
            return ExpressName;
        }

        public void setExpressName(String ExpressName) {
            this.ExpressName = ExpressName;
        }

        public String getExpressNumber() {
            return ExpressNumber;
        }

        public void setExpressNumber(String ExpressNumber) {
            this.ExpressNumber = ExpressNumber;
        }

        public List<Flow> getFlow() {
            return Flow;
        }

        public void setFlow(List<Flow> Flow) {
            this.Flow = Flow;
        }

        /**
         * One tracking entry. It implements Serializable and every field is a String, so an
         * instance can be written with Java serialization even though neither Dispatch nor
         * OrderDetail implements Serializable.
         */
        public static class Flow implements Serializable{

            private String Time;
            private String FTime;
            private String Context;

            /**
             * Leaves all three fields null, for code that creates an instance first and then fills
             * it with setters.
             */
            public Flow(){}

            /**
             * Assigns the arguments in the order time, FTime, context. All three are Strings, so
             * swapped arguments still compile and land in the wrong fields.
             */
            public Flow(String time, String FTime, String context) {
                Time = time;
                this.FTime = FTime;
                Context = context;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String time) {
                Time = time;
            }

            public String getFTime() {
                return FTime;
            }

            public void setFTime(String FTime) {
                this.FTime = FTime;
            }

            public String getContext() {
                return Context;
            }

            public void setContext(String context) {
                Context = context;
            }
        }
    }




}
