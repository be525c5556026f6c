/*
 * Shows the Notificare inbox as a vertical list and keeps it in step with the SDK's inbox manager.
 * onCreateView copies the manager's sorted items into a list for InboxItemListAdapter.
 * refreshInboxData repeats that copy whenever an INBOX_UPDATE local broadcast arrives between
 * onStart and onStop. The header text is recomputed on first layout and on each full adapter
 * change. Swiping a row left or right removes the item from both the SDK and the adapter list,
 * then broadcasts INBOX_UPDATE, which triggers a refresh.
 */
package com.vf.app.push;

import android.app.Fragment;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.menu.SlidingActivity;

import java.util.ArrayList;
import java.util.SortedSet;

import re.notifica.Notificare;
import re.notifica.model.NotificareInboxItem;

/**
 * The fragment that contains the Inbox.
 */
public class InboxFragment extends Fragment implements InboxRefreshable {

    private RecyclerView recyclerView;
    /**
     * Replaced on each onCreateView.
     */
    private ItemTouchHelper swipeToDismissTouchHelper;
    private InboxReceiver inboxReceiver;
    private IntentFilter inboxIntentFilter;
    protected InboxItemListAdapter inboxListAdapter;
    private View view;

    public static InboxFragment newInstance() {
        InboxFragment inboxFragment = new InboxFragment();
        return inboxFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is built on each start, and onStop unregisters that same instance, so
        // refreshes arrive only while the fragment is started.
        inboxReceiver = new InboxReceiver(this);
        inboxIntentFilter = new IntentFilter();
        inboxIntentFilter.addAction(PushIntentReceiver.INBOX_UPDATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(inboxReceiver, inboxIntentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before attachToRecyclerView below, which uses the helper created here.
        initSwipeToDelete();
        view = inflater.inflate(R.layout.fragment_inbox, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.inbox_list);
        SortedSet<NotificareInboxItem> inboxItemSortedSet = ServiceFactory.getNotificationService()
                .getInboxManager().getItems();
        // The sorted set is copied into a list so rows can be addressed by position and removed by
        // index on swipe.
        inboxListAdapter = new InboxItemListAdapter(new ArrayList<>(inboxItemSortedSet), getActivity());
        // onChanged fires on notifyDataSetChanged, which refresh, swipe and row click all call, so
        // the header follows every list rebuild.
        inboxListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setHeader();
            }
        });
        recyclerView.setAdapter(inboxListAdapter);
        swipeToDismissTouchHelper.attachToRecyclerView(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        setHeader();
        return view;
    }


    @Override
    public void refreshInboxData() {
        SortedSet<NotificareInboxItem> inboxItemSortedSet = ServiceFactory.getNotificationService()
                .getInboxManager().getItems();
        // Replaces the adapter's list rather than changing it, and relies on onCreateView having
        // created the adapter first.
        inboxListAdapter.setInboxItems(new ArrayList<>(inboxItemSortedSet));
        inboxListAdapter.notifyDataSetChanged();
    }

    private void setHeader() {
        TextView inboxHeader = (TextView) view.findViewById(R.id.inbox_header);
        SortedSet<NotificareInboxItem> inboxItemSortedSet = ServiceFactory.getNotificationService()
                .getInboxManager().getItems();
        String title;
        // The header is based on the SDK's current items, not the adapter list; a null set and a
        // set of zero items both give the inbox_empty string.
        if (inboxItemSortedSet != null && inboxItemSortedSet.size() != 0) {
            title = getActivity().getString(R.string.inbox);
        } else {
            title = getActivity().getString(R.string.inbox_empty);
        }
        SlidingActivity.showSissyBoyTitle(title, getActivity());
        // When SlidingActivity.isSissyBoy is true the in-layout header is hidden; otherwise it
        // shows the same title.
        if (SlidingActivity.isSissyBoy(getActivity())) {
            inboxHeader.setVisibility(View.GONE);
        } else {
            inboxHeader.setText(title);
        }
    }

    private void initSwipeToDelete() {
        // Both horizontal directions are passed as drag and swipe flags; onMove returning false
        // rejects any drag reorder, so only swipes act.
        swipeToDismissTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int position = viewHolder.getAdapterPosition();
                // No position while the list is being rebuilt; the row then stays.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item goes from the SDK first, then from the local list at the same position.
                // A redraw and a broadcast follow, so every registered receiver, this fragment
                // included, reloads from the SDK.
                NotificareInboxItem inboxItem = inboxListAdapter.getInboxItems().get(position);
                Notificare.shared().getInboxManager().removeItem(inboxItem);
                inboxListAdapter.getInboxItems().remove(position);
                inboxListAdapter.notifyDataSetChanged();
                PushIntentReceiver.sendInboxBroadcast();
            }

        });
    }
}
