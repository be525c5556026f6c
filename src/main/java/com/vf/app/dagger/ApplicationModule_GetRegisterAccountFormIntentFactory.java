/*
 * Dagger factory for CheckoutRegisterAccountFormIntent. It stores the module and a Context
 * Provider. Every get() fetches a Context from that provider and passes it to
 * getRegisterAccountFormIntent, which builds a new CheckoutRegisterAccountFormIntentNormal. A null
 * result becomes NullPointerException with the given message.
 */
package com.vf.app.dagger;

import android.content.Context;

import com.vf.app.account.intent.CheckoutRegisterAccountFormIntent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetRegisterAccountFormIntentFactory implements Factory<CheckoutRegisterAccountFormIntent> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetRegisterAccountFormIntentFactory(
      ApplicationModule module, Provider<Context> contextProvider) {  
    // Both asserts act only when assertions are enabled; without them a null argument is kept and
    // fails on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckoutRegisterAccountFormIntent get() {  
    return Preconditions.checkNotNull(
        module.getRegisterAccountFormIntent(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CheckoutRegisterAccountFormIntent> create(
      ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_GetRegisterAccountFormIntentFactory(module, contextProvider);
  }

  /** Proxies {@link ApplicationModule#getRegisterAccountFormIntent(Context)}. */
  public static CheckoutRegisterAccountFormIntent proxyGetRegisterAccountFormIntent(
      ApplicationModule instance, Context context) {  
    return instance.getRegisterAccountFormIntent(context);
  }
}
