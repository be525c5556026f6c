/*
 * Dagger members injector for ApplicationModule. It exists because three of the module's @Provides
 * methods also carry @Inject, which Dagger reads as injection methods. injectMembers fetches a
 * Context from the Provider for each call and invokes those methods in order. Each call builds a
 * new object that is then thrown away.
 */
package com.vf.app.dagger;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationModule_MembersInjector implements MembersInjector<ApplicationModule> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_MembersInjector(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ApplicationModule> create(Provider<Context> contextProvider) {  
    return new ApplicationModule_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(ApplicationModule instance) {  
    // A null instance fails here with an explicit message, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order is provideCookieSessionLoader, then the register-account intent, then the login
    // intent. That makes three separate contextProvider.get() calls.
    instance.provideCookieSessionLoader(contextProvider.get());
    instance.getRegisterAccountFormIntent(contextProvider.get());
    instance.getCheckoutLoginIntent(contextProvider.get());
  }

  /** Proxies {@link ApplicationModule#provideCookieSessionLoader(Context)}. */
  public static void injectProvideCookieSessionLoader(
      ApplicationModule instance, Provider<Context> contextProvider) {  
    instance.provideCookieSessionLoader(contextProvider.get());
  }

  /** Proxies {@link ApplicationModule#getRegisterAccountFormIntent(Context)}. */
  public static void injectGetRegisterAccountFormIntent(
      ApplicationModule instance, Provider<Context> contextProvider) {  
    instance.getRegisterAccountFormIntent(contextProvider.get());
  }

  /** Proxies {@link ApplicationModule#getCheckoutLoginIntent(Context)}. */
  public static void injectGetCheckoutLoginIntent(
      ApplicationModule instance, Provider<Context> contextProvider) {  
    instance.getCheckoutLoginIntent(contextProvider.get());
  }
}
