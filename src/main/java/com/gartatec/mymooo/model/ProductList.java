/*
 * One page of results: the Products list, an int RecordCount held apart from that list's size, and
 * the CriteriaGroups that drive filtering.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * One page of a category's products with the filter groups of the drawer.
 */
public class ProductList {
    private List<Product> Products;
    /**
     * Returned as sent; nothing here ties it to Products.size().
     */
    private int RecordCount;
    private List<CriteriaGroup> CriteriaGroups;

    public List<Product> getProducts() {
        return Products;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public List<CriteriaGroup> getCriteriaGroups() {
        return CriteriaGroups;
    }

    public static class Product {
        private int Id;
        private String Name;
        private String Description;
        private String ImageUrl;
        /**
         * MinPrice and DispatchDays are Strings, so numeric use needs parsing.
         */
        private String MinPrice;
        private String DispatchDays;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getDescription() {
            return Description;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public String getMinPrice() {
            return MinPrice;
        }

        public String getDispatchDays() {
            return DispatchDays;
        }
    }

    /**
     * A group holds a Criterion list and an InputCriteria together; nothing here makes either one
     * required or exclusive.
     */
    public static class CriteriaGroup {
        private int Id;
        private String Name;
        /**
         * The field and its nested type share the name Criterion; used as a type inside this
         * class, the name resolves to the nested class.
         */
        private List<Criterion> Criterion;
        private InputCriteria InputCriteria;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public List<Criterion> getCriterion() {
            return Criterion;
        }

        public InputCriteria getInputCriteria() {
            return InputCriteria;
        }

        /**
         * One option; Checked is the drawer's selection.
         */
        public static class Criterion {
            private int Id;
            private String Name;
            private double Value;
            private boolean Checked;

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public double getValue() {
                return Value;
            }

            public boolean isChecked() {
                return Checked;
            }

            /**
             * This mutates the object held in the list itself, so every holder of that list sees
             * the selection; a freshly read list starts unchecked unless the reply sets Checked.
             */
            public void setChecked(boolean checked) {
                Checked = checked;
            }
        }

        /**
         * Free input with its allowed range; InputValue is what the user typed.
         */
        public static class InputCriteria {
            /**
             * Range bounds are doubles that read 0.0 when absent, and nothing in this class
             * compares InputValue with them.
             */
            private double MinRangeValue;
            private double MaxRangeValue;
            /**
             * Starts as an empty string instead of null, so getInputValue returns non-null until
             * setInputValue or the reader assigns null.
             */
            private String InputValue = "";

            public double getMinRangeValue() {
                return MinRangeValue;
            }

            public double getMaxRangeValue() {
                return MaxRangeValue;
            }

            public String getInputValue() {
                return InputValue;
            }

            public void setInputValue(String inputValue) {
                InputValue = inputValue;
            }
        }
    }
}
