/*
 * Builds a CategoryLoader for one category id and hands the RootCategory it delivers to a
 * GenericCallBack. The id is captured in the constructor and read each time the LoaderManager asks
 * for a new loader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.categories.models.RootCategory;
import com.vf.app.loader.CategoryLoader;

public class CategoryLoaderCallback implements LoaderManager.LoaderCallbacks<RootCategory>  {
    protected Context context;
    protected GenericCallBack<RootCategory> categoryCallback;
    protected String categoryId;

    public CategoryLoaderCallback(Context context, GenericCallBack<RootCategory> categoryCallback, String categoryId){
        super();

        this.context = context;
        this.categoryCallback = categoryCallback;
        this.categoryId = categoryId;
    }

    @Override
    public Loader<RootCategory> onCreateLoader(int id, Bundle bundle) {
        Loader<RootCategory> loader = new CategoryLoader(context, categoryId);


        return loader;
    }


    /**
     * Forwards the result unchanged, with no null check here, so any null from the loader reaches
     * categoryCallback as is.
     */
    @Override
    public void onLoadFinished(Loader<RootCategory> loader, RootCategory categoryResults) {
        categoryCallback.handleResult(categoryResults);

    }

    @Override
    public void onLoaderReset(Loader<RootCategory> loader) {

    }
}
