/*
 * Shows a signed-in member's orders and four action buttons. On view creation, loader 4 fetches
 * the profile for the user id held in the arguments. When it finishes with a non-null profile,
 * loader 19 fetches the order list, which either fills the `RecyclerView` or shows the no-orders
 * message. Three buttons build a store path from `SITE` and the current locale and open it through
 * `CookieWebActivity`. The logout button records analytics, signs out and finishes the activity.
 */
package com.vf.app.account;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.connector.config.Domain;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.ProfileLoader;
import com.vf.app.order.OrderListLoader;
import com.vf.app.order.OrderListViewAdapter;
import com.vf.app.order.model.Order;
import com.vf.app.web.CookieWebActivity;

import java.util.List;

public class LoggedInMemberFragment extends Fragment
{
	public static final String USER_ID_KEY = "USER_ID_KEY";

	private View view;
	private RecyclerView orderListView;
	private Button myAccountButton;
	private Button addressBookButton;
	private Button subscriptionButton;
	private Button logoutButton;
	/**
	 * Site code that fills the first `%s` of each store path. For a locale string L, the
	 * subscriptions button builds
	 * "/on/demandware.store/Sites-MAW-Site/L/Newsletter-Subscriptions".
	 */
	private String SITE = "MAW";

	/**
	 * The id travels only in the arguments bundle under `USER_ID_KEY`. Both loaders are started
	 * with `getArguments()`, and the profile loader reads the id from there, so the fragment needs
	 * to be created through this factory.
	 */
	public static LoggedInMemberFragment newInstance(String userId)
	{
		LoggedInMemberFragment loggedInMemberFragment = new LoggedInMemberFragment();
		Bundle bundle = new Bundle();
		bundle.putString(USER_ID_KEY, userId);
		loggedInMemberFragment.setArguments(bundle);
		return loggedInMemberFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With a null root the inflated layout is not attached to any parent, so the attach flag
		// has no effect and the returned root becomes the fragment's view.
		view = inflater.inflate(R.layout.fragment_logged_in_member, null, true);

		orderListView = (RecyclerView) view.findViewById(R.id.order_list_view);
		myAccountButton = (Button) view.findViewById(R.id.button_my_account);
		addressBookButton = (Button) view.findViewById(R.id.button_addressbook);
		subscriptionButton = (Button) view.findViewById(R.id.button_subscriptions);
		logoutButton = (Button) view.findViewById(R.id.button_logout);

		// `forceLoad` starts the profile fetch straight away. Id 4 keeps it apart from the order
		// loader's id 19 in the same `LoaderManager`.
		getLoaderManager().initLoader(4, getArguments(), profileLoaderCallback).forceLoad();

		setOnclick();

		return view;
	}

	private void setOnclick()
	{
		subscriptionButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String path = String.format("/on/demandware.store/Sites-%s-Site/%s/%s",SITE, ServiceFactory.getLocalisationService().getCurrentLocale(),"Newsletter-Subscriptions");
				setUpCookieWebActivity(path);
			}
		}

		);
		myAccountButton.setOnClickListener(new Button.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String path = String.format("/on/demandware.store/Sites-%s-Site/%s/%s",SITE, ServiceFactory.getLocalisationService().getCurrentLocale(), "Account-EditProfile");

						setUpCookieWebActivity(path);
					}
				}
		);
		addressBookButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String path = String.format("/on/demandware.store/Sites-%s-Site/%s/%s",SITE,ServiceFactory.getLocalisationService().getCurrentLocale(), "Address-List");

				setUpCookieWebActivity(path);
			}
		}

		);
		logoutButton.setOnClickListener(new Button.OnClickListener()
				{
			@Override
			public void onClick(View v)
			{
				// A new component is built on each click just to reach the analytics service. The
				// logout is recorded before the auth service signs out, and then the hosting
				// activity closes.
				ApplicationComponent appComponent = DaggerApplicationComponent
						.builder()
						.applicationModule(new ApplicationModule(getActivity()))
						.build();
				appComponent.getAnalyticsService().logLogout(getActivity());
				ServiceFactory.getAuthService().logout(getActivity());
				getActivity().finish();
			}
		}
		);
	}

	/**
	 * The path already begins with a slash and is appended to the string form of the domain URI as
	 * it stands.
	 */
	private void setUpCookieWebActivity(String path)
	{
		Uri cookieUri = Domain.getUri();
		String uri= cookieUri.toString().concat(path);
		Intent intent = CookieWebActivity.createIntent(getActivity(), uri, true, false);
		this.getActivity().startActivity(intent);
	}

	private final LoaderManager.LoaderCallbacks<UserProfile> profileLoaderCallback = new LoaderManager.LoaderCallbacks<UserProfile>()
	{
		@Override
		public Loader<UserProfile> onCreateLoader(int id, Bundle bundle)
		{
			// This reads the id from the fragment's arguments rather than from the `bundle`
			// parameter. They are the same object here, because `initLoader` was given
			// `getArguments()`.
			return new ProfileLoader(LoggedInMemberFragment.this.getActivity(), getArguments().getString(USER_ID_KEY));
		}

		@Override
		public void onLoadFinished(Loader<UserProfile> loader, UserProfile profile)
		{
			handleOnLoadFinished(profile);
		}

		@Override
		public void onLoaderReset(Loader<UserProfile> loader)
		{

		}
	};

	/**
	 * Loader 4 is destroyed first so it cannot deliver the profile again and start a second order
	 * load. A null profile stops the chain: the order progress is never shown and no order request
	 * is made.
	 */
	private void handleOnLoadFinished(UserProfile profile)
	{
		getLoaderManager().destroyLoader(4);
		if (profile != null)
		{
			view.findViewById(R.id.order_progress).setVisibility(View.VISIBLE);
			getLoaderManager().initLoader(19, getArguments(), orderLoaderCallback).forceLoad();
		}
	}

	private final LoaderManager.LoaderCallbacks<List<Order>> orderLoaderCallback = new LoaderManager.LoaderCallbacks<List<Order>>()
	{
		@Override
		public Loader<List<Order>> onCreateLoader(int id, Bundle bundle)
		{
			return new OrderListLoader(LoggedInMemberFragment.this.getActivity());
		}

		@Override
		public void onLoadFinished(Loader<List<Order>> loader, List<Order> data)
		{
			handleOrdersLoaded(data);
		}

		@Override
		public void onLoaderReset(Loader<List<Order>> loader)
		{

		}
	};

	private void handleOrdersLoaded(List<Order> data)
	{
		view.findViewById(R.id.order_progress).setVisibility(View.GONE);
		// A null result and an empty list are treated the same: the no-orders message is shown and
		// the list is hidden.
		if (data == null || data.size() == 0)
		{
			view.findViewById(R.id.no_orders_placed).setVisibility(View.VISIBLE);
			orderListView.setVisibility(View.GONE);
		} else
		{
			// Loader 19 is destroyed only on this branch. An empty or null result leaves it
			// registered.
			getLoaderManager().destroyLoader(19);
			OrderListViewAdapter adapter = new OrderListViewAdapter(data, this, getActivity());
			orderListView.setAdapter(adapter);
			// A new adapter and layout manager are attached each time orders arrive, and the list
			// is then made visible in place of the no-orders message.
			orderListView.setLayoutManager(new LinearLayoutManager(getActivity()));
			adapter.notifyDataSetChanged();
			orderListView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.no_orders_placed).setVisibility(View.GONE);
		}
	}

}
