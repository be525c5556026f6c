/*
 * Dagger factory for the CookieSessionLoader binding. It holds the module and a Context Provider.
 * Each get() fetches a Context and passes it to provideCookieSessionLoader, which builds a new
 * SessionLoader. A null result raises NullPointerException with the given message, and
 * proxyProvideCookieSessionLoader calls the module without that check.
 */
package com.vf.app.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCookieSessionLoaderFactory implements Factory<CookieSessionLoader> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideCookieSessionLoaderFactory(
      ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CookieSessionLoader get() {  
    // There is no scope here, so every request yields a fresh SessionLoader.
    return Preconditions.checkNotNull(
        module.provideCookieSessionLoader(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CookieSessionLoader> create(
      ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideCookieSessionLoaderFactory(module, contextProvider);
  }

  /** Proxies {@link ApplicationModule#provideCookieSessionLoader(Context)}. */
  public static CookieSessionLoader proxyProvideCookieSessionLoader(
      ApplicationModule instance, Context context) {  
    return instance.provideCookieSessionLoader(context);
  }
}
