// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (no registry serves an
// artifact holding it). Written from the app's caller (AnalyticsServiceImpl) only. It keeps every
// hit it is sent, so a run can read them back with getSentHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits built by HitBuilders. Each kept hit holds the hit's parameters plus the tracker's
 * screen name under "&cd" (measurement protocol names, see HitBuilders).
 */
public class Tracker {

    private final int configResId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.putAll(params);
        sentHits.add(hit);
    }

    /**
     * For a run: the hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }

    /**
     * For a run: the configuration resource the tracker was made from.
     */
    public int getConfigResId() {
        return configResId;
    }
}
