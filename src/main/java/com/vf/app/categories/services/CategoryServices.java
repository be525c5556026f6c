package com.vf.app.categories.services;

import com.vf.app.categories.models.RootCategory;

/**
 * The Interface CategoryServices.
 */
public interface CategoryServices {
    /**
     * Gets the top level categories.
     *
     */
    RootCategory getTopLevelCategories();

    /**
     * Gets the category.
     *
     * @param category
     */
    RootCategory getCategory(String category);

    /**
     * Gets the sub-level categories of the category.
     *
     * @param category
     */
    RootCategory getSubLevelCategories(String category);
}
