/*
 * Describes a purchasable product with its title, description, duration, type code and
 * appleProductId, all marked @Expose. The type is held as an int and compared against the short
 * constants. isConsumable groups three of those codes together.
 */
package com.cyvotra.mylbw.model;

import unnamed.Expose;

public class ShopProduct {
    
    /**
     * Named codes 0 to 6 for the type field; the int field itself accepts any value.
     */
    public static final short TYPE_PRODUCT_ARSUBSCRIPTION = 0; 
    public static final short TYPE_PRODUCT_NRSUBSCRIPTION = 1; 
    public static final short TYPE_PRODUCT_VERSIONRENTPRODUCT  = 2; 
    public static final short TYPE_PRODUCT_SELLINGPRODUCT = 3; 
    public static final short TYPE_PRODUCT_SELLINGPACKET = 4;
    public static final short TYPE_PRODUCT_DOCUMENTRENTPRODUCT= 5; 
    public static final short TYPE_PRODUCT_ALLVERSIONSPRODUCT = 6; 
    
    @Expose
    private long productId;
    @Expose
    private String title;
    @Expose
    private String description;
    /**
     * Boxed Integer, so a product may carry no duration at all.
     */
    @Expose
    private Integer duration;
    @Expose
    private int type;
    @Expose
    private String appleProductId;
    
    public String getAppleProductId() {
        return appleProductId;
    }
    public String getDescription() {
        return description;
    }
    public Integer getDuration() {
        return duration;
    }
    public long getProductId() {
        return productId;
    }
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }
    /**
     * True for codes 1, 5 and 2 only; for example, type 0 or type 6 gives false.
     */
    public boolean isConsumable(){
        return type == TYPE_PRODUCT_NRSUBSCRIPTION || type== TYPE_PRODUCT_DOCUMENTRENTPRODUCT || type==TYPE_PRODUCT_VERSIONRENTPRODUCT;
    }
    public void setAppleProductId(String appleProductId) {
        this.appleProductId = appleProductId;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDuration(Integer duration) {
        this.duration = duration;
    }
    public void setProductId(long productId) {
        this.productId = productId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(int type) {
        this.type = type;
    }
}
