/*
 * Hosts the product detail screen. Callers build the launch Intent with a product id and an
 * optional swatch color, and onCreate passes both extras to a new ProductDetailFragment placed in
 * the frame container. When the activity is recreated with saved state, the fragment manager
 * restores the fragment, so the activity only looks it up again by tag rather than adding a second
 * copy.
 */
package com.vf.app.productdetails;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class ProductDetailActivity extends SlidingActivity {

    private static final String PRODUCTID = "productId";

    private static final String TAG_PRODUCTS = "productDetailFragment";

    private ProductDetailFragment productDetailFragment;

    private static final String SWATCHCOLOR = "swatchColor";

    public static Intent createIntent(Context context, String productId) {
        Intent result = new Intent(context, ProductDetailActivity.class);
        result.putExtra(PRODUCTID, productId);
        // An empty string, not null, is stored when no color is given, so the fragment always
        // receives a non-null swatch color from this factory.
        result.putExtra(SWATCHCOLOR, "");
        return result;
    }

    public static Intent createIntent(Context context, String productId, String swatchColor) {
        Intent result = new Intent(context, ProductDetailActivity.class);
        result.putExtra(PRODUCTID, productId);
        result.putExtra(SWATCHCOLOR, swatchColor);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);
        if (savedInstanceState == null) {
            productDetailFragment = ProductDetailFragment.newInstance(getIntent().getStringExtra(PRODUCTID), getIntent().getStringExtra(SWATCHCOLOR));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, productDetailFragment, TAG_PRODUCTS);
            ft.commit();
        } else {
            productDetailFragment = (ProductDetailFragment) getFragmentManager().findFragmentByTag(TAG_PRODUCTS);
        }

    }

    @Override
    public String getTrackingName() {
        return null;
    }
}
