/*
 * Abstract generic base that only forwards its Context to GenericLoader; ApplicationModule binds
 * it to SessionLoader.
 */
package com.vf.app.dagger;

import android.content.Context;

import com.vf.app.loader.GenericLoader;

public abstract class CookieSessionLoader<T> extends GenericLoader<T> {
  public CookieSessionLoader(Context context) {
    super(context);
  }
}
