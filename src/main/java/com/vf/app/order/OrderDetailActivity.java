/*
 * Hosts the order detail screen. createIntent puts the order id into the intent, and onCreate
 * passes that id to a new OrderDetailFragment placed in the base layout's frame. When the activity
 * is recreated, the fragment manager has already restored the fragment, so onCreate looks it up by
 * tag instead of adding it again.
 */
package com.vf.app.order;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class OrderDetailActivity extends SlidingActivity {

    private static final String TAG_ORDER_DETAIL_ACTIVITY = "orderDetailFragment";
    private static final String ORDER_ID = "ORDER_ID";

    private OrderDetailFragment orderDetailFragment;

    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        return intent;
    }

    @Override
    public String getTrackingName() {
        return "ORDER_DETAIL_ACTIVITY";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        // The fragment is created only on first launch. Replacing it after a restore would create
        // a second instance and discard the state of the restored one.
        if (savedInstanceState == null) {
            orderDetailFragment = OrderDetailFragment.newInstance(getIntent().getStringExtra(ORDER_ID));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, orderDetailFragment, TAG_ORDER_DETAIL_ACTIVITY);
            ft.commit();
        } else {
            orderDetailFragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(TAG_ORDER_DETAIL_ACTIVITY);
        }
        showSissyBoyTitle(getString(R.string.order_title), this);
    }

}
