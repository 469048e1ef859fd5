/*
 * Holds a product response as a tree of mutable holder objects: a top-level record with an error
 * text and two PDF links, one product record and one filter record. The only accessor that does
 * more than read or write its field is the separator getter on the code entries. That getter
 * returns an empty string literal whenever StringUtil.isEmpty rejects the stored value. Lists are
 * stored and returned by reference, so changing a list obtained from a getter changes the list
 * this object holds. Primitive fields read as 0 or false, and object fields as null, until their
 * setters run; nothing checks ranges, order or consistency between records.
 */
package com.gartatec.mymooo.model;

import com.gartatec.mymooo.utils.StringUtil;

import java.util.List;

/**
 * The five fields are independent of one another, so any of them may be set alone or left null;
 * nothing here fills the error text or the links from the product or filter records.
 */
public class Product {

    /**
     * The field is named like the enclosing class but holds a nested Products record. Java
     * resolves the name by context, so in a type position Product still means the class and in an
     * expression it means this field.
     */
    private Products Product;
    /**
     * The field shares its name with the nested Filter type. In type positions the name still
     * refers to the class, and in expressions it refers to this field.
     */
    private Filter Filter;
    private String Error;
    private String PdfUrl;
    private String PdfDownUrl;

    public Products getProduct() {
        return Product;
    }

    public void setProduct(Products Product) {
        this.Product = Product;
    }

    public Filter getFilter() {
        return Filter;
    }

    public void setFilter(Filter Filter) {
        this.Filter = Filter;
    }

    public String getError() {
        return Error;
    }

    public void setError(String Error) {
        this.Error = Error;
    }

    public String getPdfUrl() {
        return PdfUrl;
    }

    public void setPdfUrl(String PdfUrl) {
        this.PdfUrl = PdfUrl;
    }

    public String getPdfDownUrl() {
        return PdfDownUrl;
    }

    public void setPdfDownUrl(String PdfDownUrl) {
        this.PdfDownUrl = PdfDownUrl;
    }

    /**
     * One product's record: scalar attributes plus two lists, the code entries and the drawing
     * entries, whose element types are declared inside this class.
     */
    public static class Products {

        private int Id;
        private String Name;
        private String Description;
        private String ImageUrl;
        private String Code;
        private String SummaryHtml;
        private int DispatchDays;
        /**
         * Kept as a double, so a price that is not a binary fraction, such as 0.1, is held
         * approximately, and sums of such prices can drift by tiny amounts.
         */
        private double UnitPriceWithTax;
        /**
         * Both flags are stored as given. Nothing here derives them from the code entries or the
         * filter groups, so they hold whatever a setter last received.
         */
        private boolean CompletedBasicCriterion;
        private boolean CompletedAppendCriterion;
        /**
         * The field, its getter and its setter all use the name of the element type, which is the
         * Codes class nested below.
         */
        private List<Codes> Codes;
        private List<DimensionalDrawing> DimensionalDrawing;
        private String SpecificationTableHtml;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getSpecificationTableHtml() {
            return SpecificationTableHtml;
        }

        public void setSpecificationTableHtml(String specificationTableHtml) {
            SpecificationTableHtml = specificationTableHtml;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getSummaryHtml() {
            return SummaryHtml;
        }

        public void setSummaryHtml(String SummaryHtml) {
            this.SummaryHtml = SummaryHtml;
        }

        public int getDispatchDays() {
            return DispatchDays;
        }

        public void setDispatchDays(int DispatchDays) {
            this.DispatchDays = DispatchDays;
        }

        public double getUnitPriceWithTax() {
            return UnitPriceWithTax;
        }

        public void setUnitPriceWithTax(double UnitPriceWithTax) {
            this.UnitPriceWithTax = UnitPriceWithTax;
        }

        public boolean isCompletedBasicCriterion() {
            return CompletedBasicCriterion;
        }

        public void setCompletedBasicCriterion(boolean CompletedBasicCriterion) {
            this.CompletedBasicCriterion = CompletedBasicCriterion;
        }

        public boolean isCompletedAppendCriterion() {
            return CompletedAppendCriterion;
        }

        public void setCompletedAppendCriterion(boolean CompletedAppendCriterion) {
            this.CompletedAppendCriterion = CompletedAppendCriterion;
        }

        public List<DimensionalDrawing> getDimensionalDrawing() {
            return DimensionalDrawing;
        }

        public void setDimensionalDrawing(List<DimensionalDrawing> DimensionalDrawing) {
            this.DimensionalDrawing = DimensionalDrawing;
        }

        public List<Codes> getCodes() {
            return Codes;
        }

        public void setCodes(List<Codes> Codes) {
            this.Codes = Codes;
        }

        /**
         * Wraps a single HTML string, so an entry holds markup text rather than any parsed drawing
         * data.
         */
        public static class DimensionalDrawing {
            private String Html;

            public String getHtml() {
                return Html;
            }

            public void setHtml(String html) {
                Html = html;
            }
        }

        /**
         * One code entry: a group id and code, an ordering number, a display name, a separator and
         * a prefix of unspecified type.
         */
        public static class Codes {

            private int CriteriaGroupId;
            private String CriteriaCode;
            /**
             * Only stored. Nothing in this class sorts entries by it, so the list keeps the order
             * in which it was passed to setCodes.
             */
            private int AnchorSequenceNumber;
            private String Name;
            private String Separator;
            /**
             * Typed Object, so it can hold any value, and a reader has to test its runtime type
             * before treating it as text or a number.
             */
            private Object Prefix;

            public int getCriteriaGroupId() {
                return CriteriaGroupId;
            }

            public void setCriteriaGroupId(int CriteriaGroupId) {
                this.CriteriaGroupId = CriteriaGroupId;
            }

            public String getCriteriaCode() {
                return CriteriaCode;
            }

            public void setCriteriaCode(String CriteriaCode) {
                this.CriteriaCode = CriteriaCode;
            }

            /**
             * Returns an empty string literal whenever StringUtil.isEmpty reports the stored value
             * as empty, and the stored value otherwise; for example, after setSeparator("-") this
             * returns "-". The setter keeps whatever it is given, so the field itself still holds
             * the original value and only reads through this getter are replaced.
             */
            public String getSeparator() {
                return StringUtil.isEmpty(Separator) ? "" : Separator;
            }

            public void setSeparator(String Separator) {
                this.Separator = Separator;
            }

            public Object getPrefix() {
                return Prefix;
            }

            public void setPrefix(Object Prefix) {
                this.Prefix = Prefix;
            }

            public int getAnchorSequenceNumber() {
                return AnchorSequenceNumber;
            }

            public void setAnchorSequenceNumber(int AnchorSequenceNumber) {
                this.AnchorSequenceNumber = AnchorSequenceNumber;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }

    /**
     * Filter options: a list of basic groups declared inside this class, a list of type options
     * and a list of append groups declared directly in Product, and one image link. The three
     * lists are independent, and nothing here ties a type option to a group.
     */
    public static class Filter {
        private List<BasicCriteriaGroups> BasicCriteriaGroups;
        private List<TypeCriterion> TypeCriterion;
        private List<AppendCriteriaGroups> AppendCriteriaGroups;
        private String TypeCriteriaGroupImageUrl;

        /**
         * The return type is spelled with the Filter prefix but names the same nested class as the
         * setter's parameter.
         */
        public List<Filter.BasicCriteriaGroups> getBasicCriteriaGroups() {
            return BasicCriteriaGroups;
        }

        public void setBasicCriteriaGroups(List<BasicCriteriaGroups> basicCriteriaGroups) {
            BasicCriteriaGroups = basicCriteriaGroups;
        }

        public List<TypeCriterion> getTypeCriterion() {
            return TypeCriterion;
        }

        public void setTypeCriterion(List<TypeCriterion> typeCriterion) {
            TypeCriterion = typeCriterion;
        }

        public List<AppendCriteriaGroups> getAppendCriteriaGroups() {
            return AppendCriteriaGroups;
        }

        public void setAppendCriteriaGroups(List<AppendCriteriaGroups> appendCriteriaGroups) {
            AppendCriteriaGroups = appendCriteriaGroups;
        }

        public String getTypeCriteriaGroupImageUrl() {
            return TypeCriteriaGroupImageUrl;
        }

        public void setTypeCriteriaGroupImageUrl(String typeCriteriaGroupImageUrl) {
            TypeCriteriaGroupImageUrl = typeCriteriaGroupImageUrl;
        }

        /**
         * Basic filter group: besides its id, code and flags, it carries one range input and a
         * list of selectable criteria. Each of those criteria may carry a range input of its own.
         */
        public static class BasicCriteriaGroups {
            private int Id;
            private String Name;
            private String Code;
            /**
             * Stored as given; nothing here clears or locks the criteria's checked flags when a
             * group is marked disabled.
             */
            private boolean Disabled;
            private int AnchorSequenceNumber;
            private InputCriterion InputCriterion;
            private List<Criterion> Criterion;
            private String ParamImage;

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

            public boolean isDisabled() {
                return Disabled;
            }

            public void setDisabled(boolean Disabled) {
                this.Disabled = Disabled;
            }

            public int getAnchorSequenceNumber() {
                return AnchorSequenceNumber;
            }

            public void setAnchorSequenceNumber(int AnchorSequenceNumber) {
                this.AnchorSequenceNumber = AnchorSequenceNumber;
            }

            public InputCriterion getInputCriterion() {
                return InputCriterion;
            }

            public void setInputCriterion(InputCriterion InputCriterion) {
                this.InputCriterion = InputCriterion;
            }

            public List<Criterion> getCriterion() {
                return Criterion;
            }

            public void setCriterion(List<Criterion> Criterion) {
                this.Criterion = Criterion;
            }

            public String getParamImage() {
                return ParamImage;
            }

            public void setParamImage(String ParamImage) {
                this.ParamImage = ParamImage;
            }
        }

    }

    /**
     * Has the same fields as the basic group plus a notice message. It is declared directly in
     * Product rather than inside Filter, so code written for one group type does not accept the
     * other without conversion.
     */
    public static class AppendCriteriaGroups {
        private int Id;
        private String Name;
        private String Code;
        private boolean Disabled;
        private int AnchorSequenceNumber;
        private InputCriterion InputCriterion;
        private List<Criterion> Criterion;
        private String ParamImage;
        /**
         * Typed Object, like the code prefix, so its runtime type must be checked before use.
         */
        private Object NoticeMessage;

        public Object getNoticeMessage() {
            return NoticeMessage;
        }

        public void setNoticeMessage(Object NoticeMessage) {
            this.NoticeMessage = NoticeMessage;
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

        public boolean isDisabled() {
            return Disabled;
        }

        public void setDisabled(boolean Disabled) {
            this.Disabled = Disabled;
        }

        public int getAnchorSequenceNumber() {
            return AnchorSequenceNumber;
        }

        public void setAnchorSequenceNumber(int AnchorSequenceNumber) {
            this.AnchorSequenceNumber = AnchorSequenceNumber;
        }

        public InputCriterion getInputCriterion() {
            return InputCriterion;
        }

        public void setInputCriterion(InputCriterion InputCriterion) {
            this.InputCriterion = InputCriterion;
        }

        public List<Criterion> getCriterion() {
            return Criterion;
        }

        public String getParamImage() {
            return ParamImage;
        }

        public void setParamImage(String paramImage) {
            ParamImage = paramImage;
        }
    }

    /**
     * One type option with an id, name, code and checked flag. Nothing here keeps only one option
     * checked within a list; each flag is set independently.
     */
    public static class TypeCriterion {

        private int Id;
        private String Name;
        private String Code;
        private boolean Checked;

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

        public boolean isChecked() {
            return Checked;
        }

        public void setChecked(boolean Checked) {
            this.Checked = Checked;
        }
    }


    /**
     * A selectable criterion within a group. Besides its checked flag it may carry its own range
     * input, which is separate from the group's range input.
     */
    public static class Criterion {
        private int Id;
        private String Name;
        private String Value;
        private boolean IsSpecial;
        private boolean Checked;
        private String Code;
        private InputCriterion InputCriterion;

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

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }

        /**
         * JavaBeans introspection derives the property name from this getter, and for the
         * isIsSpecial/setIsSpecial pair the derived name is isSpecial, so renaming either method
         * changes that property name.
         */
        public boolean isIsSpecial() {
            return IsSpecial;
        }

        public void setIsSpecial(boolean IsSpecial) {
            this.IsSpecial = IsSpecial;
        }

        public boolean isChecked() {
            return Checked;
        }

        public void setChecked(boolean Checked) {
            this.Checked = Checked;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public InputCriterion getInputCriterion() {
            return InputCriterion;
        }

        public void setInputCriterion(InputCriterion inputCriterion) {
            InputCriterion = inputCriterion;
        }
    }

    /**
     * Numeric range input: the lower bound, upper bound and step are doubles and the unit is a
     * string, while the entered value stays a string.
     */
    public static class InputCriterion {

        /**
         * Nothing here checks that the minimum is at most the maximum, that the step is positive,
         * or that the input lies in range. A holder with minimum 10 and maximum 0 is stored
         * exactly as given.
         */
        private double MinRangeValue;
        private double MaxRangeValue;
        private double Step;
        private String UnitName;
        /**
         * Kept as text, so an empty or non-numeric entry is stored unchanged, and any numeric
         * parsing happens outside this class.
         */
        private String InputValue;

        public String getInputValue() {
            return InputValue;
        }

        public void setInputValue(String inputValue) {
            InputValue = inputValue;
        }

        public double getMaxRangeValue() {
            return MaxRangeValue;
        }

        public void setMaxRangeValue(double maxRangeValue) {
            MaxRangeValue = maxRangeValue;
        }

        public double getMinRangeValue() {

            return MinRangeValue;
        }

        public void setMinRangeValue(double minRangeValue) {
            MinRangeValue = minRangeValue;
        }

        public double getStep() {
            return Step;
        }

        public void setStep(double step) {
            Step = step;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String unitName) {
            UnitName = unitName;
        }
    }
}
