package com.gartatec.mymooo.event;

/**
 * Asks the product tab to open a top category.
 */
public class ToCategory {
    private int categoryId;

    public ToCategory(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
