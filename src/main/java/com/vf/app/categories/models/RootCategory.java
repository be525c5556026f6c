package com.vf.app.categories.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A category response: toCategory is the requested category itself with its whole subtree,
 * categories holds its direct children. toCategory stays null until the response is parsed.
 */
public class RootCategory {

    private Category toCategory;
    private final List<Category> categories = new ArrayList<Category>();

    public Category getToCategory() {
        return toCategory;
    }

    public void setToCategory(Category toCategory) {
        this.toCategory = toCategory;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
