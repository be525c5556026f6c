/*
 * Holds only a wish list's id, null until setId is called.
 */
package com.vf.app.wishlist.model;

public class WishList {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
