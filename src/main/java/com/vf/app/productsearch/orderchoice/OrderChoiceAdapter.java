/*
 * Shows a list of sorting options as one label row per option and passes each tap back to the
 * owning dialog fragment as a position. The row whose option id equals the given sort id is marked
 * selected shortly after it is built. The fragment decides what a tap does.
 */
package com.vf.app.productsearch.orderchoice;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.productsearch.models.SortingOption;

import java.util.List;

public class OrderChoiceAdapter extends BaseAdapter {

    /**
     * This is the same list object the fragment holds, so a position sent to the fragment refers
     * to the same option in both.
     */
    private List<SortingOption> orderChoiche;
    private Context context;
    private OrderChoiceFragment fragment;
    /**
     * When this is null, no row is marked selected.
     */
    private String sortId;


    public OrderChoiceAdapter(Context context, OrderChoiceFragment fragment, List<SortingOption> orderChoiche, String sortId) {
        this.orderChoiche = orderChoiche;
        this.context = context;
        this.fragment = fragment;
        this.sortId = sortId;
    }

    @Override
    public int getCount() {
        return orderChoiche.size();
    }

    @Override
    public Object getItem(int position) {
        return orderChoiche.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filterlabel_item, parent, false);
        final TextView tv = (TextView) view.findViewById(R.id.label_text);
        tv.setText(orderChoiche.get(position).getLabel());

        // mark the currently active sort option as selected, slightly delayed
        if (sortId != null && sortId.equals(orderChoiche.get(position).getId())) {
            // The selection is set from a runnable posted 100 ms later, so it happens after
            // getView has returned the row to the list. The handler belongs to the thread that
            // calls getView.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null && tv != null) {
                        view.setSelected(true);
                        tv.setSelected(true);
                    }
                }
            }, 100);

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, and the fragment looks the option up in its own
                // list.
                fragment.clickedOnItem(position);
            }
        });
        return view;
    }



}
