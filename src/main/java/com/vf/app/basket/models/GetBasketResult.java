/*
 * Pairs a fetched Basket with the ETag from the same reply, both fixed at construction, and the
 * auth token last used or obtained, which stays null until it is set.
 */
package com.vf.app.basket.models;

public class GetBasketResult {

    private String eTag;
    private Basket basket;
    private String lastToken;

    public GetBasketResult(Basket basket, String eTag) {
        this.basket = basket;
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }

    public Basket getBasket() {
        return basket;
    }

    public String getLastToken() {return lastToken;}

    public void setLastToken(String lastToken) {this.lastToken = lastToken;}
}
