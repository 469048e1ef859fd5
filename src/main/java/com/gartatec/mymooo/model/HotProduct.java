/*
 * Wraps the Rows list of hot products, each with product and class ids, name, image url and a
 * minimum price.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * Reply of getHotProduct: the hot products AdActivity lists.
 */
public class HotProduct {
    private List<Product> Rows;

    public List<Product> getRows() {
        return Rows;
    }

    public static class Product {
        /**
         * Ints, so an absent id reads as 0.
         */
        private int ProductId;
        private int ClassId;
        private String ProductName;
        private String ImageUrl;
        /**
         * Kept as a String, not a number, so any arithmetic or formatting needs parsing first.
         */
        private String MinPrice;

        public int getProductId() {
            return ProductId;
        }

        public int getClassId() {
            return ClassId;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public String getMinPrice() {
            return MinPrice;
        }
    }
}
