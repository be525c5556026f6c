/*
 * Holds a basket's id, its item list and two totals that are set from outside rather than
 * computed. The constructor creates the list empty and the getter returns that same list, so
 * callers add items through it; nothing keeps quantityCount or productTotal in step with those
 * items.
 */
package com.vf.app.basket.models;

import java.util.ArrayList;
import java.util.List;

public class Basket {

    private String basketId;
    private List<BasketItem> basketItems;
    private int quantityCount;
    private double productTotal;

    public Basket() {
        basketItems = new ArrayList<BasketItem>();
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public String getBasketId() {
        return basketId;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setQuantityCount(int quantityCount) {this.quantityCount = quantityCount;}

    public int getQuantityCount() {return quantityCount;}

    public double getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(double productTotal) {
        this.productTotal = productTotal;
    }
}
