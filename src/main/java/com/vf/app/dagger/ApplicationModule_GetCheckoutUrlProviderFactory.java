/*
 * Dagger factory for CheckoutUrlProvider. get() calls the module method on each request, which
 * first calls ServiceFactory.getInstance() and then returns its CheckoutUrlProvider. A null result
 * becomes NullPointerException; the static proxy skips that check.
 */
package com.vf.app.dagger;

import com.vf.app.checkout.CheckoutUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetCheckoutUrlProviderFactory implements Factory<CheckoutUrlProvider> {
  private final ApplicationModule module;

  public ApplicationModule_GetCheckoutUrlProviderFactory(ApplicationModule module) {  
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CheckoutUrlProvider get() {  
    return Preconditions.checkNotNull(
        module.getCheckoutUrlProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CheckoutUrlProvider> create(ApplicationModule module) {  
    return new ApplicationModule_GetCheckoutUrlProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#getCheckoutUrlProvider()}. */
  public static CheckoutUrlProvider proxyGetCheckoutUrlProvider(ApplicationModule instance) {  
    return instance.getCheckoutUrlProvider();
  }
}
