/*
 * Dagger factory for the AnalyticsService binding. get() calls
 * ApplicationModule.getAnalyticsService() on every request and throws NullPointerException with
 * the given message if it returns null. proxyGetAnalyticsService calls the module directly,
 * without that check.
 */
package com.vf.app.dagger;

import com.vf.app.analytics.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetAnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final ApplicationModule module;

  public ApplicationModule_GetAnalyticsServiceFactory(ApplicationModule module) {  
    // assert runs only when the JVM has assertions enabled; otherwise a null module is stored and
    // fails later at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsService get() {  
    return Preconditions.checkNotNull(
        module.getAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsService> create(ApplicationModule module) {  
    return new ApplicationModule_GetAnalyticsServiceFactory(module);
  }

  /** Proxies {@link ApplicationModule#getAnalyticsService()}. */
  public static AnalyticsService proxyGetAnalyticsService(ApplicationModule instance) {  
    return instance.getAnalyticsService();
  }
}
