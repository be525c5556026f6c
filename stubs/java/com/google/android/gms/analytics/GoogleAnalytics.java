// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (no registry
// serves an artifact holding it). Written from the app's caller (AnalyticsServiceImpl) only;
// nothing is sent anywhere: the trackers keep their hits.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One instance per process; makes trackers and keeps the dry-run setting.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * For a run: the dry-run setting given.
     */
    public synchronized boolean isDryRun() {
        return dryRun;
    }

    /**
     * A new tracker for the tracker configuration resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
