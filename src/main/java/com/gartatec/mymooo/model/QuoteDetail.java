/*
 * Holds one quote as mutable beans. The top-level object carries ids, dates, money totals,
 * purchase flags and a list of quote lines. Nested classes cover each line, its sub-products, the
 * customer information and a short address. The nested Address and SubProduct are distinct from
 * the same-named classes in Purchase and have other fields, so data moves between the two models
 * only by copying field by field. The two date getters are the only methods that transform
 * anything: they pass the stored string through StringUtil.getStringDate before returning it.
 */
package com.gartatec.mymooo.model;

import com.gartatec.mymooo.utils.StringUtil;

import java.util.List;

public class QuoteDetail {
    /**
     * A primitive int that reads 0 until set.
     */
    private int Id;//	报价单ID
    private String Number;//	报价单号
    private String PurchaseNumber;//	关联订单号
    /**
     * Stores the raw String given to setQuotedDate; only the getter formats it. Tools that read
     * fields directly see the raw text, while tools that call getters see the formatted result.
     */
    private String QuotedDate;//	报价日期
    private String ExpiryDate;//	失效日期
    private Address Address;//	默认地址
    private PurchaseInformation PurchaseInformation;//	客户信息
    /**
     * The totals are stored, not summed. For 100.0 without tax, 10.0 shipping, 10.0 shipping
     * discount and 13.0 tax, TotalWithTax reads 113.0 only if the supplier set it so.
     */
    private double TotalWithoutTax;// 产品总计（未税）
    private double Shipping;//	运费
    private double ShippingDiscount;//	运费减免
    private double Tax;//	税	number
    private double TotalWithTax;//	总价（含税）	number
    /**
     * Independent of each line's own CanPurchase. Nothing here derives it from the lines, so the
     * quote can read true while a line reads false.
     */
    private boolean CanPurchase;//	能否购买
    private boolean FreightToBeCollected;//	到付
    /**
     * CreditBenefitSurplusAmount and AmountOfConcessions are plain doubles with no relation
     * enforced between them; both read 0.0 until set.
     */
    private double CreditBenefitSurplusAmount;//	额度正向优惠剩余金额
    private double AmountOfConcessions; //可享受的优惠金额
    /**
     * Not tied to the size of Products. Replacing the list leaves this count unchanged.
     */
    private int Count;//	数量/商品品类
    /**
     * Each element of type Products is one quote line, despite the plural class name.
     */
    private List<Products> Products;//	报价项

    public double getAmountOfConcessions() {
        return AmountOfConcessions;
    }

    public void setAmountOfConcessions(double amountOfConcessions) {
        AmountOfConcessions = amountOfConcessions;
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

    public String getQuotedDate() {
        // Returns the result of StringUtil.getStringDate applied to the raw field with argument 3,
        // not the field itself. What a null or unusual date yields depends on that helper.
        return StringUtil.getStringDate(QuotedDate, 3);
    }

    public void setQuotedDate(String QuotedDate) {
        this.QuotedDate = QuotedDate;
    }

    public String getExpiryDate() {
        // Uses the same helper and the same argument 3 as getQuotedDate, so both dates come back
        // in one style.
        return StringUtil.getStringDate(ExpiryDate, 3);
    }

    public void setExpiryDate(String ExpiryDate) {
        this.ExpiryDate = ExpiryDate;
    }

    public QuoteDetail.Address getAddress() {
        // The qualified name QuoteDetail.Address is this file's five-field class, not
        // Purchase.Address.
        return Address;
    }

    public void setAddress(QuoteDetail.Address Address) {
        this.Address = Address;
    }

    public QuoteDetail.PurchaseInformation getPurchaseInformation() {
        return PurchaseInformation;
    }

    public void setPurchaseInformation(QuoteDetail.PurchaseInformation PurchaseInformation) {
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


    public boolean isCanPurchase() {
        return CanPurchase;
    }

    public void setCanPurchase(boolean canPurchase) {
        CanPurchase = canPurchase;
    }

    public List<QuoteDetail.Products> getProducts() {
        // Returns the stored list object itself, so edits through it change this quote.
        return Products;
    }

    public void setProducts(List<QuoteDetail.Products> Products) {
        this.Products = Products;
    }


    public boolean isFreightToBeCollected() {
        return FreightToBeCollected;
    }

    public void setFreightToBeCollected(boolean freightToBeCollected) {
        FreightToBeCollected = freightToBeCollected;
    }

    public double getCreditBenefitSurplusAmount() {
        return CreditBenefitSurplusAmount;
    }

    public void setCreditBenefitSurplusAmount(double creditBenefitSurplusAmount) {
        CreditBenefitSurplusAmount = creditBenefitSurplusAmount;
    }

    /**
     * One quote line. CanPurchase, Audited, NoQuotation, Published and IsGift are independent
     * booleans, all false until set, and no rule here links them.
     */
    public static class Products {
        /**
         * A separate id from Id; both ints are set on their own.
         */
        private int QuotedItemId;//	报价项ID	number
        private int Id;// 产品id
        private String Code;//编码	string
        private String CustomCode;//客户编码	string
        private boolean CanPurchase;//	是否可购买，
        private boolean Audited;//	是否过检,
        private boolean NoQuotation;//	是否无需报价
        private boolean Published;
        private boolean IsGift;//赠品
        private String AttachmentUrl; //附件地址
        /**
         * A display string kept apart from the boolean flags and not derived from them.
         */
        private String StatusName;//	状态	string
        private String Name;//名称	string
        private int Count;//数量	integer($int32)
        private String ImageUrl;//图片	string
        private double UnitPriceWithTax;//单价/含税	number
        /**
         * Stored next to Count and UnitPriceWithTax rather than computed. A line of 2 at 5.5 gives
         * 11.0 only when set that way.
         */
        private double SubtotalWithTax;//小计/含税	number
        private int DispatchDays;//出库天数	integer($int32)
        private String Remark; //备注
        /**
         * The element type is QuoteDetail.SubProduct, which carries a SubtotalWithTax that
         * Purchase.SubProduct lacks.
         */
        private List<SubProduct> SubProducts;

        public int getQuotedItemId() {
            return QuotedItemId;
        }

        public void setQuotedItemId(int quotedItemId) {
            QuotedItemId = quotedItemId;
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

        public String getStatusName() {
            return StatusName;
        }

        public void setStatusName(String statusName) {
            StatusName = statusName;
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

        public void setPublished(boolean published) {
            Published = published;
        }

        public boolean isCanPurchase() {
            return CanPurchase;
        }

        public void setCanPurchase(boolean canPurchase) {
            CanPurchase = canPurchase;
        }

        public boolean isAudited() {
            return Audited;
        }

        public void setAudited(boolean audited) {
            Audited = audited;
        }

        public boolean isNoQuotation() {
            return NoQuotation;
        }

        public void setNoQuotation(boolean noQuotation) {
            NoQuotation = noQuotation;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public boolean isGift() {
            // The accessors are named isGift and setGift, so bean tools see a property called gift
            // while the field is IsGift.
            return IsGift;
        }

        public void setGift(boolean gift) {
            IsGift = gift;
        }

        public String getAttachmentUrl() {
            return AttachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            AttachmentUrl = attachmentUrl;
        }

        public List<SubProduct> getSubProducts() {
            return SubProducts;
        }

        public void setSubProducts(List<SubProduct> subProducts) {
            SubProducts = subProducts;
        }

    }

    /**
     * Not Serializable, unlike Purchase.SubProduct. Its SubtotalWithTax is stored beside Count and
     * UnitPriceWithTax rather than derived from them.
     */
    public static class SubProduct {
        private String CustomCode;  //副品编码
        private String Name;   //副品名称
        private int Count;     //副品数量
        private double UnitPriceWithTax; //副品单价/含税
        private double SubtotalWithTax;
        private int DispatchDays;//副品出库天数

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

        public int getDispatchDays() {
            return DispatchDays;
        }

        public void setDispatchDays(int dispatchDays) {
            DispatchDays = dispatchDays;
        }
    }

    /**
     * Has the same four fields as Purchase.PaymentInformation plus Mobile, but is a separate,
     * unrelated class.
     */
    public static class PurchaseInformation {
        private String Company; //公司
        private String Department; //部门
        private String Purchaser;   //采购员
        private String CustomerCode;  //客户编码
        private String Mobile;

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

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }
    }

    /**
     * A reduced address of five strings, with no ids, region fields or default flag. The whole
     * location is one Address string, unlike Purchase.Address.
     */
    public static class Address {
        private String Receiver;//	string	收件人
        private String Mobile;//	string	手机号
        /**
         * Inside this class, the expression name Address means this field. setAddress can assign
         * without "this." only because its parameter is lower case.
         */
        private String Address;//	string	地址
        private String Company;//	string	公司
        private String Department;//	string	部门

        public String getCompany() {
            return Company;
        }

        public void setCompany(String Company) {
            this.Company = Company;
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

}
