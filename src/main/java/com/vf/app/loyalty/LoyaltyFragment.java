/*
 * Shows the loyalty screen. Creating the view hides both panels, shows a progress indicator and
 * starts loader 15, whose loader is a LoyaltyProfileLoader. When the load finishes, the progress
 * indicator hides. A non-null profile loads the web view with its loyalty id and session key and
 * reveals the opted-in panel, while null reveals the not-opted-in panel. That panel's button opens
 * the newsletter subscriptions page in CookieWebActivity.
 */
package com.vf.app.loyalty;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.connector.config.Domain;
import com.vf.app.loader.LoyaltyProfileLoader;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.web.CookieWebActivity;
import com.vf.app.web.SpaazaWebView;

public class LoyaltyFragment extends Fragment implements LoaderManager.LoaderCallbacks<LoyaltyProfile>{

    private View view;
    private SpaazaWebView webView;
    private String SITE = "MAW";

	public static LoyaltyFragment newInstance() {
		return new LoyaltyFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_loyalty, container, false);
		webView = (SpaazaWebView) view.findViewById(R.id.loyalty_webview);
		webView.setActivity(getActivity());

        // Both panels start hidden so that only onLoadFinished decides which one appears.
        view.findViewById(R.id.not_opted_in).setVisibility(View.GONE);
		view.findViewById(R.id.opted_in).setVisibility(View.GONE);
        view.findViewById(R.id.not_opted_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a current locale L, this builds
				// /on/demandware.store/Sites-MAW-Site/L/Newsletter-Subscriptions, which is then
				// appended to the domain URI's string.
				String url = String.format("/on/demandware.store/Sites-%s-Site/%s/%s",
						SITE,
						ServiceFactory.getLocalisationService().getCurrentLocale(),
						"Newsletter-Subscriptions");

				Uri endPoint = Domain.getUri();
                String urlExternal = endPoint.toString().concat(url);
                Intent intent = CookieWebActivity.createIntent(getActivity(), urlExternal, true, false);
                getActivity().startActivity(intent);
			}
		});
		view.findViewById(R.id.loyalty_progress).setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(15, getArguments(), this);
		return view;
	}
	
	/**
	 * With the same id 15, initLoader reuses an existing loader and redelivers its last result
	 * rather than starting a fresh load.
	 */
	public void loadLoyaltyData() {
		 getLoaderManager().initLoader(15, null, this);
	}

	@Override
	public Loader<LoyaltyProfile> onCreateLoader(int id, Bundle args) {
		return new LoyaltyProfileLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<LoyaltyProfile> loader, LoyaltyProfile data) {
		view.findViewById(R.id.loyalty_progress).setVisibility(View.GONE);
		if(data != null) {
			webView.load(data.getLoyaltyId(), data.getSpaazaSessionKey());
			view.findViewById(R.id.opted_in).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.not_opted_in).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoyaltyProfile> loader) {}

}
