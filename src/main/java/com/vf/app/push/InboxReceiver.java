/*
 * Forwards every broadcast it receives to the InboxRefreshable given at construction, which then
 * reloads its inbox list.
 */
package com.vf.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InboxReceiver extends BroadcastReceiver {
    private InboxRefreshable inboxRefreshable;

    public InboxReceiver(InboxRefreshable inboxRefreshable) {
        this.inboxRefreshable = inboxRefreshable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inboxRefreshable.refreshInboxData();
    }
}
