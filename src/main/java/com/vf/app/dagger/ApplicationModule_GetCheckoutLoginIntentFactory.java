/*
 * Dagger factory for CheckoutLoginIntent. It holds the module and a Provider for the Context. Each
 * get() asks that provider for a Context, passes it to getCheckoutLoginIntent, and rejects a null
 * result with NullPointerException.
 */
package com.vf.app.dagger;

import android.content.Context;

import com.vf.app.account.intent.CheckoutLoginIntent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetCheckoutLoginIntentFactory implements Factory<CheckoutLoginIntent> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetCheckoutLoginIntentFactory(
      ApplicationModule module, Provider<Context> contextProvider) {  
    // These asserts run only with assertions enabled; without them a null argument is stored
    // silently.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckoutLoginIntent get() {  
    // The module method builds a new CheckoutLoginIntentNormal each time, so two get() calls
    // return two distinct objects.
    return Preconditions.checkNotNull(
        module.getCheckoutLoginIntent(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CheckoutLoginIntent> create(
      ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_GetCheckoutLoginIntentFactory(module, contextProvider);
  }

  /** Proxies {@link ApplicationModule#getCheckoutLoginIntent(Context)}. */
  public static CheckoutLoginIntent proxyGetCheckoutLoginIntent(
      ApplicationModule instance, Context context) {  
    return instance.getCheckoutLoginIntent(context);
  }
}
