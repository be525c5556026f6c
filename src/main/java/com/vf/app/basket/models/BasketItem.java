/*
 * Plain mutable holder for one basket line that is filled field by field through its setters. It
 * implements Serializable with a fixed version id, so an instance can be written as a byte stream
 * and read back. Nothing here checks or derives a value: quantities, prices and texts are kept
 * exactly as set.
 */
package com.vf.app.basket.models;

import com.vf.app.order.model.Discount;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.Promotion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One product line of a basket or an order. ParseUtils fills it from a "product_items" entry;
 * size, color, link, brand and promotions are added later from the product details.
 */
public class BasketItem implements Serializable {

    /**
     * Fixed so that streams written before a compatible change to the class still read back; a
     * different value makes deserialisation of older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String productId;
    private String productName;
    /**
     * Zero until set; no range is enforced, so a negative or zero quantity is stored as given.
     */
    private int quantity;
    private boolean isStorePurchase;
    /**
     * Kept as its own value rather than computed here from prices and discounts; 0.0 until set.
     */
    private double priceAfterItemDiscount;
    private Prices prices;
    private String size;
    private String color;
    private String colorDescription;
    private String link;
    private String brand;
    /**
     * Starts empty; the parser adds the item's price adjustments to it.
     */
    private List<Discount> discounts = new ArrayList<>();
    /**
     * Null until set, which the row holder skips; wishlist.BasketItemAdapter writes it directly.
     */
    protected List<Promotion> promotions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isStorePurchase() {
        return isStorePurchase;
    }

    public void setIsStorePurchase(boolean isStorePurchase) {
        this.isStorePurchase = isStorePurchase;
    }

    public double getPriceAfterItemDiscount() {
        return priceAfterItemDiscount;
    }

    public void setPriceAfterItemDiscount(double priceAfterItemDiscount) {
        this.priceAfterItemDiscount = priceAfterItemDiscount;
    }

    public Prices getPrices() {
        return prices;
    }

    public void setPrices(Prices prices) {
        this.prices = prices;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorDescription() {
        return colorDescription;
    }

    public void setColorDescription(String colorDescription) {
        this.colorDescription = colorDescription;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the live list rather than a copy, so callers add adjustments through it. It is never
     * null, because the field starts as an empty list and has no setter.
     */
    public List<Discount> getDiscounts() {
        return discounts;
    }

    /**
     * Unlike getDiscounts this can return null, so callers must check it before iterating.
     */
    public List<Promotion> getPromotions() {
        return promotions;
    }

    /**
     * Replaces the whole list reference; passing null puts the item back in its unset state.
     */
    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }
}
