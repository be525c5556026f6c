/*
 * Click handler that runs a product search: each click opens ProductListActivity through
 * createSearchIntent with the stored search string, started from the stored context.
 */
package com.vf.app.search.onclicklistener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vf.app.productsearch.ProductListActivity;

public class SearchListOnclickListener implements View.OnClickListener {

    String searchString;
    Context context;

    public SearchListOnclickListener(String searchString, Context context) {
        this.searchString = searchString;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ProductListActivity.createSearchIntent(context, searchString);
        context.startActivity(intent);
    }
}
