package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.categories.models.RootCategory;

/**
 * Loads the sub-categories of the given category id on the loader thread.
 */
public class CategoryLoader extends GenericLoader<RootCategory> {

    private RootCategory data;
    private String categoryId;

    /**
     * constructor
     * @param context contains the context
     * @param categoryId contains the category id
     */
    public CategoryLoader(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    /**
     * This method loads the data in the background
     *
     * @return data (the categories)
     */
    @Override
    public RootCategory loadInBackground() {
        // Stored in this class's own data field, which shadows the inherited one.
        data = ServiceFactory.getInstance().getCategoryService().getSubLevelCategories(categoryId);
        return data;
    }
}
