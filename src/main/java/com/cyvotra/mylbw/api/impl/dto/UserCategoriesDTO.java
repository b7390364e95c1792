/*
 * Holder for an @ApiField array of CustomCategoryDTO; the array starts empty, so the getter
 * returns zero length rather than null until it is set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class UserCategoriesDTO {
    @ApiField
    private CustomCategoryDTO[] userCategories = new CustomCategoryDTO[0];

    public CustomCategoryDTO[] getUserCategories() {
        return userCategories;
    }

    public void setUserCategories(CustomCategoryDTO[] userCategories) {
        this.userCategories = userCategories;
    }

}
