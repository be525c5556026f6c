/*
 * Hosts the store locator fragment and relays the location permission answer to it. The fragment
 * requests permission through this activity, so the result arrives here. A grant makes the
 * fragment look up the location again, while a refusal closes the screen.
 */
package com.vf.app.stores;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class StoreLocatorActivity extends SlidingActivity {

    private static final String TAG_FRAGMENT = "storeLocatorFragment";
    /**
     * Found by tag after recreation, so the permission result reaches the restored fragment rather
     * than a stale one.
     */
    private StoreLocatorFragment storeLocatorFragment;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StoreLocatorActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        if (savedInstanceState == null) {
            storeLocatorFragment = StoreLocatorFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, storeLocatorFragment, TAG_FRAGMENT);
            ft.commit();
        } else {
            storeLocatorFragment = (StoreLocatorFragment) getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }
        showSissyBoyTitle(getString(R.string.storelocator_header), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is fine location in the order the fragment
        // requests; an empty result array also closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storeLocatorFragment.onRequestPermissionsResult();
        } else {
            this.finish();
        }
    }

    @Override
    public String getTrackingName() {
        return "STORE_LOCATOR_ACTIVITY";
    }
}
