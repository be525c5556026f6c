/*
 * Dagger factory that returns the Context from ApplicationModule.getContext on each get call and
 * throws a NullPointerException with the given message when that Context is null.
 */
package com.vf.app.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_GetContextFactory(ApplicationModule module) {  
    // Checked only when Java assertions are enabled at run time; otherwise a null module is
    // accepted here.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ApplicationModule module) {  
    return new ApplicationModule_GetContextFactory(module);
  }

  /** Proxies {@link ApplicationModule#getContext()}. */
  public static Context proxyGetContext(ApplicationModule instance) {  
    return instance.getContext();
  }
}
