/*
 * Click handler that opens SelectedLookActivity for a product set. The id and name given at
 * construction become intent extras through SelectedLookActivity.createIntent, and the activity
 * later hands them to its fragment.
 */
package com.vf.app.search.onclicklistener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vf.app.selectedlook.SelectedLookActivity;

public class ProductSetOnclickListener implements View.OnClickListener {

    String productId;
    String productName;
    Context context;

    public ProductSetOnclickListener(String productId, String productName, Context context) {
        this.productId = productId;
        this.productName = productName;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = SelectedLookActivity.createIntent(context, productId, productName);
        context.startActivity(intent);
    }
}
