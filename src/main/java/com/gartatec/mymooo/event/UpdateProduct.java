/*
 * Immutable event wrapping one Product reference, set once by the constructor and returned
 * unchanged by getProduct.
 */
package com.gartatec.mymooo.event;

import com.gartatec.mymooo.model.Product;

/**
 * The product shown by SelectTypeActivity changed.
 */
public class UpdateProduct {
    private Product product;

    public UpdateProduct(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
