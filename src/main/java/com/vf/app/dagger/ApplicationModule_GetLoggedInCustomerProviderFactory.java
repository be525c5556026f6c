/*
 * Dagger factory for LoggedInCustomerProvider. Each get() calls the module method, which returns
 * the AuthService from ServiceFactory. A null is turned into NullPointerException with the given
 * message. proxyGetLoggedInCustomerProvider bypasses that check.
 */
package com.vf.app.dagger;

import com.vf.app.account.service.LoggedInCustomerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetLoggedInCustomerProviderFactory implements Factory<LoggedInCustomerProvider> {
  private final ApplicationModule module;

  public ApplicationModule_GetLoggedInCustomerProviderFactory(ApplicationModule module) {  
    // Checked only when assertions are enabled; otherwise a null module fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public LoggedInCustomerProvider get() {  
    return Preconditions.checkNotNull(
        module.getLoggedInCustomerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoggedInCustomerProvider> create(ApplicationModule module) {  
    return new ApplicationModule_GetLoggedInCustomerProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#getLoggedInCustomerProvider()}. */
  public static LoggedInCustomerProvider proxyGetLoggedInCustomerProvider(
      ApplicationModule instance) {  
    return instance.getLoggedInCustomerProvider();
  }
}
