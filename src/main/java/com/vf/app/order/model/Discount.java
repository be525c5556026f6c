package com.vf.app.order.model;

import java.io.Serializable;

/**
 * One price adjustment of an item, a shipping line or an order: item_text, price and reason_code.
 */
public class Discount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private double discount;
    private String reasonCode;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
