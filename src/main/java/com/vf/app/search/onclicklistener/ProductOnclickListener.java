/*
 * Click handler that opens ProductDetailActivity for the product id given at construction,
 * starting it from the stored context on every click.
 */
package com.vf.app.search.onclicklistener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vf.app.productdetails.ProductDetailActivity;

public class ProductOnclickListener implements View.OnClickListener {
    String productId;
    Context context;

    public ProductOnclickListener(String productId, Context context) {
        this.productId = productId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ProductDetailActivity.createIntent(context, productId);
        context.startActivity(intent);
    }
}
