/*
 * Holds one order's data as mutable beans. Purchase points to nested objects for the purchased
 * summary, payment information, invoice, address and payment method, plus an advance ratio and a
 * coupon list. PurchasedSummary holds a list of Product lines, and each Product holds a list of
 * SubProduct entries; SubProduct is declared at the Purchase level, not inside Product. No method
 * computes or checks anything: getters return fields as stored and setters overwrite them. Until a
 * setter runs, reference fields are null, ints 0, doubles 0.0 and booleans false.
 */
package com.gartatec.mymooo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class Purchase {
    /**
     * A primitive int, so an order whose id was never set reads back as 0 rather than null, and
     * callers cannot tell "unset" apart from a real id of 0.
     */
    private int OrderId;
    /**
     * The field and the nested type share the name PurchasedSummary. In type positions the name
     * resolves to the nested class, and in expressions inside Purchase it resolves to this field.
     */
    private PurchasedSummary PurchasedSummary;//购买摘要
    private PaymentInformation PaymentInformation;//支付信息
    private Invoice Invoice;//发票信息
    private Address Address;//地址
    private PaymentMethod PaymentMethod;//支付方式
    /**
     * Stored independently of PurchasedSummary.AdvanceAmount. Nothing here derives one from the
     * other, so changing the ratio leaves the amount as it was.
     */
    private double AdvanceRatio; //预付款比例
    /**
     * Holds Coupons.Coupon entries by reference. The field is null until setCoupons runs, and an
     * empty list and null stay distinct values.
     */
    private List<Coupons.Coupon> Coupons;//可用优惠卷

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public PurchasedSummary getPurchasedSummary() {
        return PurchasedSummary;
    }

    public void setPurchasedSummary(PurchasedSummary PurchasedSummary) {
        this.PurchasedSummary = PurchasedSummary;
    }

    public PaymentInformation getPaymentInformation() {
        return PaymentInformation;
    }

    public void setPaymentInformation(PaymentInformation PaymentInformation) {
        this.PaymentInformation = PaymentInformation;
    }

    public Invoice getInvoice() {
        return Invoice;
    }

    public void setInvoice(Invoice Invoice) {
        this.Invoice = Invoice;
    }

    public Address getAddress() {
        return Address;
    }

    public void setAddress(Address Address) {
        this.Address = Address;
    }

    public PaymentMethod getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        // Assigns without "this." This works only because the parameter is spelled paymentMethod
        // in lower case and so does not shadow the field. Renaming the parameter to PaymentMethod
        // would assign it to itself and leave the field unchanged.
        PaymentMethod = paymentMethod;
    }

    public double getAdvanceRatio() {
        return AdvanceRatio;
    }

    public void setAdvanceRatio(double advanceRatio) {
        AdvanceRatio = advanceRatio;
    }

    public List<Coupons.Coupon> getCoupons() {
        // Returns the stored list object itself, not a copy, so adding or removing coupons through
        // it changes this Purchase.
        return Coupons;
    }

    public void setCoupons(List<Coupons.Coupon> coupons) {
        Coupons = coupons;
    }

    /**
     * The order's money and count figures exactly as supplied. TotalWithTax is not computed here
     * from TotalWithoutTax, Shipping, ShippingDiscount and Tax, so these values agree only if
     * whoever filled them made them agree.
     */
    public static class PurchasedSummary {
        private String PurchaseNumber; //订单号
        /**
         * Kept apart from the product list's size. Setting the list does not update this count, so
         * the two can differ.
         */
        private int Count;      //数量/商品品类
        /**
         * Amounts are doubles, so values such as 0.1 are held only approximately. A sum of line
         * amounts may differ from a stored total in the last digits.
         */
        private double TotalWithoutTax;    //总价/未税
        private double Shipping;   //运费
        private double ShippingDiscount; //运费减免
        private double Tax;         //税
        private double TotalWithTax; //总价/含税
        /**
         * A plain stored amount, set and read like the other totals, with no link to
         * Purchase.AdvanceRatio.
         */
        private double AdvanceAmount;
        /**
         * Exposed through getProduct and setProduct, in the singular. Bean-style tools therefore
         * see a property named product, while tools that read fields see Products.
         */
        private List<Product> Products; //产品

        public String getPurchaseNumber() {
            return PurchaseNumber;
        }

        public void setPurchaseNumber(String PurchaseNumber) {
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


        public double getAdvanceAmount() {
            return AdvanceAmount;
        }

        public void setAdvanceAmount(double advanceAmount) {
            AdvanceAmount = advanceAmount;
        }

        public List<Product> getProduct() {
            // Returns the same list object held in the field, so changes through it show up in
            // this summary.
            return Products;
        }

        public void setProduct(List<Product> Product) {
            this.Products = Product;
        }

        /**
         * One order line. It implements Serializable, but Java serialization also needs its
         * SubProducts list instance and every element to be serializable. No serialVersionUID is
         * declared, so the runtime derives one from the class shape, and adding or renaming fields
         * changes it.
         */
        public static class Product implements Serializable {
            /**
             * Independent of Id. Both are plain ints set separately, and both read 0 until set.
             */
            private int BasketItemId;
            /**
             * CategoryId and SmallClassId are unchecked ints. Their setters take lower-case
             * parameters, which do not shadow these fields, so the assignment needs no "this."
             */
            private int CategoryId;
            private int SmallClassId;
            private String ImageUrl;  //图片
            private int Id;        //id
            private String Code;    //双品编码
            private String Name;  //名称
            private int Count;  //数量
            /**
             * Both the unit price and SubtotalWithTax are stored, and nothing multiplies Count by
             * the unit price. For Count 3 at 10.0, the subtotal reads 30.0 only if the caller set
             * it that way.
             */
            private double UnitPriceWithTax; //单价/含税
            /**
             * Kept as a String with no parsing, unlike the int in DispatchDays, so its format is
             * whatever the caller supplied.
             */
            private String DispatchDate;  //预计出库时间
            private int DispatchDays; //出库天数
            private double SubtotalWithTax;  //小计/含税
            /**
             * Stored beside Code, with no link between the two strings.
             */
            private String CustomCode;  //客户编码
            /**
             * The element type is the outer Purchase.SubProduct, not QuoteDetail.SubProduct.
             */
            private List<SubProduct> SubProducts;

            public int getCategoryId() {
                return CategoryId;
            }

            public void setCategoryId(int categoryId) {
                CategoryId = categoryId;
            }

            public int getSmallClassId() {
                return SmallClassId;
            }

            public void setSmallClassId(int smallClassId) {
                SmallClassId = smallClassId;
            }

            public int getBasketItemId() {
                return BasketItemId;
            }

            public void setBasketItemId(int BasketItemId) {
                this.BasketItemId = BasketItemId;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public double getUnitPriceWithTax() {
                return UnitPriceWithTax;
            }

            public void setUnitPriceWithTax(double UnitPriceWithTax) {
                this.UnitPriceWithTax = UnitPriceWithTax;
            }

            public String getDispatchDate() {
                return DispatchDate;
            }

            public void setDispatchDate(String DispatchDate) {
                this.DispatchDate = DispatchDate;
            }

            public int getDispatchDays() {
                return DispatchDays;
            }

            public void setDispatchDays(int dispatchDays) {
                DispatchDays = dispatchDays;
            }

            public double getSubtotalWithTax() {
                return SubtotalWithTax;
            }

            public void setSubtotalWithTax(double SubtotalWithTax) {
                this.SubtotalWithTax = SubtotalWithTax;
            }

            public String getCustomCode() {
                return CustomCode;
            }

            public void setCustomCode(String customCode) {
                CustomCode = customCode;
            }

            public List<SubProduct> getSubProducts() {
                return SubProducts;
            }

            public void setSubProducts(List<SubProduct> subProducts) {
                SubProducts = subProducts;
            }
        }
    }

    /**
     * Four strings describing the paying side. It shares four fields with
     * QuoteDetail.PurchaseInformation but is a separate type without Mobile, so one cannot be
     * assigned to the other.
     */
    public static class PaymentInformation {
        private String Company; //公司
        private String Department; //部门
        private String Purchaser;   //采购员
        private String CustomerCode;  //客户编码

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
    }

    public static class Invoice {
        private int Id;
        /**
         * An int code that nothing here interprets; it reads 0 when never set.
         */
        private int Type; //发票类型
        private String Title;//发票抬头
        /**
         * Declared as Object while the neighbouring text fields are String, so it accepts any
         * value. getCompany returns Object, and readers must check the runtime type before using
         * it as text.
         */
        private Object Company;//公司名称
        private String TaxpayerCode;//纳税人识别号
        /**
         * This String shares its name with the nested class Purchase.Address. Inside Invoice, the
         * simple name Address in an expression refers to this field.
         */
        private String Address;//注册地址
        private String Telephone;//注册电话
        private String Bank;//开户行
        private String BankAccount;//银行账号

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public Object getCompany() {
            return Company;
        }

        public void setCompany(Object Company) {
            this.Company = Company;
        }

        public String getTaxpayerCode() {
            return TaxpayerCode;
        }

        public void setTaxpayerCode(String TaxpayerCode) {
            this.TaxpayerCode = TaxpayerCode;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String Telephone) {
            this.Telephone = Telephone;
        }

        public String getBank() {
            return Bank;
        }

        public void setBank(String Bank) {
            this.Bank = Bank;
        }

        public String getBankAccount() {
            return BankAccount;
        }

        public void setBankAccount(String BankAccount) {
            this.BankAccount = BankAccount;
        }
    }

    /**
     * 地址
     */
    public static class Address {
        /**
         * An int id that reads 0 until set. IsDefault marks an address as preselected, but nothing
         * here keeps a single default across several addresses.
         */
        private int Id; //地址id
        private String Receiver; //收货人
        private String Mobile; //联系方式
        private String Company; //公司
        private String Department; //部门
        /**
         * Each region level is held twice, as an int id and as a name. Nothing keeps each pair in
         * step; for example, setting ProvinceId does not change Province.
         */
        private int ProvinceId; //省级id
        private String Province; //省级名称
        private int CityId; //城市id
        private String City; //城市名称
        private int DistrictId; //地区id
        private String District; //地区名称
        /**
         * Inside this class, the name Address in an expression means this String field. That is
         * why setAddress assigns to Address without "this.", relying on its lower-case parameter
         * name.
         */
        private String Address; //详细地址
        private String ZipCode; //邮编
        private String AddressAlias; //地址别名
        private boolean IsDefault; //是否默认选中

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

        public void setAddress(String address) {
            Address = address;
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

        /**
         * Under bean naming rules, isIsDefault and setIsDefault pair up as one boolean property
         * called isDefault.
         */
        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }
    }

    public static class PaymentMethod {
        /**
         * A String id, unlike the int ids of the other nested classes.
         */
        private String Id; //支付编码
        private String Name; //支付名称
        /**
         * A plain int with no range check; it reads 0 until set.
         */
        private int Days;   //账期
        private String Code; //支付方式
        /**
         * FrontVisible and BackVisible are independent flags, both false by default. Nothing here
         * stops both being true or both false.
         */
        private boolean FrontVisible; //是否前台显示
        private boolean BackVisible;  //是否后台显示
        private boolean IsAdvanceDeposit; //是否预存款。（帐户余额）

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getDays() {
            return Days;
        }

        public void setDays(int days) {
            Days = days;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public boolean isFrontVisible() {
            return FrontVisible;
        }

        public void setFrontVisible(boolean frontVisible) {
            FrontVisible = frontVisible;
        }

        public boolean isBackVisible() {
            return BackVisible;
        }

        public void setBackVisible(boolean backVisible) {
            BackVisible = backVisible;
        }

        /**
         * The accessors are named isAdvanceDeposit and setAdvanceDeposit, so bean tools see a
         * property called advanceDeposit while the field is IsAdvanceDeposit.
         */
        public boolean isAdvanceDeposit() {
            return IsAdvanceDeposit;
        }

        public void setAdvanceDeposit(boolean advanceDeposit) {
            IsAdvanceDeposit = advanceDeposit;
        }
    }

    /**
     * Declared directly in Purchase and used as the element type of Product.SubProducts. It is
     * Serializable so Product lines can be serialized with their sub-products. Unlike
     * QuoteDetail.SubProduct, it has no SubtotalWithTax field.
     */
    public static class SubProduct implements Serializable {
        private String CustomCode;  //副品编码
        private String Name;   //副品名称
        private int Count;     //副品数量
        private double UnitPriceWithTax; //副品单价/含税
        private int DispatchDays;//副品出库天数

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public String getCustomCode() {
            return CustomCode;
        }

        public void setCustomCode(String customCode) {
            CustomCode = customCode;
        }

        public int getDispatchDays() {
            return DispatchDays;
        }

        public void setDispatchDays(int dispatchDays) {
            DispatchDays = dispatchDays;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public double getUnitPriceWithTax() {
            return UnitPriceWithTax;
        }

        public void setUnitPriceWithTax(double unitPriceWithTax) {
            UnitPriceWithTax = unitPriceWithTax;
        }
    }
}
