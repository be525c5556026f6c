/*
 * Shows the brands of one category as a fast-scrolling alphabetic list. newInstance stores the
 * category id, name and row layout in the arguments. onCreateView inflates the layout, keeps the
 * list view and sets the title. onActivityCreated, which runs afterwards, shows a loading
 * indicator and starts a category loader. The loader's callback either shows an empty-state view,
 * or sorts the results, wraps them in a BrandsListAdapter and makes each row open the product list
 * for its category.
 */
package com.vf.app.brands;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.categories.models.Category;
import com.vf.app.categories.models.RootCategory;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.callback.CategoryLoaderCallback;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.productsearch.ProductListActivity;

import java.util.Collections;

public class BrandsListFragment extends Fragment {

    private static final String CATEGORYID = "categoryId";
    private static final String CATEGORYNAME = "categoryName";
    private static final String VIEWID = "viewId";

    private CategoryLoaderCallback categoryLoaderCallback;
    private ListView listView;

    public static BrandsListFragment newInstance(String categoryId, String categoryName, int viewId) {
        BrandsListFragment brandsListFragment = new BrandsListFragment();

        Bundle bundle = new Bundle();
        bundle.putString(CATEGORYID, categoryId);
        bundle.putString(CATEGORYNAME, categoryName);
        bundle.putInt(VIEWID, viewId);
        brandsListFragment.setArguments(bundle);

        return brandsListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);

        String catId = getArguments().getString(CATEGORYID);

        // The callback gets the category id through its constructor; the bundle passed to the
        // loader below is this fragment's arguments.
        categoryLoaderCallback = new CategoryLoaderCallback(this.getActivity(), new GenericCallBack<RootCategory>() {
            @Override
            public void handleResult(RootCategory result) {
                getView().findViewById(R.id.image_loader_central).setVisibility(View.GONE);

                // A null result, a null list and an empty list all lead to the same no-items
                // state.
                if (result == null || result.getCategories() == null || result.getCategories().size() == 0) {
                    getView().findViewById(R.id.no_items).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.list_view).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.no_items).setVisibility(View.GONE);
                    getView().findViewById(R.id.list_view).setVisibility(View.VISIBLE);
                    // Sorting must come before the adapter is built, because the adapter's letter
                    // index records the first position of each letter.
                    Collections.sort(result.getCategories(), Category.nameComparator);
                    final BrandsListAdapter adapter = new BrandsListAdapter(getActivity(), result.getCategories(), getArguments().getInt(VIEWID));

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Category category = (Category)adapter.getItem(position);

                            Intent intent = ProductListActivity.createIntent(getActivity(), category.getId(), category.getName());
                            getActivity().startActivity(intent);
                        }
                    });

                    listView.setAdapter(adapter);
                    // Fast scroll takes its letter labels from the adapter's SectionIndexer
                    // methods.
                    listView.setFastScrollEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }, catId);

        // initLoader hands back an existing loader for this id rather than creating one; forceLoad
        // then starts a fresh fetch each time the activity is created.
        getLoaderManager().initLoader(LoaderConstants.CATEGORY_LIST_LOADER, this.getArguments(), categoryLoaderCallback).forceLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_brandlist, null, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        TextView title = (TextView) view.findViewById(R.id.header);

        // The category name goes to SlidingActivity.showSissyBoyTitle in every case. The in-layout
        // header is hidden when SlidingActivity.isSissyBoy returns true, and shows the name
        // otherwise.
        SlidingActivity.showSissyBoyTitle(getArguments().getString(CATEGORYNAME), getActivity());

        if (SlidingActivity.isSissyBoy(getActivity()))
            title.setVisibility(View.GONE);
        else
            title.setText(getArguments().getString(CATEGORYNAME));
        return view;
    }

    /**
     * Unlike the row click handler, this lowercases the category id before building the product
     * list intent.
     */
    public void onClickOnCategory(String categoryId, String categoryName) {
        Intent intent = ProductListActivity.createIntent(getActivity(), categoryId.toLowerCase(), categoryName);
        startActivity(intent);
    }
}
