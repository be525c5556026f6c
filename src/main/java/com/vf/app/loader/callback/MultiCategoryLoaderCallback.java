/*
 * Loads several categories in one loader by passing an array of ids to MultiCategoryLoader. It
 * forwards the resulting list of RootCategory to a GenericCallBack.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.categories.models.RootCategory;
import com.vf.app.loader.MultiCategoryLoader;

import java.util.List;

public class MultiCategoryLoaderCallback implements LoaderManager.LoaderCallbacks<List<RootCategory>> {
    protected Context context;
    protected GenericCallBack<List<RootCategory>> categoryCallback;
    /**
     * The array reference is kept, not copied. Changing its contents before onCreateLoader runs
     * changes what gets loaded.
     */
    protected String[] categoryIds;

    public MultiCategoryLoaderCallback(Context context, GenericCallBack<List<RootCategory>> categoryCallback, String[] categoryIds){
        super();

        this.context = context;
        this.categoryCallback = categoryCallback;
        this.categoryIds = categoryIds;
    }

    @Override
    public Loader<List<RootCategory>> onCreateLoader(int id, Bundle bundle) {
        Loader<List<RootCategory>> loader = new MultiCategoryLoader(context, categoryIds);


        return loader;
    }


    /**
     * The list goes to the receiver as delivered, with no null or size check.
     */
    @Override
    public void onLoadFinished(Loader<List<RootCategory>> loader,  List<RootCategory> categoryResults) {
        categoryCallback.handleResult(categoryResults);

    }

    @Override
    public void onLoaderReset(Loader<List<RootCategory>> loader) {

    }
}
