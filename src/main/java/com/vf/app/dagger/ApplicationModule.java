/*
 * Dagger module that supplies the account, checkout, HTTP and analytics objects the application
 * graph needs. It keeps the Context passed to its constructor and binds it as the graph's Context,
 * which Dagger then passes into the methods that take one. Those methods build a new object on
 * every request, while the rest hand back objects from ServiceFactory's static getters. No method
 * carries a scope annotation, so Dagger calls the matching method again for each request.
 */
package com.vf.app.dagger;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.intent.CheckoutLoginIntent;
import com.vf.app.account.intent.CheckoutLoginIntentNormal;
import com.vf.app.account.intent.CheckoutRegisterAccountFormIntent;
import com.vf.app.account.intent.CheckoutRegisterAccountFormIntentNormal;
import com.vf.app.account.service.AuthService;
import com.vf.app.account.service.AuthStorage;
import com.vf.app.account.service.CustomerIdProvider;
import com.vf.app.account.service.LoggedInCustomerProvider;
import com.vf.app.account.service.LoggedInCustomerTokenProvider;
import com.vf.app.analytics.AnalyticsService;
import com.vf.app.checkout.CheckoutUrlProvider;
import com.vf.app.connector.SecureCustomerHttpClientProvider;
import com.vf.app.loader.SessionLoader;

import dagger.Provides;

import javax.inject.Inject;

/**
 * Module that defines the providers for required application / customer
 * information
 * 
 */
@dagger.Module
public class ApplicationModule {

    /**
     * Set once by the constructor and never reassigned. It is the only Context source in this
     * module, so whatever is passed in reaches every context-taking method.
     */
    private Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Provides
    Context getContext() {
        return this.context;
    }

    @Provides
    @Inject
    CookieSessionLoader provideCookieSessionLoader(Context context) {
        return new SessionLoader(context);
    }

    @Provides
    CustomerIdProvider getCustomerIdProvider() {
        // getInstance() is called first and its result ignored, so whatever it sets up happens
        // before the static getter runs. getSecureHttpClientProvider and getAnalyticsService skip
        // this call.
        ServiceFactory.getInstance();
        AuthStorage storage = ServiceFactory.getAuthStorage();
        return storage;
    }

    @Provides
    LoggedInCustomerProvider getLoggedInCustomerProvider() {
        ServiceFactory.getInstance();
        AuthService authService = ServiceFactory.getAuthService();
        return authService;
    }

    /**
     * Uses the same static getter as getCustomerIdProvider, so both bindings are served through an
     * AuthStorage.
     */
    @Provides
    LoggedInCustomerTokenProvider getLoggedInCustomerTokenProvider() {
        ServiceFactory.getInstance();
        AuthStorage authStorage = ServiceFactory.getAuthStorage();
        return authStorage;
    }

    @Provides
    SecureCustomerHttpClientProvider getSecureHttpClientProvider() {
        return ServiceFactory.getHttpClientFactory();
    }

    @Provides
    CheckoutUrlProvider getCheckoutUrlProvider() {
        ServiceFactory.getInstance();
        return ServiceFactory.getCheckoutUrlProvider();
    }

    @Provides
    @Inject
    CheckoutRegisterAccountFormIntent getRegisterAccountFormIntent(Context context) {
        return new CheckoutRegisterAccountFormIntentNormal(context);
    }

    @Provides
    @Inject
    CheckoutLoginIntent getCheckoutLoginIntent(Context context) {
        return new CheckoutLoginIntentNormal(context);
    }

    @Provides
    AnalyticsService getAnalyticsService() {
        return ServiceFactory.getAnalyticsService();
    }
}
