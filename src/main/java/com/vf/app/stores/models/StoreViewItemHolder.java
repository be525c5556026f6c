/*
 * RecyclerView view holder for one store row. The constructor looks up the city, address, distance
 * and event text views in the row layout once, so whoever binds the row can fill them through the
 * getters without repeating findViewById on each bind. The lookups are not null-checked, so a
 * layout lacking one of those ids makes the matching getter return null.
 */
package com.vf.app.stores.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vf.app.R;

public class StoreViewItemHolder extends RecyclerView.ViewHolder {

    private TextView city;
    private TextView address;
    private TextView distance;
    private TextView event;
    /**
     * Kept in its own field and handed out by getItemView.
     */
    private View itemView;

    public StoreViewItemHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        city = (TextView)itemView.findViewById(R.id.city);
        address = (TextView)itemView.findViewById(R.id.address);
        distance = (TextView)itemView.findViewById(R.id.distance);
        event = (TextView)itemView.findViewById(R.id.event);
    }

    public TextView getCity() {
        return city;
    }

    public TextView getAddress() {
        return address;
    }

    public TextView getDistance() {
        return distance;
    }

    public TextView getEvent() {
        return event;
    }

    public View getItemView() {
        return itemView;
    }
}
