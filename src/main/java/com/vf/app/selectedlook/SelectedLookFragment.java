/*
 * Shows a selected look: a product list inherited from ProductSetFragment plus a header image and
 * a title for the set. onCreate starts two loaders with the fragment arguments, the parent's set
 * loader and a product search on the product id. When that search finishes, the first hit's link
 * is loaded into the header image and its name becomes the title.
 */
package com.vf.app.selectedlook;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.ProductSearchLoader;
import com.vf.app.loader.callback.ImageLoaderCallback;
import com.vf.app.loader.callback.LoadImageCallBack;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.productset.ProductSetFragment;
import com.vf.app.views.SpinnerImageView;
import com.vf.app.views.SpinnerView;

import java.util.ArrayList;

public class SelectedLookFragment extends ProductSetFragment implements SpinnerView.Callback {

    private static final String PRODUCTID = "productId";
    private static final String PRODUCTNAME = "productName";

    protected SpinnerImageView lookImage;

    /**
     * The id and name are stored as arguments, and both loaders later receive them as their
     * bundle.
     */
    public static SelectedLookFragment newInstance( String id, String name) {
        SelectedLookFragment fragment = new SelectedLookFragment();
        Bundle productIdBundle = new Bundle();
        productIdBundle.putString( PRODUCTID, id);
        productIdBundle.putString( PRODUCTNAME, name);
        fragment.setArguments( productIdBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // recyclerView is declared in ProductSetFragment; assigning it here points the inherited
        // list at this layout's list view.
        View rootView = inflater.inflate( R.layout.view_lookandsetlist, null, true);
        recyclerView = (RecyclerView) rootView.findViewById( R.id.list);
        lookImage = (SpinnerImageView) rootView.findViewById( R.id.productSetImage);
        return rootView;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        // The per-row item count comes from a string resource parsed as an int, so a non-numeric
        // value would throw NumberFormatException.
        String numberOfItems = getString( R.string.numberOfItemsOnRow);
        if ( numberOfItems != null) {
            numberOfItemsOnRow = Integer.parseInt( numberOfItems);
        }

        // adapterList starts empty on every creation, before either loader delivers data.
        adapterList = new ArrayList<>();
        // init loader, restart when data is restored
        if ( savedInstanceState == null) {
            getLoaderManager().initLoader( LoaderConstants.PRODUCT_SET_LOADER_ID, getArguments(), productSetLoaderCallback );
            getLoaderManager().initLoader( LoaderConstants.PRODUCT_SEARCH, getArguments(), productSetDetailLoaderCallback );
        } else {
            // restartLoader discards any loader kept under these ids, so after a restore both
            // requests run again.
            getLoaderManager().restartLoader( LoaderConstants.PRODUCT_SET_LOADER_ID, getArguments(), productSetLoaderCallback );
            getLoaderManager().restartLoader( LoaderConstants.PRODUCT_SEARCH, getArguments(), productSetDetailLoaderCallback );
        }
    }

    // get set details for the "look and set"
    protected final LoaderManager.LoaderCallbacks<ProductSearch> productSetDetailLoaderCallback = new LoaderManager.LoaderCallbacks<ProductSearch>() {

        @Override
        public Loader<ProductSearch> onCreateLoader( int id, Bundle bundle) {
            // A missing product id falls back to an empty query rather than null.
            String query = "";
            if ( bundle.getString( PRODUCTID) != null) {
                query = bundle.getString( PRODUCTID);
            }
            return new ProductSearchLoader( getActivity(), query);
        }

        @Override
        public void onLoadFinished( Loader<ProductSearch> loader, ProductSearch productSearch) {
            getSetDetails( productSearch);
        }

        @Override
        public void onLoaderReset( Loader<ProductSearch> loader) {

        }
    };
    // get the details for the product set
    protected void getSetDetails( ProductSearch productSearch) {
        // A search with a total of zero does nothing, so the header image and title stay as they
        // were.
        if ( productSearch.getTotal() != 0) {
            ProductSearchHit hit = productSearch.getHits().get( 0);
            // The progress view inside lookImage is made visible before the image request starts.
            lookImage.findViewById( R.id.image_loader).setVisibility( View.VISIBLE);
            ImageLoaderCallback imageLoaderCallback = new ImageLoaderCallback( getActivity(), new LoadImageCallBack( lookImage));
            Bundle setImageLoaderBundle = new Bundle();
            setImageLoaderBundle.putString( "URL", hit.getLink());
            // Restarting under this fixed id replaces any earlier image load, and forceLoad starts
            // it at once.
            Loader loader = getLoaderManager().restartLoader( 20000, setImageLoaderBundle, imageLoaderCallback);
            loader.forceLoad();
            setTitle( hit.getProductName());
        }
    }

    private void setTitle( String productName) {
        TextView title = (TextView) getView().findViewById( R.id.productListTitle);
        title.setText( productName);
        SlidingActivity.showSissyBoyTitle( productName, getActivity());

        // When this SlidingActivity check returns true, the layout title is hidden and only the
        // title passed to the activity helper above stays visible.
        if (SlidingActivity.isSissyBoy(getActivity())) {
            title.setVisibility(View.GONE);
        }
    }
}
