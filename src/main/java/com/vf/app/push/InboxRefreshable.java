package com.vf.app.push;

/**
 * Interface that should be implemented by a fragment or activity. Used from the inbox broadcast receiver
 * It is needed to update the list when a new message is received
 */
public interface InboxRefreshable {
    /**
     * Called from InboxReceiver.onReceive for each INBOX_UPDATE broadcast.
     */
    void refreshInboxData();
}
