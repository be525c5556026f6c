/*
 * Screen that shows one selected look. createIntent packs a product id and name into extras, and
 * onCreate hands them to a new SelectedLookFragment placed in the frame container. When the
 * activity is recreated from saved state, the fragment manager has already restored the fragment,
 * so it is looked up by its tag instead of being added a second time.
 */
package com.vf.app.selectedlook;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class SelectedLookActivity extends SlidingActivity{

    private final static String TAG_PRODUCTS = "selectedLookFragment";

    private SelectedLookFragment selectedLookFragment;

    private static final String PRODUCTID = "productId";
    private static final String PRODUCTNAME = "productName";

    public static Intent createIntent( Context context, String productId, String productName) {
        Intent intentCarouselActivity = new Intent(context, SelectedLookActivity.class);
        intentCarouselActivity.putExtra(PRODUCTID, productId);
        intentCarouselActivity.putExtra(PRODUCTNAME, productName);
        return intentCarouselActivity;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        setContentView( R.layout.activity_layout_base);

        if ( savedInstanceState == null) {
            // getStringExtra returns null for a missing extra, and the fragment receives such
            // values unchanged.
            selectedLookFragment = SelectedLookFragment.newInstance( getIntent().getStringExtra( PRODUCTID ), getIntent().getStringExtra( PRODUCTNAME ));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace( R.id.frame, selectedLookFragment, TAG_PRODUCTS);
            ft.commit();
        } else {
            selectedLookFragment = (SelectedLookFragment) getFragmentManager().findFragmentByTag( TAG_PRODUCTS);
        }
    }

    @Override
    public String getTrackingName()
    {
        return "SELECTED_LOOK_ACTIVITY";
    }
}
