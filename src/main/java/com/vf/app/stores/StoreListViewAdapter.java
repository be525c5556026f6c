/*
 * Shows stores in a RecyclerView and narrows them by city text. The list given to the constructor
 * is the full set and is never modified. filteredItems is the visible copy: the Filter rebuilds it
 * from the full set, and counts, binding and clicks read it. Filter runs performFiltering on a
 * worker thread and publishResults on the main thread, and filteredItems is read and swapped while
 * holding a lock on the full list.
 */
package com.vf.app.stores;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.vf.app.R;
import com.vf.app.stores.models.Store;
import com.vf.app.stores.models.StoreViewItemHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreListViewAdapter extends RecyclerView.Adapter<StoreViewItemHolder> implements Filterable {

    /**
     * Full set of stores; it also serves as the lock object guarding filteredItems.
     */
    private List<Store> stores;
    private List<Store> filteredItems;

    private StoreLocatorFragment fragment;
    private Context context;

    private StoreListViewAdapter() {
    }

    public StoreListViewAdapter(List<Store> stores, StoreLocatorFragment storeFragment, Context context) {
        this.stores = stores;
        // Starts as a copy of every store, so all are shown before any filter runs.
        filteredItems = new ArrayList<Store>(stores.size());
        filteredItems.addAll(stores);
        fragment = storeFragment;
        this.context = context;
    }

    @Override
    public StoreViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root params, so width match-parent and
        // height wrap-content are set explicitly.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_store_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        return new StoreViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewItemHolder holder, final int position) {
        final Store store = getItem(position);
        holder.getCity().setText(store.getCity());
        // Shows address1, a space, address2, a comma, then the postal code, with no space after
        // the comma.
        holder.getAddress().setText(store.getAddress1() + " " + store.getAddress2() + "," + store.getPostalCode());

        String distance = store.getDistance() + " " + store.getDistanceUnit();
        holder.getDistance().setText(distance);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click hands the store at this position to the fragment, which opens its detail
                // screen.
                fragment.clickOnStore(getItem(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        synchronized (stores) {
            return filteredItems.size();
        }
    }

    public Store getItem(int position) {
        synchronized (stores) {
            return filteredItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the filter changes the visible list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // Reads the full set without the lock and builds a new list, which takes effect only
            // in publishResults.
            final List<Store> selection = new ArrayList<Store>(stores.size());

            for (Store item : stores) {
                if (matchesSearchTerm(item, constraint)) {
                    selection.add(item);
                }
            }
            results.values = selection;
            results.count = selection.size();
            return results;
        }

        public boolean matchesSearchTerm(Store store, CharSequence searchTerm) {
            // Case-insensitive substring match on the city alone. For example, city "Springfield"
            // with term "FIELD" matches, and an empty term matches every city.
            String target = store.getCity().toLowerCase();
            String searchFor = new String(searchTerm.toString());
            searchFor = searchFor.toLowerCase();
            return target.contains(searchFor);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Store> selection;
            // An empty constraint shows the full set instead of the computed selection.
            if (constraint != null && !"".equals(constraint)) {
                selection = (List<Store>) results.values;
            } else {
                selection = stores;
            }
            updateFilteredItems(selection);
        }
    };

    /**
     * Swaps the visible contents under the lock, then redraws the whole list.
     */
    void updateFilteredItems(final Collection<Store> selection) {
        synchronized (stores) {
            filteredItems.clear();
            filteredItems.addAll(selection);
        }
        notifyDataSetChanged();
    }
}
