package com.vf.app.images;

import android.graphics.Bitmap;

import com.vf.app.models.LayoutType;

/**
 * Result of an ImageLoader: the decoded image and the routing data from the loader bundle
 * (target view, category, product, page index, page group and tag), so the fragment can put the
 * image in the right view. imageData stays null when no image could be loaded.
 */
public class ImageResponseHolder {

    private int targetId;
    private String categoryName;
    private String categoryId;
    private String productId;
    private int pageIndex;
    private LayoutType pageGroup;
    private String tag;
    private Bitmap imageData;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public LayoutType getPageGroup() {
        return pageGroup;
    }

    public void setPageGroup(LayoutType pageGroup) {
        this.pageGroup = pageGroup;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
