/*
 * Receives a broadcast carrying a shopping-bag count and forwards it to the toolbar it was built
 * with.
 */
package com.vf.app.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BadgeToolbarReceiver extends BroadcastReceiver {

    public static final String BADGE_COUNT = "BADGE_COUNT";

    private BadgetToolbar badgeToolbar;

    public BadgeToolbarReceiver(BadgetToolbar badgeToolbar) {
        this.badgeToolbar = badgeToolbar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which the toolbar shows by hiding the badge.
        int badgeCount = intent.getIntExtra(BADGE_COUNT, 0);
        badgeToolbar.setShoppingBagBadgeCount(badgeCount);
    }
}
