package com.vf.app.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vf.app.views.SearchRow;

/**
 * Holds one search list item; searchRow is assigned by the adapter after construction, not here.
 */
public class SearchViewHolder extends RecyclerView.ViewHolder {
    public SearchRow searchRow;

    public SearchViewHolder(View itemView) {
        super(itemView);
    }
}
