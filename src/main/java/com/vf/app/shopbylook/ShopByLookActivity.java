/*
 * Shows the shop-by-look screen by putting a ShopByLookFragment into the base layout's frame,
 * tagged so it can be found again. The static createIntent gives callers the Intent that opens
 * this activity.
 */
package com.vf.app.shopbylook;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class ShopByLookActivity extends SlidingActivity {

    private static final String TAG_SHOP_BY_LOOK = "shopByLookFragment";
    private ShopByLookFragment shopByLookFragment;

    public static Intent createIntent(final Context context) {
        return new Intent(context, ShopByLookActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        // A fresh start adds a new fragment. After re-creation the fragment manager has already
        // restored the fragment, so it is looked up by tag rather than added again as a second
        // copy.
        if (savedInstanceState == null) {
            shopByLookFragment = ShopByLookFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, shopByLookFragment, TAG_SHOP_BY_LOOK);
            ft.commit();
        }else{
            shopByLookFragment = (ShopByLookFragment)getFragmentManager().findFragmentByTag(TAG_SHOP_BY_LOOK);
        }
    }

    @Override
    public String getTrackingName() {
        return "SHOP_BY_LOOK_ACTIVITY";
    }

}
