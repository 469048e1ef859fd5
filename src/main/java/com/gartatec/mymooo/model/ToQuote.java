/*
 * Pairs an Address of receiver and location fields with a QuotedSummary of charges and products
 * for a quote. Both parts are plain holders: every accessor stores or returns its field unchanged,
 * and no method computes, checks or links values across fields. The summary's product list reuses
 * the Purchase.PurchasedSummary.Product type, so changes to that class shape this one as well.
 */
package com.gartatec.mymooo.model;

import java.util.List;

public class ToQuote {

    /**
     * Typed as the nested class below, which shares its name with this field; the accessors write
     * the type as ToQuote.Address to name that class explicitly.
     */
    private Address Address;
    private QuotedSummary QuotedSummary;

    public ToQuote.Address getAddress() {
        return Address;
    }

    public void setAddress(ToQuote.Address Address) {
        this.Address = Address;
    }

    public ToQuote.QuotedSummary getQuotedSummary() {
        return QuotedSummary;
    }

    public void setQuotedSummary(ToQuote.QuotedSummary QuotedSummary) {
        this.QuotedSummary = QuotedSummary;
    }

    /**
     * Static nested, so it can be created without a ToQuote instance.
     */
    public static class Address {
        private int Id;
        private String Receiver;
        private String Mobile;
        private String Company;
        private String Department;
        /**
         * Each place is kept as an id plus a name (ProvinceId and Province, CityId and City,
         * DistrictId and District); setting one never updates its partner, so both must be set
         * together.
         */
        private int ProvinceId;
        private String Province;
        private int CityId;
        private String City;
        private int DistrictId;
        private String District;
        /**
         * Street text in a String field that shares its name with the enclosing class; inside this
         * class, Address used as an expression means this field.
         */
        private String Address;
        private String ZipCode;
        private String AddressAlias;
        /**
         * Read through isIsDefault and set through setIsDefault; it is false until set.
         */
        private boolean IsDefault;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getReceiver() {
            return Receiver;
        }

        public void setReceiver(String Receiver) {
            this.Receiver = Receiver;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getCompany() {
            return Company;
        }

        public void setCompany(String Company) {
            this.Company = Company;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String Department) {
            this.Department = Department;
        }

        public int getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(int ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String Province) {
            this.Province = Province;
        }

        public int getCityId() {
            return CityId;
        }

        public void setCityId(int CityId) {
            this.CityId = CityId;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public int getDistrictId() {
            return DistrictId;
        }

        public void setDistrictId(int DistrictId) {
            this.DistrictId = DistrictId;
        }

        public String getDistrict() {
            return District;
        }

        public void setDistrict(String District) {
            this.District = District;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public void setZipCode(String ZipCode) {
            this.ZipCode = ZipCode;
        }

        public String getAddressAlias() {
            return AddressAlias;
        }

        public void setAddressAlias(String AddressAlias) {
            this.AddressAlias = AddressAlias;
        }

        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }
    }

    public static class QuotedSummary {

        /**
         * Declared as Object, so it can hold any value or null; callers must check its type before
         * using it as text or a number.
         */
        private Object PurchaseNumber;
        /**
         * Kept as set; nothing here compares it with the size of Products.
         */
        private int Count;
        /**
         * These five amounts are stored independently, so if 100, 10, 5 and 13 are set as
         * TotalWithoutTax, Shipping, ShippingDiscount and Tax, TotalWithTax still reads 0 until
         * setTotalWithTax runs.
         */
        private double TotalWithoutTax;
        private double Shipping;
        private double ShippingDiscount;
        private double Tax;
        private double TotalWithTax;
        /**
         * A flag stored alone; it does not zero Shipping or change any total.
         */
        private boolean FreightToBeCollected;
        /**
         * Null until setProducts is called, and after that the getter returns the same list that
         * was set.
         */
        private List<Purchase.PurchasedSummary.Product> Products;

        public Object getPurchaseNumber() {
            return PurchaseNumber;
        }

        public void setPurchaseNumber(Object PurchaseNumber) {
            this.PurchaseNumber = PurchaseNumber;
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

        public boolean isFreightToBeCollected() {
            return FreightToBeCollected;
        }

        public void setFreightToBeCollected(boolean freightToBeCollected) {
            FreightToBeCollected = freightToBeCollected;
        }

        public List<Purchase.PurchasedSummary.Product> getProducts() {
            return Products;
        }

        public void setProducts(List<Purchase.PurchasedSummary.Product> Products) {
            this.Products = Products;
        }
    }
}
