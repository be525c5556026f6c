/*
 * Supplies the screen name that logOpenScreen sends to analytics for a screen.
 */
package com.vf.app.analytics;

public interface Trackable {

    public String getTrackingName();

}
