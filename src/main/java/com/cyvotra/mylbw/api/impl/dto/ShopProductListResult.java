/*
 * BaseResponse subtype carrying an array of ShopProduct from the model package in its @ApiField
 * products, which is null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import com.cyvotra.mylbw.model.ShopProduct;

import unnamed.ApiField;

public class ShopProductListResult extends BaseResponse {
    @ApiField
    private ShopProduct[] products;

    public ShopProduct[] getProducts() {
        return products;
    }

    public void setProducts(ShopProduct[] products) {
        this.products = products;
    }
}
