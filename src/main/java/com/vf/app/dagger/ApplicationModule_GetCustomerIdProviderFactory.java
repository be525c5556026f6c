/*
 * Dagger factory for CustomerIdProvider. Each get() calls
 * ApplicationModule.getCustomerIdProvider() and throws NullPointerException with the given message
 * on a null result. The static proxy returns the module's value unchecked.
 */
package com.vf.app.dagger;

import com.vf.app.account.service.CustomerIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetCustomerIdProviderFactory implements Factory<CustomerIdProvider> {
  private final ApplicationModule module;

  public ApplicationModule_GetCustomerIdProviderFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CustomerIdProvider get() {  
    // The returned object comes from ServiceFactory.getAuthStorage(); this factory adds only the
    // null check.
    return Preconditions.checkNotNull(
        module.getCustomerIdProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomerIdProvider> create(ApplicationModule module) {  
    return new ApplicationModule_GetCustomerIdProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#getCustomerIdProvider()}. */
  public static CustomerIdProvider proxyGetCustomerIdProvider(ApplicationModule instance) {  
    return instance.getCustomerIdProvider();
  }
}
