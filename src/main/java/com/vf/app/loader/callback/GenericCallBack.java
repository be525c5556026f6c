/*
 * One-method receiver through which every loader callback here hands over its result.
 */
package com.vf.app.loader.callback;

public interface GenericCallBack<T> {
    void handleResult(T result);
}
