package com.vf.app.dagger;

import android.content.Context;

import com.vf.app.account.intent.CheckoutLoginIntent;
import com.vf.app.account.intent.CheckoutRegisterAccountFormIntent;
import com.vf.app.account.service.CustomerIdProvider;
import com.vf.app.account.service.LoggedInCustomerProvider;
import com.vf.app.account.service.LoggedInCustomerTokenProvider;
import com.vf.app.analytics.AnalyticsService;
import com.vf.app.checkout.CheckoutUrlProvider;
import com.vf.app.connector.SecureCustomerHttpClientProvider;

import dagger.Component;

/**
 * Dagger can only build this component from an ApplicationModule instance passed in by the caller,
 * because the module has no no-argument constructor.
 */
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
	// These provision methods are what expose our module graph to our client
	// It allows us to expose building concrete instances of objects in our
	// graph and have all dependencies automatically met
	Context getContext();
	
	/**
	 * Raw type. Callers get the SessionLoader created in ApplicationModule, typed only as
	 * CookieSessionLoader.
	 */
	CookieSessionLoader getCookieSessionLoader();
	
	CustomerIdProvider getCustomerIdProvider();
	
	LoggedInCustomerProvider getLoggedInCustomerProvider();
	
	LoggedInCustomerTokenProvider getLoggedInCustomerTokenProvider(); 
	
	SecureCustomerHttpClientProvider getSecureCustomerHttpClientProvider();
	
	CheckoutUrlProvider getCheckoutUrlProvider();
	
	CheckoutRegisterAccountFormIntent getCheckoutRegisterAccountFormIntent();
	
	CheckoutLoginIntent getCheckoutLoginIntent();
	
	AnalyticsService getAnalyticsService();
}
