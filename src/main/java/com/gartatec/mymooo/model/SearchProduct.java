/*
 * Search page with lowercase field names, unlike the capitalized models: rows of ProductDatas and
 * an int total held apart from the size of rows.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * One page of the keyword search (camelCase keys).
 */
public class SearchProduct {
    private List<ProductDatas> rows;
    /**
     * Reads 0 when absent.
     */
    private int total;

    public List<ProductDatas> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Each row carries ids, a product number, name, description and catalogUrl; minPrice and
     * deliverys are Strings and need parsing for numeric use.
     */
    public static class ProductDatas {
        private int productId;
        private int classId;
        private String number;
        private String productName;
        private String description;
        private String catalogUrl;
        private String minPrice;
        private String deliverys;

        public int getProductId() {
            return productId;
        }

        public int getClassId() {
            return classId;
        }

        public String getNumber() {
            return number;
        }

        public String getProductName() {
            return productName;
        }

        public String getDescription() {
            return description;
        }

        public String getCatalogUrl() {
            return catalogUrl;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getDeliverys() {
            return deliverys;
        }
    }
}
