/*
 * Hosts the store detail screen as a single fragment in the base frame. createIntent stores the
 * store and the user's coordinates as extras. On first creation, onCreate hands them to
 * SuperStoreDetailFragment.newInstance. After recreation, the fragment manager restores the
 * fragment, and this activity only looks it up by tag.
 */
package com.vf.app.stores;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.stores.models.Store;

public class StoreDetailActivity extends SlidingActivity {

    private static final String STOREKEY = "storekey";
    private static final String LATITUDE = "latitudeFrom";
    private static final String LONGITUDE = "longitudeFrom";
    private static final String TAG_FRAGMENT = "storeDetailFragment";

    /**
     * Set in both branches of onCreate; after recreation it is whatever the fragment manager holds
     * under TAG_FRAGMENT.
     */
    private SuperStoreDetailFragment storeDetailFragment;

    public static Intent createIntent(Context context, Store model, double latitude, double longitude) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra(STOREKEY, model);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        // A null saved state means first creation; replacing here after recreation would swap the
        // restored fragment and its state for a fresh one.
        if (savedInstanceState == null) {
            // Missing coordinate extras default to 0 before reaching the fragment's arguments.
            storeDetailFragment = SuperStoreDetailFragment.newInstance((Store) getIntent().getSerializableExtra(STOREKEY),
                    getIntent().getDoubleExtra(LATITUDE, 0), getIntent().getDoubleExtra(LONGITUDE, 0));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, storeDetailFragment, TAG_FRAGMENT);
            ft.commit();
        } else {
            storeDetailFragment = (SuperStoreDetailFragment) getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }
        showSissyBoyTitle(getString(R.string.storelocator_header), this);
    }

    @Override
    public String getTrackingName() {
        return "STORE_DETAIL_ACTIVITY";
    }
}
