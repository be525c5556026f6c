/*
 * Screen that shows a product list for either a category or a search term inside a
 * ProductListFragment. Its intents carry a category id, a search string and a display name; when
 * the name is present the fragment is created at once from those extras. Without a name, a
 * CategoryLoader resolves the category id, and categoryWasLoaded builds the fragment from the
 * loaded name and id, with the search string held in a field until then. On recreation the
 * existing fragment is found by its tag rather than built again.
 */
package com.vf.app.productsearch;

import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.categories.models.RootCategory;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.CategoryLoader;
import com.vf.app.menu.SlidingActivity;

public class ProductListActivity extends SlidingActivity {
    private ProductListFragment productListFragment;
    /**
     * Extra keys written by the two intent factories and read back in onCreate and the loader
     * callback.
     */
    private static final String CATEGORYNAME = "categoryName", SEARCHSTRING = "searchString", CATEGORYID = "categoryId";

    private static final String TAG_PRODUCTS = "productListFragment";
    /**
     * Holds the search term between starting the category loader and categoryWasLoaded, which
     * hands it to the fragment.
     */
    private String searchString = "";

    @Override
    public String getTrackingName() {
        return "PRODUCT_LIST_ACTIVITY";
    }

    public static Intent createIntent(Context context, String categoryId, String categoryName) {
        Intent result = new Intent(context, ProductListActivity.class);
        result.putExtra(CATEGORYID, categoryId);
        result.putExtra(SEARCHSTRING, "");
        result.putExtra(CATEGORYNAME, categoryName);
        return result;
    }

    /**
     * Search intents carry an empty category id and a title made by formatting the localized
     * search_term text with the term, which then serves as the screen title.
     */
    public static Intent createSearchIntent(Context context, String searchString) {
        Intent result = new Intent(context, ProductListActivity.class);
        result.putExtra(CATEGORYID, "");
        result.putExtra(SEARCHSTRING, searchString);
        String title = ServiceFactory.getLocalisationService().getTextResource(context, R.string.search_term, "");
        title = String.format(title, searchString);
        result.putExtra(CATEGORYNAME, title);
        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_commonbase);
        if (savedInstanceState == null) {
            String categoryId=getIntent().getStringExtra(CATEGORYID);
            String categoryName = getIntent().getStringExtra(CATEGORYNAME);
            String searchString = getIntent().getStringExtra(SEARCHSTRING);

            // Both factories here set a name; the loader branch handles an intent whose name extra
            // is absent.
            if (null != categoryName) {
                productListFragment = ProductListFragment.newInstance(categoryId, categoryName, searchString);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame, productListFragment, TAG_PRODUCTS);
                ft.commit();
            } else {
                this.searchString = searchString;
                getLoaderManager().initLoader(LoaderConstants.CATEGORY_LIST_LOADER, null, categoryLoaderCallback);
            }
        } else {
            
            // On recreation the fragment manager restores the fragment itself, so only the
            // reference is looked up by tag. Without one the category was still loading, so its
            // loader is attached again.
            productListFragment = (ProductListFragment) getFragmentManager().findFragmentByTag(TAG_PRODUCTS);
            if (productListFragment == null) {
                // The field does not survive recreation, so the term is read again from the intent
                // before the loader can deliver.
                this.searchString = getIntent().getStringExtra(SEARCHSTRING);
                getLoaderManager().initLoader(LoaderConstants.CATEGORY_LIST_LOADER, null, categoryLoaderCallback);
            }
        }
        // The title comes from the intent, so on the loader branch it is the name extra as sent,
        // not the loaded category's name.
        showSissyBoyTitle(getIntent().getStringExtra(CATEGORYNAME),this);
    }

    private final LoaderManager.LoaderCallbacks<RootCategory> categoryLoaderCallback = new LoaderManager.LoaderCallbacks<RootCategory>() {
        @Override
        public Loader<RootCategory> onCreateLoader(int id, Bundle args) {
            // The loader looks the category up by the lower-cased id from the intent.
            String catId = getIntent().getStringExtra(CATEGORYID);
            return new CategoryLoader(getActivity(), catId.toLowerCase());
        }

        @Override
        public void onLoadFinished(Loader<RootCategory> rootCategoryLoader, RootCategory rootCategory) {
            categoryWasLoaded(rootCategory);
        }

        @Override
        public void onLoaderReset(Loader<RootCategory> loader) {}
    };

    /**
     * Builds the fragment from the name and id of getToCategory, so they can differ from the
     * intent's extras.
     */
    private void categoryWasLoaded(RootCategory rootCategory) {
        String categoryName = rootCategory.getToCategory().getName();
        String categoryId = rootCategory.getToCategory().getId();
        productListFragment = ProductListFragment.newInstance(categoryId, categoryName, searchString);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, productListFragment, TAG_PRODUCTS);
        // Loader results can arrive after the activity has saved its state, where a plain commit
        // would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Gives the anonymous callbacks this activity as the Context for the loader.
     */
    private Context getActivity() {
        return this;
    }
}
