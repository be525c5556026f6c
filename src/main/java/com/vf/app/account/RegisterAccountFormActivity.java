package com.vf.app.account;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

/**
 * Hosts the registration form fragment in the frame of the shared base layout.
 */
public class RegisterAccountFormActivity  extends SlidingActivity {

	protected static final String TAG_REGISTER_ACCOUNT_FORM_FRAGMENT = "registerAccountFormFragment";
	public static final String CHECKOUTFLAG = "checkoutFlag";

	protected RegisterAccountFormFragment registerAccountFormFragment;

	/**
	 * Create a new Intent, with this Activity as the target.
	 * @param context Context where the Intent is being created.
	 * @return Intent with component set to this Activity.
	 */
	public static Intent createIntent(Context context) {
		Intent result = new Intent(context, RegisterAccountFormActivity.class);
		return result;
	}

	/**
	 *
	 * @param context Context where the Intent is being created
	 * @return Intent with component set to this Activity
	 */
	public static Intent createIntentForCheckout(Context context) {
		Intent result = new Intent(context, RegisterAccountFormActivity.class);
		result.putExtra(CHECKOUTFLAG, true);
		return result;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_base);

		// Only add the fragment on first creation. After recreation the FragmentManager has
		// already restored it, so it is looked up by tag to avoid stacking a second copy.
		if (savedInstanceState == null) {
			registerAccountFormFragment = RegisterAccountFormFragment.newInstance(getIntent().getBooleanExtra(CHECKOUTFLAG, false));
			
			// setArguments swaps out the bundle built by newInstance. When extras exist, the
			// fragment sees all of them, including checkoutFlag and LOGIN_INTENT_KEY. Without
			// extras, the newInstance bundle stays, with the flag false.
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				registerAccountFormFragment.setArguments(bundle);
			}

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.frame, registerAccountFormFragment,
					TAG_REGISTER_ACCOUNT_FORM_FRAGMENT);
			ft.commit();

		} else {
			registerAccountFormFragment = (RegisterAccountFormFragment) getFragmentManager()
					.findFragmentByTag(TAG_REGISTER_ACCOUNT_FORM_FRAGMENT);
		}
	}

	@Override
	public String getTrackingName() {
		return "REGISTER_ACCOUNT_FORM_ACTIVITY";
	}

}
