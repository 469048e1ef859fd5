/*
 * Nests each favourite as an Item wrapping a small Product record with id, code, name, image url
 * and published flag.
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * The user's favourite products.
 */
public class Favorites {
    private List<Item> Items;

    public List<Item> getItems() {
        return Items;
    }

    public static class Item {
        /**
         * The type Product resolves to the nested Favorites.Product, which shadows model.Product
         * of the same package.
         */
        private Product Product;

        public Product getProduct() {
            return Product;
        }
    }

    public static class Product {
        private int Id;
        private String Code;
        private String Name;
        private String ImageUrl;
        /**
         * Primitive, so false when absent.
         */
        private boolean Published;

        public int getId() {
            return Id;
        }

        public String getCode() {
            return Code;
        }

        public String getName() {
            return Name;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public boolean isPublished() {
            return Published;
        }
    }
}
