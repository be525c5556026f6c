/*
 * Loads the top-level category tree in the background and returns it directly, without storing it
 * in a field.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.categories.models.RootCategory;

public class RootCategoryLoader extends GenericLoader<RootCategory> {

    public RootCategoryLoader(Context context) {
        super(context);
    }

    @Override
    public RootCategory loadInBackground() {
        return ServiceFactory.getInstance().getCategoryService().getTopLevelCategories();
    }
}
