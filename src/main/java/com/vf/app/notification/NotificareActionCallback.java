package com.vf.app.notification;

import android.util.Log;

import re.notifica.NotificareCallback;
import re.notifica.NotificareError;

/**
 * Callback for Notificare operations (such as adding tags or updating user data) that do not return a value.
 * It only logs whether the named method succeeded or failed.
 *
 */
public class NotificareActionCallback implements NotificareCallback<Boolean> {

    private final String logTag;
    private final String methodName;

    public NotificareActionCallback(String logTag, String methodName) {
        this.logTag = logTag;
        this.methodName = methodName;
    }

    /**
     * The Boolean result is not checked; any success callback is logged the same way.
     */
    @Override
    public void onSuccess(Boolean result) {
        Log.i(logTag, "success, method: " + methodName);
    }

    /**
     * Only the method name is logged, not the details in notificareError.
     */
    @Override
    public void onError(NotificareError notificareError) {
        Log.e(logTag, "failure, method: " + methodName);
    }
}
