/*
 * Shows a paged product search as a RecyclerView whose rows are arrays of hits, numberOfItemsOnRow
 * wide. The product loader fetches a page starting at the INDEXAT argument, and onLoadFinished
 * passes it to fillProducts, which cuts the hits into rows, appends them and adds to the running
 * TOTAL_LOADED count. A scroll listener restarts the loader for the next page when the user nears
 * the end. The fragment arguments bundle is shared state for both the loader input and these
 * paging counters. Filter and sort dialogs use the refinements and sorting options from the first
 * non-empty page, and applying either clears the list and reloads from index 0.
 */
package com.vf.app.productsearch;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.ImageLoader;
import com.vf.app.models.LayoutType;
import com.vf.app.models.Product;
import com.vf.app.models.SwatchColor;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.filterchoice.FilterFragment;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.productsearch.models.ProductSearchRefinement;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.productsearch.models.SortingOption;
import com.vf.app.productsearch.orderchoice.OrderChoiceFragment;
import com.vf.app.selectedlook.SelectedLookActivity;
import com.vf.app.views.SpinnerView;
import com.vf.app.views.SwatchList;
import com.vf.app.views.ToolbarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for the row views (image, swatch and promo loads, taps), the filter
 * dialog and the sort dialog.
 */
public class ProductListFragment extends ImageLoaderFragment implements SpinnerView.Callback, FilterFragment.Callback, OrderChoiceFragment.Callback {
    private static final String CATEGORYID = "categoryId";
    private static final String CATEGORYNAME = "categoryName";
    private static final String SEARCHSTRING = "searchString";
    private static final String FIRST_VISIBLE_POSITION_IN_LIST = "firstVisiblePosition";
    private static final String TOTAL_LOADED = "totalLoaded";
    private static final String REFINEMENTS_KEY = "REFINEMENTS";
    private static final String SORTID_KEY = "SORT_ID";
    private static final String SORTINGOPTIONS_KEY = "SORTING_OPTIONS";
    private static final String FILTERFRAGMENTTAG = "filterFragment";
    private static final String ORDERCHOICEFRAGMENTTAG = "orderChoiceFragment";
    private static final String INDEXAT = "indexAt";
    /**
     * Set from the first non-empty result, or restored from saved state. The same list object goes
     * to the filter dialog, to ProductsLoader, to isColorFilterActive and to the analytics log on
     * apply.
     */
    private List<ProductSearchRefinement> refinements;
    private List<SortingOption> sortingOptions;
    /**
     * Null until an ordering is applied or restored. It is passed to ProductsLoader on every page
     * load.
     */
    private String sortId;
    /**
     * onCreate replaces this default with the value parsed from R.string.numberOfItemsOnRow; the
     * one-row button sets it to 1.
     */
    private int numberOfItemsOnRow = 2;    // how many Products lie in a single row
    /**
     * Set from the first page's reported total and lowered to the loaded count when a page adds
     * nothing. Paging continues only while this is above TOTAL_LOADED.
     */
    private int totalToExpect;
    /**
     * Holds ProductSearchHit[] rows and is shared with the current adapter. Each replacement of
     * this list is followed by a new adapter, either here or through initAdapter.
     */
    private List adapterList;
    /**
     * These three hold the next loader ID for each kind of image load; each rotates in a small
     * window above its LoaderConstants base.
     */
    private int loaderOffsetProductImage;
    private int loaderOffsetSwatch;
    private int loaderOffsetPromo;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    private FilterFragment filterFragment;
    private OrderChoiceFragment orderChoiceFragment;
    /**
     * True from loader creation until fillProducts finishes, so the scroll listener cannot start a
     * second page load while one is in flight.
     */
    private boolean loadingNewData = true;
    private LinearLayoutManager layoutManager;
    /**
     * Captured when each page loader is created. When true, startImageLoader shows the first
     * swatch's image in place of the product image.
     */
    private boolean doColorImageReplacement;

    private final LoaderManager.LoaderCallbacks<ProductSearch> productLoaderCallback = new LoaderManager.LoaderCallbacks<ProductSearch>() {

        @Override
        public Loader<ProductSearch> onCreateLoader(int id, Bundle bundle) {

            // Both flags are set before the load starts, so every image requested for this page
            // uses the color-filter state that was active when the request was made.
            loadingNewData = true;
            doColorImageReplacement = isColorFilterActive();

            // The bundle is always the fragment arguments, so INDEXAT is the offset of the first
            // hit in the requested page, or 0 for a fresh list.
            return new ProductsLoader(getActivity(), getArguments().getString(CATEGORYID), getArguments().getString(
                    SEARCHSTRING), bundle.getInt(INDEXAT), refinements, sortId);
        }

        @Override
        public void onLoadFinished(Loader<ProductSearch> loader, ProductSearch productSearch) {

            // Hidden first, and shown again below only when the whole list is still empty.
            getView().findViewById(R.id.no_items).setVisibility(View.GONE);
            fillProducts(productSearch);
            if (productSearch.getHits()
                    .size() > 0)
            {
                // Only a null list is replaced, so once set, the same refinements object is kept
                // across later pages and reloads.
                if (refinements == null)
                {
                    refinements = productSearch.getRefinements();
                }
                if (sortingOptions == null)
                {
                    sortingOptions = productSearch.getSortingOptions();
                }
            } else
            {
                // An empty later page leaves existing rows on screen and keeps the no-items view
                // hidden.
                if (adapterList != null && adapterList.size() == 0)
                {
                    getView().findViewById(R.id.no_items).setVisibility(View.VISIBLE);
                }
            }
            // The buttons are disabled in onCreateView and enabled once any result arrives,
            // whether it is empty or not.
            setFilterClickability(getView(), true);

        }

        @Override
        public void onLoaderReset(Loader<ProductSearch> loader) {

        }
    };

    /**
     * Each of the four buttons may be missing from the layout, so each lookup is null-checked
     * separately.
     */
    private void setFilterClickability(View view, boolean enabled) {
        View button = view.findViewById(R.id.productListFilterButton);
        if (button != null) {
            button.setEnabled(enabled);
        }

        button = view.findViewById(R.id.productListSortButton);
        if (button != null) {
            button.setEnabled(enabled);
        }

        button = view.findViewById(R.id.productListMoreRows);
        if (button != null) {
            button.setEnabled(enabled);
        }

        button = view.findViewById(R.id.productListOneRow);
        if (button != null) {
            button.setEnabled(enabled);
        }

    }


    /**
     * Kept apart from the product image callback so that results reach the row's SwatchList and
     * not its product image.
     */
    protected final LoaderManager.LoaderCallbacks<ImageResponseHolder> imageSwatchLoaderCallback =
            new LoaderManager.LoaderCallbacks<ImageResponseHolder>() {
                @Override
                public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle bundle) {
                    return new ImageLoader(getActivity(), bundle);
                }

                @Override
                public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder data) {
                    setSwatchImageLoaderResult(data);
                }

                @Override
                public void onLoaderReset(Loader<ImageResponseHolder> loader) {
                }
            };

    /**
     * Routes results to the row's promo badge view.
     */
    protected final LoaderManager.LoaderCallbacks<ImageResponseHolder> imagePromoLoaderCallback =
            new LoaderManager.LoaderCallbacks<ImageResponseHolder>() {
                @Override
                public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle bundle) {
                    return new ImageLoader(getActivity(), bundle);
                }

                @Override
                public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder data) {
                    setImagePromoLoaderResult(data);
                }

                @Override
                public void onLoaderReset(Loader<ImageResponseHolder> loader) {
                }
            };

    /**
     * The arguments bundle created here also stores TOTAL_LOADED and INDEXAT later, because the
     * fragment reads and writes its paging state through getArguments().
     */
    public static ProductListFragment newInstance(String categoryId, String categoryName, String searchString) {
        ProductListFragment fragment = new ProductListFragment();

        // Supply args input as an argument.
        Bundle args = new Bundle();
        args.putString(CATEGORYID, categoryId);
        args.putString(CATEGORYNAME, categoryName);
        args.putString(SEARCHSTRING, searchString);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called only when a new adapter is built, so the count shown is the total from the first page
     * of each result set.
     */
    private void setTitle(ProductSearch products) {

        ToolbarUtil.showCategoryInfo(getArguments().getString(CATEGORYNAME), getActivity(), products.getTotal(),
                                     getView());
    }

    /**
     * Appends one loaded page to adapterList. When no adapter exists (first load, or after
     * applying a filter or ordering), it also builds a fresh adapter and resets the counters and
     * the expected total.
     */
    private void fillProducts(ProductSearch products) {

        // A freshly set adapter already shows the whole list, so the range-insert notice below is
        // sent only when appending to an existing adapter.
        boolean adapterInited = false;

        if (adapter == null) {

            adapterInited = true;
            setTitle(products);
            initAdapter();

            // Image loader IDs restart at their bases for each new result set.
            loaderOffsetProductImage = LoaderConstants.PRODUCT_LIST_IMAGE_LOADER_ID;
            loaderOffsetSwatch = LoaderConstants.PRODUCT_SWATCH_IMAGE_LOADER_ID;
            loaderOffsetPromo = LoaderConstants.PRODUCT_LIST_IMAGE_PROMO_LOADER_ID;
            // Resets the running count for the new result set, and the total becomes the ceiling
            // for paging.
            getArguments().putInt(TOTAL_LOADED, 0);
            totalToExpect = (int) products.getTotal();
        }

        int remainingRows;
        int nextProductIndex = 0;
        int countBefore = 0;
        // Row count before this page, used as the insert position below.
        int rowsBefore = adapterList.size();
        // When the first page reports a total of 0, or a page has no hits, this guard fails and
        // nothing is added, so adapterList stays empty and onLoadFinished can show the no-items
        // view.
        if (totalToExpect > getArguments().getInt(TOTAL_LOADED) && products.getHits().size() > 0) {
            // Fills full rows and puts the leftover in a last row of 1 to numberOfItemsOnRow hits.
            // For example, 5 hits at 2 per row make rows of 2, 2 and 1, and 4 hits make 2 and 2. A
            // page's short last row is never topped up by the next page.
            remainingRows = products.getHits().size();
            while (remainingRows > numberOfItemsOnRow) {
                nextProductIndex = putProductsInARow(numberOfItemsOnRow, nextProductIndex,
                        products.getHits());
                remainingRows -= numberOfItemsOnRow;
            }

            // Only read to add this page's hit count to the running total.
            countBefore = getArguments().getInt(TOTAL_LOADED);
            putProductsInARow(remainingRows, nextProductIndex, products.getHits());

            getArguments().putInt(TOTAL_LOADED, products.getHits().size() + countBefore);
        } else {
            // Nothing more comes: paging stops at what is loaded.
            totalToExpect = getArguments().getInt(TOTAL_LOADED);
        }

        if (!adapterInited) {
            // The rows this page added follow the rows already listed. For example, 20 items at 2
            // per row and a page of 10 insert rows 10 to 14.
            int newCount = adapterList.size() - rowsBefore;
            adapter.notifyItemRangeInserted(rowsBefore, newCount);
        }

        // Lets the scroll listener request the next page, and hides the central spinner that the
        // scroll listener or an apply call showed.
        loadingNewData = false;
        getView().findViewById(R.id.image_loader_central).setVisibility(View.GONE);

    }

    /**
     * Copies timesInARow hits from nextProductIndex into a new array, appends it as one row, and
     * returns the index after the last hit taken. Callers size the count so that it never runs
     * past the list. A count of 0 appends an empty array.
     */
    private int putProductsInARow(int timesInARow, int nextProductIndex, List<ProductSearchHit> products) {

        ProductSearchHit[] productsRow = new ProductSearchHit[timesInARow];
        for (int i = 0; i < timesInARow; i++) {
            productsRow[i] = products.get(nextProductIndex++);
        }
        adapterList.add(productsRow);
        return nextProductIndex;
    }

    /**
     * The new row list is the one fillProducts then fills. Setting the adapter on the RecyclerView
     * replaces whatever list was shown before.
     */
    private void initAdapter() {

        adapterList = new ArrayList<ProductSearchHit[]>();
        adapter = new ProductListAdapter(this, adapterList, numberOfItemsOnRow);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the row width from resources, then resets the paging counters. The arguments bundle is
     * kept when the fragment is recreated, so old counts would remain in it otherwise.
     */
    @SuppressWarnings("unchecked")
    /**
     * Called when the Fragment is created.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setListForMultiRows();
        adapterList = new ArrayList<ProductSearchHit[]>();
        getArguments().putInt(TOTAL_LOADED, 0);
        getArguments().putInt(INDEXAT, 0);
        if (bundle == null)
        {
            // First creation starts the product loader; a recreated fragment goes to the else
            // branch.
            getLoaderManager().initLoader(LoaderConstants.PRODUCT_LIST_LOADER_ID, getArguments(), productLoaderCallback);
        } else
        {
            // Restores the lists written by onSaveInstanceState; the casts are unchecked because
            // they come back as Serializable.
            List<ProductSearchRefinement> refinementslist =
                    (List<ProductSearchRefinement>) bundle.getSerializable(REFINEMENTS_KEY);
            if (refinementslist != null)
            {
                refinements = refinementslist;
            }
            sortId = bundle.getString(SORTID_KEY);
            sortingOptions = (List<SortingOption>) bundle.getSerializable(SORTINGOPTIONS_KEY);
            // A filter or sort dialog that was open is restored without its list and callback,
            // so they are handed to it again.
            filterFragment = (FilterFragment) getFragmentManager().findFragmentByTag(FILTERFRAGMENTTAG);
            if (filterFragment != null)
            {
                filterFragment.setRefinementslist(refinements, this);
            }
            orderChoiceFragment = (OrderChoiceFragment) getFragmentManager().findFragmentByTag(ORDERCHOICEFRAGMENTTAG);
            if (orderChoiceFragment != null)
            {
                orderChoiceFragment.setOrderChoicelist(sortingOptions, this, sortId);
            }
            // restartLoader drops any retained result and loads page 0 again, using the restored
            // refinements and sortId.
            getLoaderManager().restartLoader(LoaderConstants.PRODUCT_LIST_LOADER_ID, getArguments(), productLoaderCallback);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Restore state
        if (savedInstanceState != null && numberOfItemsOnRow > 0) {
            // The saved value is a row position multiplied by the row width at save time. Dividing
            // turns it back into a row: row 7 at 2 per row is saved as 14 and restored to 7.
            int lastVisibleItem = savedInstanceState.getInt(FIRST_VISIBLE_POSITION_IN_LIST);
            layoutManager.scrollToPosition(lastVisibleItem / numberOfItemsOnRow);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // One listener at a time: each start replaces the one an earlier start added.
        recyclerView.clearOnScrollListeners();
        // Pages in more hits as the user scrolls, and after scrolling stops it refreshes rows
        // whose images are still pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int currentTotal = getArguments().getInt(TOTAL_LOADED);
                // Converts "8 items before the end" into a row index. For example, with 40 loaded
                // at 2 per row, (40 - 8) / 2 = 16, so the next page is requested once a row past
                // 16 becomes visible.
                int threshold = currentTotal - 8;
                threshold = threshold / numberOfItemsOnRow;
                if (totalToExpect > currentTotal && !loadingNewData && lastVisibleItemPosition > threshold) {

                    // The next page starts at the number of hits already loaded.
                    getArguments().putInt(INDEXAT, getArguments().getInt(TOTAL_LOADED));
                    getView().findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);
                    getLoaderManager().restartLoader(LoaderConstants.PRODUCT_LIST_LOADER_ID, getArguments(), productLoaderCallback);
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        // shortly after scrolling stops, refresh visible rows whose images are still loading
                        Handler handler = new Handler();
                        // The Handler is created on the main thread, so this runs on the main
                        // thread after the 400 ms delay.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                                    ProductsViewHolder holder =
                                            (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    if (holder != null)
                                    {
                                        if (holder.productsRow != null) {
                                            for (int j = 0; j < holder.productsRow.getNumberOfChildren(); j++)
                                            {
                                                // One pending image is enough to rebind the whole
                                                // row, so the loop breaks after the first one and
                                                // each row is notified at most once.
                                                if (holder.productsRow.isImageLoaderVisible(j))
                                                {
                                                    if (adapter != null)
                                                    {
                                                        adapter.notifyItemChanged(i);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }, 400);

                        break;
                    default:
                        break;
                }
            }
        });

        // Listeners are set in each onStart on the current view; taps do nothing until the
        // matching list exists.
        View button = getView().findViewById(R.id.productListFilterButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startFilterFragment();
                }
            });
        }

        button = getView().findViewById(R.id.productListSortButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startOrderChoiceFragment();
                }
            });
        }

    }

    private void startOrderChoiceFragment() {

        // Sorting options exist only after a non-empty page, or after being restored from saved
        // state, so the dialog cannot open before that.
        if (sortingOptions != null)
        {
            orderChoiceFragment = OrderChoiceFragment.newInstance();
            orderChoiceFragment.setOrderChoicelist(sortingOptions, this, sortId);
            orderChoiceFragment.show(getFragmentManager(), ORDERCHOICEFRAGMENTTAG);
        }
    }

    /**
     * Refinements are null until a non-empty page arrives or saved state is restored, so a tap
     * before that opens nothing.
     */
    private void startFilterFragment() {

        if (refinements != null)
        {
            filterFragment = FilterFragment.newInstance();
            filterFragment.setRefinementslist(refinements, this);
            filterFragment.show(getFragmentManager(), FILTERFRAGMENTTAG);
        }
    }

    /**
     * Inflates the product list and wires up the row-count buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the attach flag has no effect and the view is returned unattached for
        // the framework to add.
        View view = inflater.inflate(R.layout.view_productlist, null, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Marks the button that matches the current row width as activated.
        if (numberOfItemsOnRow == 1)
        {
            prepareProductListRowButtons(view, true);
        } else
        {
            prepareProductListRowButtons(view, false);
        }
        View moreRows = view.findViewById(R.id.productListMoreRows);
        moreRows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old width lets switchRowCount keep roughly the same hits in view.
                int oldRowCount = numberOfItemsOnRow;
                setListForMultiRows();
                prepareProductListRowButtons(getView(), false);
                switchRowCount(oldRowCount);
            }
        });

        View oneRow = view.findViewById(R.id.productListOneRow);
        oneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldRowCount = numberOfItemsOnRow;
                numberOfItemsOnRow = 1;
                prepareProductListRowButtons(getView(), true);
                switchRowCount(oldRowCount);
            }
        });
        // Disabled until the first load result, which re-enables the buttons in onLoadFinished.
        setFilterClickability(view, false);

        return view;
    }

    /**
     * Flattens every row back into one hit list, cuts it again at the current numberOfItemsOnRow,
     * and swaps in a new adapter built on the new list. Short rows left at page boundaries are
     * merged by this re-cut. Later pages append to this new adapter through fillProducts.
     */
    public void switchRowCount(int oldRowCount) {

        List<ProductSearchHit> tempResult = new ArrayList<ProductSearchHit>();
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();

        for (int i = 0; i < adapterList.size(); i++)
        {
            ProductSearchHit[] productRow = (ProductSearchHit[]) adapterList.get(i);
            for (int j = 0; j < productRow.length; j++)
            {
                tempResult.add(productRow[j]);
            }
        }
        adapterList = new ArrayList<ProductSearchHit[]>();
        int index = 0;
        int remainingRows = tempResult.size();
        while (remainingRows > numberOfItemsOnRow) {
            index = putProductsInARow(numberOfItemsOnRow, index, tempResult);
            remainingRows -= numberOfItemsOnRow;
        }
        putProductsInARow(remainingRows, index, tempResult);

        adapter = new ProductListAdapter(this, adapterList, numberOfItemsOnRow);
        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(adapter);
        // Maps the first visible row through its item index. For example, row 6 at 2 per row is
        // item 12, which becomes row 12 at 1 per row. Going from 1 back to 2, row 12 becomes 12 *
        // 1 / 2 = 6, and integer division rounds down.
        recyclerView.getLayoutManager().scrollToPosition(firstVisibleItem * oldRowCount / numberOfItemsOnRow);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {

        if (recyclerView != null)
        {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Stores the last visible row as an item index (row times width), which
            // onActivityCreated divides back.
            int firstVisibleItem = lm.findLastVisibleItemPosition();
            outstate.putInt(FIRST_VISIBLE_POSITION_IN_LIST, firstVisibleItem * numberOfItemsOnRow);
        }
        if (refinements != null)
        {
            outstate.putSerializable(REFINEMENTS_KEY, (Serializable) refinements);
        }
        if (sortId != null)
        {
            outstate.putString(SORTID_KEY, sortId);
        }
        if (sortingOptions != null)
        {
            outstate.putSerializable(SORTINGOPTIONS_KEY, (Serializable) sortingOptions);
        }

        super.onSaveInstanceState(outstate);

    }

    private void prepareProductListRowButtons(View view, boolean oneRow) {

        view.findViewById(R.id.productListOneRow)
                .setActivated(oneRow);
        view.findViewById(R.id.productListMoreRows)
                .setActivated(!oneRow);
    }

    /**
     * Requires the fragment to be attached, because it calls getString. A resource value that is
     * not a number makes parseInt throw.
     */
    private void setListForMultiRows() {

        numberOfItemsOnRow = 2;
        String rows = getString(R.string.numberOfItemsOnRow);
        if (rows != null)
        {
            numberOfItemsOnRow = Integer.parseInt(rows);
        }
    }

    /**
     * The result's page index is the adapter row and its target ID is the child within that row.
     * When the row is off screen, the holder is null and the image is dropped; the idle-scroll
     * refresh rebinds rows still showing a loader.
     */
    @Override
    protected void setImageLoaderResult(ImageResponseHolder result) {

        ProductsViewHolder holder =
                (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(result.getPageIndex());

        if (holder != null)
        {
            View view = holder.productsRow.getChildAt(result.getTargetId());
            if (view != null && view.findViewById(R.id.product_image) != null)
            {
                ((SpinnerView) view.findViewById(R.id.product_image)).setData(result, this);
            }
        }
    }

    /**
     * Uses the same row and child addressing as setImageLoaderResult, but hands the result to the
     * row's SwatchList and refreshes the child's drawable state.
     */
    protected void setSwatchImageLoaderResult(ImageResponseHolder result) {

        ProductsViewHolder holder =
                (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(result.getPageIndex());
        if (holder != null)
        {
            View view = holder.productsRow.getChildAt(result.getTargetId());
            if (view != null)
            {
                ((SwatchList) view.findViewById(R.id.swatchlist)).showSwatchResult(result, this);
                view.refreshDrawableState();
            }
        }
    }

    /**
     * Uses the same row and child addressing as setImageLoaderResult, but targets the promo badge
     * view.
     */
    protected void setImagePromoLoaderResult(ImageResponseHolder result) {

        ProductsViewHolder holder =
                (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(result.getPageIndex());
        if (holder != null)
        {
            View view = holder.productsRow.getChildAt(result.getTargetId());
            if (view != null)
            {
                ((SpinnerView) view.findViewById(R.id.promoBadge)).setData(result, this);
            }
        }
    }

    @Override
    public void onClickOnCategory(String categoryId, String categoryName) {

        // not relevant in this fragment
    }

    @Override
    public void onClickOnBanner(String categoryId, String categoryName) {

        // not relevant in this fragment
    }

    /**
     * Product sets open SelectedLookActivity with their name; all other products open the detail
     * page.
     */
    @Override
    public void onClickOnProduct(String productId, boolean isProductSet, String productName) {

        if (isProductSet)
        {
            Intent intent = SelectedLookActivity.createIntent(getActivity(), productId, productName);
            startActivity(intent);
        } else
        {
            // start the product detail page
            Intent intent = ProductDetailActivity.createIntent(getActivity(), productId);
            startActivity(intent);
        }
    }

    public void onClickOnSwatchImage(String productId, String colorName) {

        // start the product detail page with selection of the tapped color
        Intent intent = ProductDetailActivity.createIntent(getActivity(), productId, colorName);
        startActivity(intent);
    }

    /**
     * The ID is incremented before use, so IDs run from base+1 to base+31 and then wrap.
     * Restarting an ID already in use replaces that earlier load. The product must be a
     * ProductSearchHit, because it is cast without a check.
     */
    public synchronized void startImageLoader(Product product, int layout, int pageindex) {

        if (loaderOffsetProductImage - LoaderConstants.PRODUCT_LIST_IMAGE_LOADER_ID > 30)
        {
            loaderOffsetProductImage = LoaderConstants.PRODUCT_LIST_IMAGE_LOADER_ID;
        }
        loaderOffsetProductImage++;
        LayoutType layoutType =
                ((ProductSearchHit) product).isProductSet() ? LayoutType.PRODUCTSET : LayoutType.PRODUCTS;
        // While a color refinement is checked, the first swatch image stands in for the product
        // image. Products without swatches keep their own link.
        if (doColorImageReplacement && ((ProductSearchHit) product).getSwatchColors()
                .size() > 0)
        {
            String imageurl = ((ProductSearchHit) product).getSwatchColors()
                    .get(0)
                    .getLink();
            getLoaderManager().restartLoader(loaderOffsetProductImage,
                                             createLoaderBundle(imageurl, layout, "", "", product.getId(), pageindex,
                                                                                 layoutType), imageLoaderCallback)
                    .forceLoad();
        } else
        {
            getLoaderManager().restartLoader(loaderOffsetProductImage,
                                             createLoaderBundle(((ProductSearchHit) product).getLink(), layout, "", "",
                                                                product.getId(), pageindex, layoutType),
                                             imageLoaderCallback).forceLoad();
        }
    }

    /**
     * Returns true when any value of the refinement with attribute ID "c_refinementColor" is
     * checked. A null refinements list gives false.
     */
    private boolean isColorFilterActive() {

        if (refinements != null)
        {
            for (int i = 0; i < refinements.size(); i++)
            {
                ProductSearchRefinement refinement = refinements.get(i);
                if ("c_refinementColor".equals(refinement.getAttributeId()))
                {
                    for (int j = 0; j < refinement.getProductSearchRefinementValues()
                            .size(); j++)
                    {
                        if (refinement.getProductSearchRefinementValues()
                                .get(j).isChecked())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses post-increment, so IDs run from base to base+30 before wrapping. These loads use
     * restartLoader without forceLoad, unlike startImageLoader.
     */
    public synchronized void startSwatchImageLoader(SwatchColor swatchColor,
                                                    int layout, int pageIndex, Product product) {

        if (loaderOffsetSwatch - LoaderConstants.PRODUCT_SWATCH_IMAGE_LOADER_ID > 30)
        {
            loaderOffsetSwatch = LoaderConstants.PRODUCT_SWATCH_IMAGE_LOADER_ID;
        }
        LayoutType layoutType = LayoutType.SWATCH;
        getLoaderManager().restartLoader(loaderOffsetSwatch++,
                                         createLoaderBundle(swatchColor.getLink(), layout, "", "", product.getId(),
                                                            pageIndex, layoutType, swatchColor.getName()),
                                         imageSwatchLoaderCallback);
    }

    /**
     * Reads the first promotion, so the product must have at least one. Its IDs rotate the same
     * way as the swatch IDs.
     */
    public synchronized void startPromoImageLoader(Product product, int layout, int pageIndex) {

        if (loaderOffsetPromo - LoaderConstants.PRODUCT_LIST_IMAGE_PROMO_LOADER_ID > 30)
        {
            loaderOffsetPromo = LoaderConstants.PRODUCT_LIST_IMAGE_PROMO_LOADER_ID;
        }
        LayoutType layoutType = ((ProductSearchHit) product).isProductSet() ? LayoutType.PRODUCTSET : LayoutType.PRODUCTS;
        Promotion promotion = ((ProductSearchHit) product).getPromotions()
                .get(0);
        getLoaderManager().restartLoader(loaderOffsetPromo++,
                                         createLoaderBundle(promotion.getImageUrl(), layout, "", "", product.getId(),
                                                            pageIndex, layoutType), imagePromoLoaderCallback);
    }

    @Override
    public void onClickOnApplyFilters() {
        // Setting the adapter to null makes the next fillProducts treat the result as a fresh
        // first page, with a new title, new counters and a new adapter. The old rows stay on
        // screen until that result arrives.
        adapterList = new ArrayList<ProductSearchHit[]>();
        adapter = null;
        ApplicationComponent component =
                DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
        // Logs the refinements as they stand when the filter is applied; the analytics service
        // comes from a component built for this one call.
        component.getAnalyticsService().logProductFilter(getActivity(), refinements);

        getArguments().putInt(INDEXAT, 0);
        getView().findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(LoaderConstants.PRODUCT_LIST_LOADER_ID, getArguments(), productLoaderCallback);
    }

    @Override
    public void onClickOnApplyOrdering(SortingOption sortingOptions) {
        // The parameter shadows the field of the same name, so the stored sortingOptions list is
        // not changed; only sortId is set before the list resets and reloads from index 0.
        sortId = sortingOptions.getId();
        adapterList = new ArrayList<ProductSearchHit[]>();
        adapter = null;
        getArguments().putInt(INDEXAT, 0);
        getView().findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(LoaderConstants.PRODUCT_LIST_LOADER_ID, getArguments(), productLoaderCallback);
    }

}
