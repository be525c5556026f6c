/*
 * Search screen that queries as the user types or taps search, and shows the results as a
 * sectioned list. Input reaches fireSearch from the button, from a delayed text watcher, or from
 * onResume for a preset term. fireSearch restarts a loader with SearchCallback, and handleResult
 * either searches again when the input has moved on, or builds fullSearchList in createArray and
 * spreads it over one or two RecyclerViews in initAdapters. loadingNewData lets only one search
 * run at a time. startImageLoader starts a product image load for a row, and setImageLoaderResult
 * puts the image into that row if it is on screen.
 */
package com.vf.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.loader.callback.SearchCallback;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.models.LayoutType;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.search.model.SearchAll;
import com.vf.app.search.model.SearchBase;
import com.vf.app.search.model.SearchHeader;
import com.vf.app.search.model.SearchNoResult;
import com.vf.app.search.model.SearchProduct;
import com.vf.app.search.model.SearchResult;
import com.vf.app.search.model.SearchTerm;
import com.vf.app.search.model.SearchTermCorrected;
import com.vf.app.search.model.SearchType;
import com.vf.app.selectedlook.SelectedLookActivity;
import com.vf.app.views.SpinnerView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends ImageLoaderFragment implements SpinnerView.Callback,
        GenericCallBack<SearchResult> {

    private ProgressBar loader;
    private RecyclerView recyclerView;
    /**
     * Present only in layouts that have a second list, and null-checked wherever it is used; when
     * present, the results are split between the two lists.
     */
    private RecyclerView recyclerView2;

    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManager2;

    private List<SearchBase> adapterList;
    private List<SearchBase> adapterList2;
    /**
     * The complete ordered rows of the last result; adapterList and adapterList2 are drawn from
     * it.
     */
    private List<SearchBase> fullSearchList;

    private SearchListAdapter adapter;
    private SearchListAdapter adapter2;

    /**
     * Last searched or preset term; it survives recreation through onSaveInstanceState.
     */
    private String searchString = null;
    /**
     * True from fireSearch until handleResult; meanwhile every other fireSearch call is dropped.
     */
    private boolean loadingNewData = false;

    private EditText searchInput;
    private Button searchButton;
    /**
     * Never changed in this class, so the search loader id is always PRODUCT_SEARCH.
     */
    private int loaderOffsetSearch = 0;
    /**
     * Image loader ids cycle upward from this base; see startImageLoader.
     */
    private int loaderOffsetProductImage = LoaderConstants.PRODUCT_LIST_IMAGE_LOADER_ID;

    final Handler handler = new Handler();
    /**
     * The pending delayed search from typing, kept so a later keystroke or onDestroyView can
     * cancel it.
     */
    Runnable runnable;

    @Override
    public void onResume() {
        super.onResume();

        // A preset or restored term is searched again on every resume.
        if (searchString != null && !"".equals(searchString)) {

            fireSearch(searchString);

            EditText editText = (EditText) getView().findViewById(R.id.searchInput);
            if (editText != null) {
                // Clearing and then appending leaves the cursor at the end. Both edits pass
                // through the TextWatcher, so a term longer than two characters also schedules a
                // delayed search of the same text.
                editText.setText("");
                editText.append(searchString);
            }
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, null, true);

        if (savedInstanceState != null) {
            // On recreation the saved term replaces the null one the fresh instance starts with.
            this.searchString = savedInstanceState.getString("searchString");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.list2);
        searchInput = (EditText) view.findViewById(R.id.searchInput);
        searchButton = (Button) view.findViewById(R.id.searchButton);
        loader = (ProgressBar) view.findViewById(R.id.image_loader_central);

        String title = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.search, "");
        SlidingActivity.showSissyBoyTitle(title, getActivity());

        if (SlidingActivity.isSissyBoy(getActivity()))
        {
            view.findViewById(R.id.productListTitle).setVisibility(View.GONE);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchString = searchInput.getText().toString();
                // This local shadows the field; empty input is ignored.
                if (searchString != null && !searchString.equals("")) {
                    fireSearch(searchString);
                    hideKeyboard();
                }

            }
        });

        attachSearchHandler();

        return view;
    }

    private void hideKeyboard()
   {
       InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

       if (imm.isAcceptingText())
       {
           imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
       }
   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still waiting for the typing delay is dropped with the view, so it never runs
        // once the screen has gone.
        handler.removeCallbacks(runnable);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchString", this.searchString);
    }

    private void attachSearchHandler() {
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit cancels the search scheduled by the previous one, so only the last
                // edit's search can run.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Three or more characters schedule a search 1000 ms later. When typing "shoe"
                // quickly, each key cancels the last schedule, so only "shoe" is searched, one
                // second after the final key. Deleting down to two characters cancels and
                // schedules nothing.
                if (s.length() > 2) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The Editable is read when the runnable fires, so the search uses the
                            // text as it stands then.
                            fireSearch(s.toString());
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                }
            }
        });
    }

    public SearchFragment() {

    }

    public static SearchFragment newInstance() {
        SearchFragment searchFragment = new SearchFragment();
        return searchFragment;
    }

    /**
     * The term is set on the field rather than in arguments. After recreation it comes back from
     * the saved state instead.
     */
    public static SearchFragment newInstance(String searchString) {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.searchString = searchString;
        return searchFragment;
    }

    private void fireSearch(String searchString) {
        // A call made while loading is dropped; handleResult later compares the input with the
        // searched term to catch up.
        if (!loadingNewData) {
            this.searchString = searchString;
            loader.setVisibility(View.VISIBLE);
            loadingNewData = true;
            SearchCallback searchCallback = new SearchCallback(
                    getActivity(), this, searchString);
            // This local shadows the field. Reusing one id means restartLoader replaces a loader
            // left from any earlier search.
            int loaderOffsetSearch = this.loaderOffsetSearch + LoaderConstants.PRODUCT_SEARCH;
            getLoaderManager().restartLoader(loaderOffsetSearch, null, searchCallback).forceLoad();
        }
    }

    @Override
    public void handleResult(SearchResult result) {
        loadingNewData = false;

        loader.setVisibility(View.GONE);

        // A corrected or completed first term is shown as is, even if the input has changed
        // meanwhile.
        if (result.getTerms().size() > 0) {
            SearchTerm searchTerm = result.getTerms().get(0);
            if (searchTerm.isCorrected() || searchTerm.isCompleted()) {
                fillSearchList(result);
                return;
            }
        }

            if (searchString != null) {
                EditText editText = (EditText) getView().findViewById(R.id.searchInput);
                String currentString = editText.getText().toString();
                // If the input changed during the load, for example "sho" was searched and "shoe"
                // typed meanwhile, the stale result is discarded and the current text is searched.
                if (currentString != null && !searchString.equals(currentString)) {
                    fireSearch(currentString);
                    return;
                }
            }

        fillSearchList(result);
    }

    private void fillSearchList(SearchResult result) {
        createArray(result);
        initAdapters();
    }

    private void initAdapters() {
        adapterList = new ArrayList<>();
        // Single-list layout: every row goes into the one list.
        if (recyclerView2 == null) {
            adapterList = fullSearchList;
            adapter = new SearchListAdapter(this, adapterList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            boolean passedFirstHeader = false;

            adapterList2 = new ArrayList<>();
            // Over five rows, the split falls at the first row after the first header that is
            // neither PRODUCT nor CORRECTED_RESULT. For types HEADER, PRODUCT, PRODUCT, then any
            // other type, the first list gets the first three rows and the second list gets the
            // rest.
            if (fullSearchList.size() > 5) {

                for (int i = 0; i < fullSearchList.size(); i++) {
                    SearchBase  searchBase = fullSearchList.get(i);

                    if ((!searchBase.getSearchType().equals(SearchType.PRODUCT)) && (!searchBase.getSearchType().equals(SearchType.CORRECTED_RESULT)) && passedFirstHeader) {
                        adapterList.addAll(fullSearchList.subList(0, i));
                        adapterList2.addAll(fullSearchList.subList(i, fullSearchList.size()));
                        break;
                    }

                    if (searchBase.getSearchType().equals(SearchType.HEADER)) {
                        passedFirstHeader = true;
                    }
                }
            }
            else {
                // Five rows or fewer stay in the first list, and the second list gets the empty
                // list made above.
                adapterList = fullSearchList;
            }

            adapter = new SearchListAdapter(this, adapterList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter2 = new SearchListAdapter(this, adapterList2);
            recyclerView2.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }
    }


    /**
     * Row order: a no-result marker when there are no phrases, products or categories; the
     * corrected-term row; the product header and products; the search-all row when there are
     * terms; then the category and phrase sections with their headers.
     */
    private void createArray(SearchResult result) {
        sendResultToAnalytics(result);
        fullSearchList = new ArrayList<>();

        if (result.getPhrases().size() == 0
                && result.getProducts().size() == 0
                && result.getCategories().size() == 0) {
            SearchNoResult searchNoResult = new SearchNoResult();

            fullSearchList.add(searchNoResult);
        }

        if (result.getTerms().size() > 0) {
            SearchTerm searchTerm = result.getTerms().get(0);
            if (searchTerm.isCorrected() || searchTerm.isCompleted()) {
                SearchTermCorrected searchTermCorrected = new SearchTermCorrected();
                String wholeSearchTerm = getWholeSearchTerm(result);
                searchTermCorrected.setTerm(wholeSearchTerm);
                fullSearchList.add(searchTermCorrected);
            }
        }

        if (result.getProducts().size() > 0) {
            SearchHeader searchHeader = new SearchHeader();
            searchHeader.setName(getString(R.string.search_product_header));
            fullSearchList.add(searchHeader);
            fullSearchList.addAll(result.getProducts());
        }

        if (result.getTerms().size() > 0) {
            String wholeTerm = getWholeSearchTerm(result);

            SearchAll searchAll = new SearchAll();
            searchAll.setHeader(getString(R.string.search_all_header));
            searchAll.setTerm(wholeTerm);

            fullSearchList.add(searchAll);
        }

        if (result.getCategories().size() > 0) {
            SearchHeader searchHeader = new SearchHeader();
            searchHeader.setName(getString(R.string.search_category_header));
            fullSearchList.add(searchHeader);
            fullSearchList.addAll(result.getCategories());
        }

        if (result.getPhrases().size() > 0) {
            SearchHeader searchHeader = new SearchHeader();
            searchHeader.setName(getString(R.string.search_phrases_header));
            fullSearchList.add(searchHeader);
            fullSearchList.addAll(result.getPhrases());
        }
    }

    private void sendResultToAnalytics(SearchResult searchResult) {
        if (searchResult != null) {
            ApplicationComponent component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(getActivity()))
                .build();

            // Only products are counted; categories and phrases are not reported.
            int numberOfResults = searchResult.getProducts().size();
            component.getAnalyticsService().logSearch(getActivity(), getWholeSearchTerm(searchResult), numberOfResults);
        }

    }

    /**
     * Joins the terms with single spaces and drops the trailing one, so "red" and "shoe" give "red
     * shoe"; no terms give an empty string.
     */
    private String getWholeSearchTerm(SearchResult result) {
        StringBuilder stringBuilder = new StringBuilder();

        for (SearchTerm searchTerm : result.getTerms()) {
            stringBuilder.append(searchTerm.getTerm()).append(" ");
        }

        if(stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return stringBuilder.toString();
    }

    /**
     * Only stores the term; it is searched at the next onResume.
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has found the lists, which are needed here for their layout
        // managers.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (recyclerView2 != null) {
            layoutManager2 = new LinearLayoutManager(getActivity());
            layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView2.setLayoutManager(layoutManager2);

        }
    }

    /**
     * Ids are incremented before use and reset when the offset passes 30. From the base, the ids
     * run base+1 to base+31 and then wrap to base+1, so a load that reuses an id replaces the
     * older load through restartLoader.
     */
    public synchronized void startImageLoader(SearchProduct searchProduct, int row) {

        if (loaderOffsetProductImage - LoaderConstants.PRODUCT_LIST_IMAGE_LOADER_ID > 30) {
            loaderOffsetProductImage = LoaderConstants.PRODUCT_LIST_IMAGE_LOADER_ID;
        }

        loaderOffsetProductImage = loaderOffsetProductImage + 1;

        LayoutType layoutType = LayoutType.PRODUCTS;
        // Product sets request their image with the PRODUCTSET layout type instead of PRODUCTS.
        if (searchProduct.isProductSet()) {
            layoutType = LayoutType.PRODUCTSET;
        }

        getLoaderManager().restartLoader(loaderOffsetProductImage,
                createLoaderBundle(searchProduct.getProductImage(), 0, "", "", searchProduct.getProductId(), row, layoutType),
                imageLoaderCallback).forceLoad();
    }

    @Override
    protected void setImageLoaderResult(ImageResponseHolder result) {
        // The result's page index is used as an adapter position, looked up in the first list
        // only.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(result.getPageIndex());
        // Null when the row has scrolled off or is not bound; the image is then dropped.
        if (viewHolder != null) {
            ((SpinnerView) ((SearchViewHolder) viewHolder).searchRow.findViewById(R.id.product_image)).setData(result, this);
        }
    }

    @Override
    public void onClickOnCategory(String categoryId, String name) {
    }

    @Override
    public void onClickOnBanner(String categoryId, String name) {
    }

    @Override
    public void onClickOnProduct(String productId, boolean isSet, String title) {

        // A set opens the look screen with its title; a single product opens its details.
        if (isSet) {
            Intent intent = SelectedLookActivity.createIntent(getActivity(), productId, title);
            getActivity().startActivity(intent);
        } else {
            Intent intent = ProductDetailActivity.createIntent(getActivity(), productId);
            getActivity().startActivity(intent);
        }

    }
}
