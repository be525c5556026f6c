/*
 * Dagger factory for SecureCustomerHttpClientProvider. get() calls the module method, which
 * returns ServiceFactory.getHttpClientFactory() without first calling getInstance(). A null result
 * raises NullPointerException with the given message, while the static proxy returns the module's
 * value unchecked.
 */
package com.vf.app.dagger;

import com.vf.app.connector.SecureCustomerHttpClientProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetSecureHttpClientProviderFactory implements Factory<SecureCustomerHttpClientProvider> {
  private final ApplicationModule module;

  public ApplicationModule_GetSecureHttpClientProviderFactory(ApplicationModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public SecureCustomerHttpClientProvider get() {  
    return Preconditions.checkNotNull(
        module.getSecureHttpClientProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SecureCustomerHttpClientProvider> create(ApplicationModule module) {  
    return new ApplicationModule_GetSecureHttpClientProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#getSecureHttpClientProvider()}. */
  public static SecureCustomerHttpClientProvider proxyGetSecureHttpClientProvider(
      ApplicationModule instance) {  
    return instance.getSecureHttpClientProvider();
  }
}
