/*
 * Shows a carousel of "looks" for the shopper's stored gender and, below it, the products that
 * make up the selected look. onCreate starts a search loader for the looks. When that search
 * finishes, the carousel gets one page per look, up to a fixed cap. Each page shown, whether the
 * first one or one reached by swiping, starts its own image loader and a product-set request for
 * that look. The inherited product-set callback then fills the product rows through getSetImages.
 * The looks list and the inherited adapter, recycler view and loader offset are shared across
 * these callbacks.
 */
package com.vf.app.shopbylook;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.models.LayoutType;
import com.vf.app.productsearch.ProductsLoader;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.productset.ProductSetFragment;
import com.vf.app.productset.models.Lookdetails;
import com.vf.app.views.PageSwipedListener;
import com.vf.app.views.SpinnerCarouselView;
import com.vf.app.views.SpinnerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopByLookFragment extends ProductSetFragment implements SpinnerView.Callback {

    private static final String CATEGORYID = "categoryId";
    private static final String CATEGORYNAME = "categoryName";
    /**
     * Caps how many carousel pages are built, however many looks the search returns.
     */
    private static int MAX_ITEMS = 10;
    /**
     * Holds every hit from the last looks search, including any past the cap; swipe positions
     * index into it.
     */
    private List<ProductSearchHit> looks;
    private int currentLook = 0;


    /**
     * Loads the looks and builds the carousel from them.
     */
    private final LoaderManager.LoaderCallbacks<ProductSearch> looksLoaderCallback = new LoaderManager.LoaderCallbacks<ProductSearch>() {
        @Override
        public Loader<ProductSearch> onCreateLoader(final int id, final Bundle args) {
            // The search category depends only on the stored gender: male gets "Looks men", and
            // any other value gets "Looks women".
            Gender gender = ServiceFactory.getAuthStorage().getGender(getActivity());
            String category = "Looks women";
            if (gender.equals(Gender.MALE))
                category = "Looks men";
            return new ProductsLoader(getActivity(), category, 0, Collections.emptyList(), null);
        }

        @Override
        public void onLoadFinished(final Loader<ProductSearch> loader, final ProductSearch result) {
            looks = result.getHits();
            // An empty result hides the carousel entirely and starts no image or detail loads.
            if(result.getHits().size()==0){
                getView().findViewById(R.id.looks_caroussel).setVisibility(View.GONE);
            }else {
                getView().findViewById(R.id.looks_caroussel).setVisibility(View.VISIBLE);
                List<ProductSearchHit> items = result.getHits();
                // The page count is the smaller of the hit count and MAX_ITEMS, so 25 hits give 10
                // pages and 4 hits give 4.
                int max = items.size();
                if(max > MAX_ITEMS)
                    max = MAX_ITEMS;

                ((SpinnerCarouselView) getView().findViewById(R.id.looks_caroussel)).setNumberOfPages(max, new PageSwipedListener(new PageSwipedListener.OnViewPagerScroll() {
                    @Override
                    public void afterScroll(int position) {
                        // Swiping loads only the image for the page that is now shown and
                        // refreshes the details below it for that look.
                        loadCarouselImage(looks.get(position), position);
                        fillLooksDetails(position);
                    }
                }));

                // The first page has no swipe event, so its image and details are loaded here
                // directly.
                if (max > 0) {
                    loadCarouselImage(items.get(0), 0);
                    fillLooksDetails(0);
                }
            }
        }

        @Override
        public void onLoaderReset(final Loader<ProductSearch> loader) {
        }

    };



    /**
     * Each carousel position uses its own loader id, LOOKS_IMAGE_LOADER plus the position, so
     * loading one page's image does not restart another page's loader; forceLoad starts the load
     * at once.
     */
    private void loadCarouselImage(ProductSearchHit item, int i) {
        getLoaderManager()
                .restartLoader(LoaderConstants.LOOKS_IMAGE_LOADER + i,
                        createLoaderBundle(item.getLink(), R.id.looks_caroussel, "", "", "", i, LayoutType.LOOKSCAROUSSEL),
                        imageLoaderCallback).forceLoad();
    }

    public static ShopByLookFragment newInstance() {
        ShopByLookFragment shopTheLookFragment = new ShopByLookFragment();
        Bundle bundle = new Bundle();
        shopTheLookFragment.setArguments(bundle);
        return shopTheLookFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Gender gender = ServiceFactory.getAuthStorage().getGender(getActivity());
        // Stores the gender's category id and name in the fragment arguments, which are then
        // passed along with the looks loader request.
        getArguments().putString(CATEGORYID, Gender.genderToCategoryId(gender.getGenderValue()));
        getArguments().putString(CATEGORYNAME, Gender.genderToCategoryName(gender.getGenderValue()));
        // The number of products per row comes from a string resource and replaces the inherited
        // default.
        final String numberOfItemsOnRowValue = getString(R.string.numberOfItemsOnRow);
        if (numberOfItemsOnRowValue != null)
            numberOfItemsOnRow = Integer.parseInt(numberOfItemsOnRowValue);

        adapterList = new ArrayList<>();
        // The looks search is started here, before the view exists.
        getLookImages();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The scroll view takes focus ahead of its children, so a child such as the recycler view
        // cannot pull focus onto itself.
        View view = inflater.inflate(R.layout.fragment_shopbylook, null, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        ScrollView scroll = (ScrollView) view.findViewById(R.id.lookScroller);
        scroll.setFocusableInTouchMode(true);
        scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        return view;
    }
    private void getLookImages() {

        getLoaderManager().restartLoader(LoaderConstants.LOOKS_LOADER_ID, getArguments(), looksLoaderCallback);
    }

    /**
     * Resets the detail area for the look at this position and requests that look's product set.
     */
    private void fillLooksDetails(int position) {
        // Cancels any product-set load still running for an earlier look before a new one is
        // requested.
        if (getLoaderManager().getLoader(LoaderConstants.PRODUCT_SET_LOADER_ID) != null) {
            getLoaderManager().getLoader(LoaderConstants.PRODUCT_SET_LOADER_ID).cancelLoad();
        }
        getView().findViewById(R.id.looks_lookTitle).setVisibility(View.GONE);
        getView().findViewById(R.id.listcontainer).setVisibility(View.GONE);
        ((TextView)getView().findViewById(R.id.lookstitle)).setText(getString(R.string.shopbylook_title));
        ((TextView) getView().findViewById(R.id.looks_lookTitle)).setText(looks.get(position).getProductName());
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCTID, looks.get(position).getProductId());
        // Reusing PRODUCT_SET_LOADER_ID for every look means only the latest selection has a
        // product-set loader.
        getLoaderManager().restartLoader(LoaderConstants.PRODUCT_SET_LOADER_ID, bundle, productSetLoaderCallback);

        // This central spinner stays visible until getSetImages hides it once the products are in.
        getView().findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);

    }

    /**
     * Splits the look's products into rows of numberOfItemsOnRow, shows the title and list again,
     * and hides the spinner.
     */
    @Override
    protected void getSetImages(Lookdetails lookdetails) {
        getView().findViewById(R.id.looks_lookTitle).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.listcontainer).setVisibility(View.VISIBLE);
        initAdapter();
        int number2LoadTogheter = lookdetails.getLookProducts().size();
        int offset = 0;
        // With 7 products and 3 per row, the loop fills rows of 3 and 3, and the last call gets
        // the remaining 1. With exactly 6, the loop runs once and the last call gets 3. Each call
        // returns the offset where the next row starts.
        while (number2LoadTogheter > numberOfItemsOnRow) {
            offset = putProductsInARow(numberOfItemsOnRow, offset, lookdetails.getLookProducts());
            number2LoadTogheter -= numberOfItemsOnRow;
        }
        putProductsInARow(number2LoadTogheter, offset, lookdetails.getLookProducts());

        getView().findViewById(R.id.image_loader_central).setVisibility(View.GONE);

        // Product image loaders are numbered starting from PRODUCT_SET_IMAGE_LOADER_ID.
        loaderOffset = LoaderConstants.PRODUCT_SET_IMAGE_LOADER_ID;
        adapter.notifyDataSetChanged();
    }


}
