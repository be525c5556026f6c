/*
 * Runs a text search through SearchLoader and forwards the SearchResult to a GenericCallBack.
 * Unlike ProductsSearchCallback, which also takes just a search string but returns ProductSearch,
 * this yields the separate SearchResult type.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.SearchLoader;
import com.vf.app.search.model.SearchResult;

public class SearchCallback   implements LoaderManager.LoaderCallbacks<SearchResult>  {
    protected Context context;
    protected GenericCallBack<SearchResult> searchCallback;
    protected String searchString;

    public SearchCallback(Context context, GenericCallBack<SearchResult> searchCallback,String paramSearchString){
        super();

        this.context = context;
        this.searchCallback = searchCallback;
        this.searchString = paramSearchString;
    }

    /**
     * The search string is fixed at construction. A new query needs a new instance passed to
     * restartLoader, because initLoader keeps an existing loader for the same id.
     */
    @Override
    public Loader<SearchResult> onCreateLoader(int id, Bundle bundle) {
        Loader<SearchResult> loader = new SearchLoader(context, searchString);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<SearchResult> loader, SearchResult searchResult) {
        searchCallback.handleResult(searchResult);

    }

    @Override
    public void onLoaderReset(Loader<SearchResult> loader) {

    }

}
