/*
 * Search suggestion row for a category. Each instance hands SearchType.CATEGORY to SearchBase when
 * it is built, and it carries the category id, its display name and the name of its top-level
 * category, all kept as given through plain setters.
 */
package com.vf.app.search.model;

/**
 * Category row; its fields stay null until their setters run.
 */
public class SearchCategory extends SearchBase {

    private String categoryId;
    private String categoryName;
    private String toplevelCategoryName;

    public SearchCategory() {
        super(SearchType.CATEGORY);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getToplevelCategoryName() {
        return toplevelCategoryName;
    }

    public void setToplevelCategoryName(String toplevelCategoryName) {
        this.toplevelCategoryName = toplevelCategoryName;
    }
}
