/*
 * Builds the application's object graph from one ApplicationModule and exposes each dependency
 * through the ApplicationComponent getters. Callers get a Builder, supply the module and call
 * build. The constructor then runs initialize, which wraps each module method in a factory-backed
 * Provider. The Context provider is created first and shared with the cookie session loader and
 * the two checkout intent providers, so those objects are built from the same module-supplied
 * Context. Each getter delegates to its Provider's get, so the factory, not this class, decides
 * whether an instance is reused or created anew.
 */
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

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Shared dependency: initialize passes it into three other factories, so it must be assigned
   * before them.
   */
  private Provider<Context> getContextProvider;

  private Provider<CookieSessionLoader> provideCookieSessionLoaderProvider;

  private Provider<CustomerIdProvider> getCustomerIdProvider;

  private Provider<LoggedInCustomerProvider> getLoggedInCustomerProvider;

  private Provider<LoggedInCustomerTokenProvider> getLoggedInCustomerTokenProvider;

  private Provider<SecureCustomerHttpClientProvider> getSecureHttpClientProvider;

  private Provider<CheckoutUrlProvider> getCheckoutUrlProvider;

  private Provider<CheckoutRegisterAccountFormIntent> getRegisterAccountFormIntentProvider;

  private Provider<CheckoutLoginIntent> getCheckoutLoginIntentProvider;

  private Provider<AnalyticsService> getAnalyticsServiceProvider;

  /**
   * Only reached through Builder.build, which has already rejected a missing module; the assert is
   * checked only when assertions are enabled.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Created first because the cookie loader and both intent factories below take
    // getContextProvider as an argument; moving this line after them would hand them a null
    // provider.
    this.getContextProvider = ApplicationModule_GetContextFactory.create(builder.applicationModule);
    this.provideCookieSessionLoaderProvider = ApplicationModule_ProvideCookieSessionLoaderFactory.create(builder.applicationModule, getContextProvider);
    this.getCustomerIdProvider = ApplicationModule_GetCustomerIdProviderFactory.create(builder.applicationModule);
    this.getLoggedInCustomerProvider = ApplicationModule_GetLoggedInCustomerProviderFactory.create(builder.applicationModule);
    this.getLoggedInCustomerTokenProvider = ApplicationModule_GetLoggedInCustomerTokenProviderFactory.create(builder.applicationModule);
    this.getSecureHttpClientProvider = ApplicationModule_GetSecureHttpClientProviderFactory.create(builder.applicationModule);
    this.getCheckoutUrlProvider = ApplicationModule_GetCheckoutUrlProviderFactory.create(builder.applicationModule);
    this.getRegisterAccountFormIntentProvider = ApplicationModule_GetRegisterAccountFormIntentFactory.create(builder.applicationModule, getContextProvider);
    this.getCheckoutLoginIntentProvider = ApplicationModule_GetCheckoutLoginIntentFactory.create(builder.applicationModule, getContextProvider);
    this.getAnalyticsServiceProvider = ApplicationModule_GetAnalyticsServiceFactory.create(builder.applicationModule);
  }

  @Override
  public Context getContext() {
    return getContextProvider.get();
  }

  @Override
  public CookieSessionLoader getCookieSessionLoader() {
    return provideCookieSessionLoaderProvider.get();
  }

  @Override
  public CustomerIdProvider getCustomerIdProvider() {
    return getCustomerIdProvider.get();
  }

  @Override
  public LoggedInCustomerProvider getLoggedInCustomerProvider() {
    return getLoggedInCustomerProvider.get();
  }

  @Override
  public LoggedInCustomerTokenProvider getLoggedInCustomerTokenProvider() {
    return getLoggedInCustomerTokenProvider.get();
  }

  @Override
  public SecureCustomerHttpClientProvider getSecureCustomerHttpClientProvider() {
    return getSecureHttpClientProvider.get();
  }

  @Override
  public CheckoutUrlProvider getCheckoutUrlProvider() {
    return getCheckoutUrlProvider.get();
  }

  @Override
  public CheckoutRegisterAccountFormIntent getCheckoutRegisterAccountFormIntent() {
    return getRegisterAccountFormIntentProvider.get();
  }

  @Override
  public CheckoutLoginIntent getCheckoutLoginIntent() {
    return getCheckoutLoginIntentProvider.get();
  }

  @Override
  public AnalyticsService getAnalyticsService() {
    return getAnalyticsServiceProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Fails fast with an IllegalStateException naming the module class when applicationModule was
     * never called, so no component is built without its module.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Null is rejected here at once, since checkNotNull throws NullPointerException, so the null
      // check in build only catches the case where this setter was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
