package com.vf.app.application;

import android.app.Application;
import android.content.Context;

import com.vf.app.ServiceFactory;

/**
 * Keeps the application context for code that has no Context of its own, and launches the push
 * SDK when the application is created.
 */
public class VarovaApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ServiceFactory.getNotificationService().launcheNotificare(this);
    }

    /**
     * Null until the application is created.
     */
    public static Context getContext() {
        return context;
    }
}
