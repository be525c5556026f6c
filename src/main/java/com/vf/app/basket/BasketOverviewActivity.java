/*
 * Screen that hosts the basket overview fragment in the base sliding layout and titles it with the
 * basket string; its tracking name is fixed.
 */
package com.vf.app.basket;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class BasketOverviewActivity extends SlidingActivity {

	private static final String FRAGMENT_TAG = "basketOverviewFragment";
	private BasketOverviewFragment basketOverviewFragment;

	/**
	 * Callers start this screen with the returned intent; it carries no extras.
	 */
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, BasketOverviewActivity.class);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_base);


		// On recreation the fragment manager has already restored the fragment, so it is found by
		// tag instead of adding a second copy.
		if (savedInstanceState == null)
		{
			basketOverviewFragment = BasketOverviewFragment.newInstance();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.frame, basketOverviewFragment, FRAGMENT_TAG);
			ft.commit();
		} else {
			basketOverviewFragment =
					(BasketOverviewFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);

		}

		showSissyBoyTitle(getString(R.string.basket), this);
	}

	@Override
	public String getTrackingName() {
		return "BASKET_OVERVIEW_ACTIVITY";
	}
}
