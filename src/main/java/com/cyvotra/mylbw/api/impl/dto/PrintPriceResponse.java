/*
 * Price response extending BaseResponse with a numeric price, a currency string and a taxes
 * string. The no-argument constructor leaves price at 0.0 and both strings null.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class PrintPriceResponse extends BaseResponse{
    /**
     * The price is held as a double, so amounts like 0.1 are binary approximations, not exact
     * decimals.
     */
    @JsonField
    private double price;
    @JsonField
    private String currency;
    @JsonField
    private String taxes;

    public PrintPriceResponse() {
    }

    public PrintPriceResponse(double price, String currency, String taxes) {

        this.price = price;
        this.currency = currency;
        this.taxes = taxes;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }
}
