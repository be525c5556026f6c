/*
 * Binds Notificare inbox items to rows, each showing the notification's formatted time, a read or
 * unread envelope and the message. Tapping a row marks the item in the SDK and opens the product
 * list for the notification's category extra, if there is one. It then hands the notification to
 * the SDK to open and redraws the list. The list is held by reference, so InboxFragment's removals
 * through getInboxItems change what this adapter shows.
 */
package com.vf.app.push;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.parseutils.DateParser;
import com.vf.app.productsearch.ProductListActivity;

import java.util.List;
import java.util.Map;

import re.notifica.Notificare;
import re.notifica.model.NotificareInboxItem;

public class InboxItemListAdapter extends RecyclerView.Adapter<InboxViewItemHolder> {


    private List<NotificareInboxItem> inboxItems;
    private Activity activity;

    @SuppressWarnings("unused")
    private InboxItemListAdapter() {
    }


    public InboxItemListAdapter(List<NotificareInboxItem> inboxItems, Activity activity) {
        this.inboxItems = inboxItems;
        this.activity = activity;
    }


    @Override
    public InboxViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(activity).inflate(R.layout.view_inbox_cell, null);
        InboxViewItemHolder inboxViewItemHolder = new InboxViewItemHolder(listItem);
        return inboxViewItemHolder;
    }

    @Override
    public void onBindViewHolder(InboxViewItemHolder holder, int position) {
        final NotificareInboxItem inboxItem = inboxItems.get(position);
        // Stays empty when the time cannot be formatted, so a bad date leaves the date field blank
        // instead of failing the bind.
        String textDate = "";
        try {
            textDate = DateParser.parseDateToString(inboxItem.getNotification().getTime());
        } catch (Exception e) {  // may cause error while parse the date
        }

        holder.setDate(textDate);
        int resource = R.drawable.envelope_unread;
        // A true status picks the read envelope; false keeps the unread one.
        if (inboxItem.getStatus()) {
            resource = R.drawable.envelope_read;
        }

        holder.setIcon(resource);
        holder.setMessage(inboxItem.getNotification().getMessage());
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Uses the position passed at tap time, not the one captured at bind, so the
                // lookup matches the row after earlier removals.
                final NotificareInboxItem inboxItem = inboxItems.get(position);
                Notificare.shared().getInboxManager().markItem(inboxItem);

                // Redirect to product list activity
                Map<String, String> extras = inboxItem.getNotification().getExtra();
                // Without a category extra no product screen opens, but the SDK open below still
                // runs.
                if (extras != null && extras.containsKey("category")){
                    String textCategory = extras.get("category");
                    Intent productIntent = ProductListActivity.createIntent(activity, textCategory, null);
                    productIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(productIntent);
                }
                // In any case tell the SDK to open the notification.
                Notificare.shared().openNotification(activity, inboxItem.getNotification());

                // Update data.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return inboxItems.size();
    }

    public List<NotificareInboxItem> getInboxItems() {
        return inboxItems;
    }

    public void setInboxItems(List<NotificareInboxItem> inboxItems) {
        this.inboxItems = inboxItems;
    }
}
