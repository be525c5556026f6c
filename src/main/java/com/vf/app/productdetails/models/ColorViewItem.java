/*
 * Holds one color choice of a product: its color and link, fixed at construction; a bitmap, set
 * later; and a growing list of sizes that can be ordered in that color.
 */
package com.vf.app.productdetails.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ColorViewItem {

    private String color;
    private String link;
    private Bitmap bitmap;
    /**
     * Starts empty, so getOrderableSizes never returns null.
     */
    private List orderableSizes = new ArrayList();

    private ColorViewItem() {
    }

    public ColorViewItem(String color, String link) {
        this.color = color;
        this.link = link;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLink() {
        return link;
    }

    public List getOrderableSizes() {
        return orderableSizes;
    }

    public String getColor() {
        return color;
    }

    public void addToOrderableSizes(String size) {
        this.orderableSizes.add(size);
    }
}
