/*
 * Feeds a list of SearchBase rows into a RecyclerView, drawing every item with a SearchRow view
 * held in a SearchViewHolder. Binding hands each row to its view, and product rows are also passed
 * to the owning SearchFragment together with their position, so it can start their image loading.
 */
package com.vf.app.search;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vf.app.search.model.SearchBase;
import com.vf.app.search.model.SearchProduct;
import com.vf.app.views.SearchRow;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    /**
     * Kept as the list passed in; the adapter reads its size and items directly on every call.
     */
    private List<SearchBase> searchRows;
    private SearchFragment searchFragment;


    public SearchListAdapter(SearchFragment searchFragment, List<SearchBase> rows) {
        super();
        searchRows = rows;
        this.searchFragment = searchFragment;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchRow searchRow = new SearchRow(parent.getContext());
        SearchViewHolder searchViewHolder = new SearchViewHolder(searchRow);

        // The holder constructor never sets searchRow, so on a fresh holder this branch always
        // runs and each new row is initialised once.
        if (searchViewHolder.searchRow == null) {
            searchViewHolder.searchRow = searchRow;
            searchRow.initRow();
        }
        return searchViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int pos) {
        SearchBase searchRow = searchRows.get(pos);
        viewHolder.searchRow.fillSearchItem(searchRow);

        if (searchRow instanceof SearchProduct) {
            // Only SearchProduct rows trigger image loading; every other row type is just filled.
            searchFragment.startImageLoader((SearchProduct) searchRow, pos);
        }
    }

    @Override
    public int getItemCount() {
        return searchRows.size();
    }
}
