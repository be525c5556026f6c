/*
 * Click handler that opens ProductListActivity for one category, using the id and name given at
 * construction. The context passed in is the one that starts the activity on every click, so the
 * same category opens each time.
 */
package com.vf.app.search.onclicklistener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vf.app.productsearch.ProductListActivity;

public class CategoryOnclickListener implements View.OnClickListener {

    String categoryId;
    String categoryName;
    Context context;

    public CategoryOnclickListener(String categoryId, String categoryName, Context context) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ProductListActivity.createIntent(context, categoryId, categoryName);
        context.startActivity(intent);
    }
}
