/*
 * Models the shopping cart as a holder for the total count, the tax-inclusive total, a credit
 * amount and two lists: normal lines, and lines whose products are no longer valid. Only the
 * nested line and product classes extend ActiveAndroid's Model, mapped to the tables Items,
 * Product, InvalidItems and InvalidProduct; Cart itself is not stored. Each line links to its
 * product row, so the product must be saved before the line. The static helpers read or delete
 * lines by product code. Clearing lines leaves product rows in place, so a full reset needs both
 * clearAll methods of a pair.
 */
package com.gartatec.mymooo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class Cart {
    /**
     * Count
     * 购物车总数量
     */
    private int Count;
    /**
     * TotalWithTax
     * 含税总价
     */
    private double TotalWithTax;
    /**
     * CreditBenefitSurplusAmount
     * 积分金额
     */
    private double CreditBenefitSurplusAmount;
    /**
     * InvalidItems
     * 已失效产品列表
     */
    private java.util.List<InvalidItems> InvalidItems;
    /**
     * Items
     * 正常产品列表
     */
    private List<Items> Items;

    /**
     * Count and TotalWithTax are stored as given. Nothing recomputes them from the item lists, so
     * after an edit they can disagree with the sums of the lines.
     */
    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public double getTotalWithTax() {
        return TotalWithTax;
    }

    public void setTotalWithTax(double TotalWithTax) {
        this.TotalWithTax = TotalWithTax;
    }

    /**
     * The credit amount is kept on its own and is not subtracted from TotalWithTax here.
     */
    public double getCreditBenefitSurplusAmount() {
        return CreditBenefitSurplusAmount;
    }

    public void setCreditBenefitSurplusAmount(double creditBenefitSurplusAmount) {
        CreditBenefitSurplusAmount = creditBenefitSurplusAmount;
    }

    /**
     * The field shares its name with the nested InvalidItems class. In the type argument the name
     * resolves to the class, while the assignment below sets the field.
     */
    public java.util.List<InvalidItems> getInvalidItems() {
        return InvalidItems;
    }

    public void setInvalidItems(java.util.List<InvalidItems> invalidItems) {
        InvalidItems = invalidItems;
    }

    /**
     * Returns the stored list reference itself, not a copy, so a caller's changes to it show up in
     * this Cart.
     */
    public java.util.List<Items> getItems() {
        return Items;
    }

    public void setItems(java.util.List<Items> Items) {
        this.Items = Items;
    }

    /**
     * One normal cart line, stored as a row of the Items table. The inherited Model supplies the
     * row's own id, which is separate from the _Id column held in Id.
     */
    @Table(name = "Items")
    public static class Items extends Model {
        /**
         * 商品id(关联表)
         */
        @Column(name = "_Id")
        private int Id;
        /**
         * Product(关联表)
         */
        @Column(name = "Product")
        private Product Product;
        /**
         * Count
         * 购物车产品数量
         */
        @Column(name = "Count")
        private int Count;
        /**
         * SubtotalWithTax
         * subtotal合计（含税）
         */
        @Column(name = "SubtotalWithTax")
        private double SubtotalWithTax;
        /**
         * Code
         * 产品货号
         */
        @Column(name = "Code")
        private String Code;

        /**
         * Named get_Id because Model already provides getId for the row id. This returns the
         * separate _Id column value.
         */
        public int get_Id() {
            return Id;
        }

        public void set_Id(int Id) {
            this.Id = Id;
        }

        /**
         * Product is stored in the Product column as a reference to a row of the Product table.
         * Save the product first so that there is an id to store.
         */
        public Product getProduct() {
            return Product;
        }

        public void setProduct(Product Product) {
            this.Product = Product;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        /**
         * The subtotal is stored as given and not derived from Count and the product's
         * UnitPriceWithTax. For example, Count 3 at 10.0 is never checked against 30.0.
         */
        public double getSubtotalWithTax() {
            return SubtotalWithTax;
        }

        public void setSubtotalWithTax(double SubtotalWithTax) {
            this.SubtotalWithTax = SubtotalWithTax;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        /**
         * Reads every row of the Items table, with no filter or ordering clause.
         */
        public static java.util.List<Items> getAll() {
            return new Select().all().from(Items.class).execute();
        }

        /**
         * The code is bound to the ? placeholder rather than joined into the SQL. executeSingle
         * yields one matching row, so if codes repeat only one line comes back, and it yields null
         * when none matches.
         */
        public static Items getByCode(String code) {
            return new Select().from(Items.class).where("Code = ?", code).executeSingle();
        }

        /**
         * Removes every line whose Code matches, not just one. The related Product rows stay in
         * their table.
         */
        public static void deleteByCode(String code) {
            new Delete().from(Items.class).where("Code = ?", code).execute();
        }

        /**
         * Empties the Items table only. Product rows stay until Product.clearAll is called.
         */
        public static void clearAll() {
            new Delete().from(Items.class).execute();
        }

        /**
         * The product behind a normal line, stored in the Product table. A line points at it
         * through its Product column.
         */
        @Table(name = "Product")
        public static class Product extends Model {

            /**
             * 商品id(关联表)
             */
            @Column(name = "_Id")
            private int Id;
            /**
             * Name
             * 名称
             */
            @Column(name = "Name")
            private String Name;
            /**
             * Code
             * 货号
             */
            @Column(name = "Code")
            private String Code;
            /**
             * UnitPriceWithTax
             * 含税单价
             */
            @Column(name = "UnitPriceWithTax")
            private double UnitPriceWithTax;
            /**
             * DispatchDays
             * 发货天数
             */
            @Column(name = "DispatchDays")
            private int DispatchDays;
            /**
             * ImageUrl
             * 图片url
             */
            @Column(name = "ImageUrl")
            private String ImageUrl;
            /**
             * Published
             * 上架/下架状态
             */
            @Column(name = "Published")
            private boolean Published;
            /**
             * MaxQuantity
             * 剩余库存
             */
            @Column(name = "MaxQuantity")
            private double MaxQuantity;

            /**
             * Same naming as Items.get_Id: this is the _Id column value, distinct from the Model
             * row id.
             */
            public int get_Id() {
                return Id;
            }

            public void set_Id(int Id) {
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

            public double getUnitPriceWithTax() {
                return UnitPriceWithTax;
            }

            public void setUnitPriceWithTax(double UnitPriceWithTax) {
                this.UnitPriceWithTax = UnitPriceWithTax;
            }

            public int getDispatchDays() {
                return DispatchDays;
            }

            public void setDispatchDays(int DispatchDays) {
                this.DispatchDays = DispatchDays;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            /**
             * The listing flag is stored as given. Nothing here moves a line to the invalid list
             * when it becomes false.
             */
            public boolean isPublished() {
                return Published;
            }

            public void setPublished(boolean published) {
                Published = published;
            }

            /**
             * Remaining stock is kept as a double, while a line's Count is an int.
             */
            public double getMaxQuantity() {
                return MaxQuantity;
            }

            public void setMaxQuantity(double maxQuantity) {
                MaxQuantity = maxQuantity;
            }

            /**
             * Deletes every Product row, including ones that Items rows still point to. Call it
             * together with Items.clearAll so that no line is left referring to a removed row.
             */
            public static void clearAll() {
                new Delete().from(Product.class).execute();
            }
        }
    }

    /**
     * A cart line whose product is no longer valid, kept in its own InvalidItems table so it never
     * mixes with normal lines. Its columns mirror Items.
     */
    @Table(name = "InvalidItems")
    public static class InvalidItems extends Model {
        /**
         * 商品id(关联表)
         */
        @Column(name = "_Id")
        private int Id;
        /**
         * InvalidProduct(关联表)
         */
        @Column(name = "Product")
        private InvalidProduct Product;
        /**
         * Count
         * 购物车产品数量
         */
        @Column(name = "Count")
        private int Count;
        /**
         * SubtotalWithTax
         * subtotal合计（含税）
         */
        @Column(name = "SubtotalWithTax")
        private double SubtotalWithTax;
        /**
         * Code
         * 已失效产品货号
         */
        @Column(name = "Code")
        private String Code;

        public int get_Id() {
            return Id;
        }

        public void set_Id(int Id) {
            this.Id = Id;
        }

        /**
         * Stored in a column named Product, as in Items, but the reference is to the
         * InvalidProduct table. Save the InvalidProduct first.
         */
        public InvalidProduct getProduct() {
            return Product;
        }

        public void setProduct(InvalidProduct Product) {
            this.Product = Product;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public double getSubtotalWithTax() {
            return SubtotalWithTax;
        }

        public void setSubtotalWithTax(double SubtotalWithTax) {
            this.SubtotalWithTax = SubtotalWithTax;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        /**
         * Reads every row of the InvalidItems table; normal lines are not included.
         */
        public static List<InvalidItems> getAll() {
            return new Select().all().from(InvalidItems.class).execute();
        }

        /**
         * Looks up one invalid line by code, with the code bound to the placeholder. If several
         * rows share the code, only one is returned.
         */
        public static InvalidItems getByCode(String code) {
            return new Select().from(InvalidItems.class).where("Code = ?", code).executeSingle();
        }

        /**
         * Deletes all invalid lines with that code. Their InvalidProduct rows remain.
         */
        public static void deleteByCode(String code) {
            new Delete().from(InvalidItems.class).where("Code = ?", code).execute();
        }

        /**
         * Empties InvalidItems only. Pair it with InvalidProduct.clearAll to remove the linked
         * product rows too.
         */
        public static void clearAll() {
            new Delete().from(InvalidItems.class).execute();
        }

        /**
         * Product data for an invalid line. It repeats Product's columns in a separate
         * InvalidProduct table, so clearing one product table leaves the other intact.
         */
        @Table(name = "InvalidProduct")
        public static class InvalidProduct extends Model {

            /**
             * 商品id(关联表)
             */
            @Column(name = "_Id")
            private int Id;
            /**
             * Name
             * 名称
             */
            @Column(name = "Name")
            private String Name;
            /**
             * Code
             * 货号
             */
            @Column(name = "Code")
            private String Code;
            /**
             * UnitPriceWithTax
             * 含税单价
             */
            @Column(name = "UnitPriceWithTax")
            private double UnitPriceWithTax;
            /**
             * DispatchDays
             * 发货天数
             */
            @Column(name = "DispatchDays")
            private int DispatchDays;
            /**
             * ImageUrl
             * 图片url
             */
            @Column(name = "ImageUrl")
            private String ImageUrl;
            /**
             * Published
             * 上架/下架状态
             */
            @Column(name = "Published")
            private boolean Published;
            /**
             * MaxQuantity
             * 剩余库存
             */
            @Column(name = "MaxQuantity")
            private double MaxQuantity;

            public int get_Id() {
                return Id;
            }

            public void set_Id(int Id) {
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

            public double getUnitPriceWithTax() {
                return UnitPriceWithTax;
            }

            public void setUnitPriceWithTax(double UnitPriceWithTax) {
                this.UnitPriceWithTax = UnitPriceWithTax;
            }

            public int getDispatchDays() {
                return DispatchDays;
            }

            public void setDispatchDays(int DispatchDays) {
                this.DispatchDays = DispatchDays;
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

            public double getMaxQuantity() {
                return MaxQuantity;
            }

            public void setMaxQuantity(double maxQuantity) {
                MaxQuantity = maxQuantity;
            }

            /**
             * Deletes every InvalidProduct row, even those still referenced by InvalidItems rows.
             */
            public static void clearAll() {
                new Delete().from(InvalidProduct.class).execute();
            }
        }
    }
}
