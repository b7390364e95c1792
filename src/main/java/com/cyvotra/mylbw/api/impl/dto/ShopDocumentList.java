/*
 * BaseResponse subtype listing shop documents and categories, both held as @ApiField arrays.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ShopDocumentList extends BaseResponse {
    /**
     * Both arrays start empty rather than null, so the getters return a zero-length array until a
     * setter replaces it; if a setter is given null, the getter then returns null.
     */
    @ApiField
    private ShopDocDTO[] docs = new ShopDocDTO[0];
    @ApiField
    private CategoryDTO[] categories = new CategoryDTO[0];

    public CategoryDTO[] getCategories() {
        return categories;
    }

    public ShopDocDTO[] getDocs() {
        return docs;
    }

    public void setCategories(CategoryDTO[] categories) {
        this.categories = categories;
    }

    public void setDocs(ShopDocDTO[] docs) {
        this.docs = docs;
    }

}
