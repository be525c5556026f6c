/*
 * Dagger factory for LoggedInCustomerTokenProvider. Each get() calls the module method, which
 * returns ServiceFactory's AuthStorage, the same source used for CustomerIdProvider. A null result
 * raises NullPointerException with the given message; the static proxy skips that check.
 */
package com.vf.app.dagger;

import com.vf.app.account.service.LoggedInCustomerTokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetLoggedInCustomerTokenProviderFactory implements Factory<LoggedInCustomerTokenProvider> {
  private final ApplicationModule module;

  public ApplicationModule_GetLoggedInCustomerTokenProviderFactory(ApplicationModule module) {  
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public LoggedInCustomerTokenProvider get() {  
    return Preconditions.checkNotNull(
        module.getLoggedInCustomerTokenProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoggedInCustomerTokenProvider> create(ApplicationModule module) {  
    return new ApplicationModule_GetLoggedInCustomerTokenProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#getLoggedInCustomerTokenProvider()}. */
  public static LoggedInCustomerTokenProvider proxyGetLoggedInCustomerTokenProvider(
      ApplicationModule instance) {  
    return instance.getLoggedInCustomerTokenProvider();
  }
}
