/*
 * Screen that hosts the inbox list. On first creation it places a new InboxFragment into
 * R.id.frame under TAG_INBOX. After recreation it looks up the restored fragment by that same tag
 * instead.
 */
package com.vf.app.push;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

/**
 * The activity that show the inbox  content.
 */
public class InboxActivity extends SlidingActivity {

    private final String TAG_INBOX = "TAG_INBOX";

    /**
     * The fragment that contains the view with Inbox items.
     */
    private InboxFragment inboxFragment;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InboxActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);


        // Only on a fresh start: after recreation the fragment manager has already restored the
        // fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            inboxFragment = InboxFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, inboxFragment, TAG_INBOX);
            ft.commit();
        } else {
            inboxFragment = (InboxFragment) getFragmentManager().findFragmentByTag(TAG_INBOX);
        }

    }


    @Override
    public String getTrackingName() {
        return "INBOX_ACTIVITY";
    }
}
