/*
 * Envelope of a success flag and a Data object holding the categories list; data is null unless
 * filled, so check getData() before calling getCategories().
 */
package com.gartatec.mymooo.model;

import java.util.List;

/**
 * Category tree of the home and product tabs.
 */
public class HomeProduct {
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }
    }
}
