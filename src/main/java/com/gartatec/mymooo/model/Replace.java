/*
 * Wraps the Products list of replacement candidates, each with id, code, name, description, image
 * url, and MinPrice and DispatchDays kept as Strings.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * Replacement products found for a keyword.
 */
public class Replace {
    private List<Product> Products;

    public List<Product> getProducts() {
        return Products;
    }

    /**
     * Same shape as ProductList.Product plus a Code field, but a separate class, so the two are
     * not interchangeable.
     */
    public static class Product {
        private int Id;
        private String Code;
        private String Name;
        private String Description;
        private String ImageUrl;
        private String MinPrice;
        private String DispatchDays;

        public int getId() {
            return Id;
        }

        public String getCode() {
            return Code;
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
}
