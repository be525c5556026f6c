/*
 * Loads the category lists of the top menu categories and keeps them for the whole process. A
 * lazily created singleton holds the last activity used and the single most recently registered
 * listener. Static fields hold the category ids and a map from each id to its loaded
 * subcategories. prefetchCategories and the two getters start one loader per id, on consecutive
 * loader ids, through loadCategories. Each finished load reaches fillCategories, which stores the
 * list and passes it to the current listener.
 */
package com.vf.app.categories;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.categories.models.Category;
import com.vf.app.categories.models.RootCategory;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.CategoryLoader;

import java.util.HashMap;
import java.util.List;

/**
 *  This class manages the categories stuff.
 */
@SuppressWarnings("ALL")
public class CategoryManager {

    private static final String CATEGORYID = "categoryId";

    private Activity context;
    private CategoriesListener callback;

    private static CategoryManager instance;
    private static HashMap<String, List<Category>> categoryMap = new HashMap<>();
    private static String[] categories = {"men", "women"};
    private static int loaderId = LoaderConstants.CATEGORYMANAGER_LIST_LOADER;

    public interface CategoriesListener {
        void receivedCategories(List<Category> categories, String categoryId);
    }

    /**
     * Protected, so code outside the package and its subclasses gets instances only through
     * getInstance.
     */
    protected CategoryManager(){
    }

    /**
     * onCreateLoader reads the id from the bundle built in loadCategories, lowercases it, and
     * builds the loader with whichever activity was stored last in context.
     */
    private final LoaderManager.LoaderCallbacks<RootCategory> categoryLoaderCallback = new LoaderManager.LoaderCallbacks<RootCategory>() {
        @Override
        public Loader<RootCategory> onCreateLoader(int id, Bundle bundle) {
            String catId = bundle.getString(CATEGORYID);
            return new CategoryLoader(context, catId.toLowerCase());
        }

        @Override
        public void onLoadFinished(Loader<RootCategory> loader, RootCategory result) {
           fillCategories(result);
        }

        @Override
        public void onLoaderReset(Loader<RootCategory> loader) {

        }
    };

    /**
     * Fill the categories.
     *
     * @param result the loaded root category.
     */
    private void fillCategories( RootCategory result) {
        // A load whose top category id is empty, or whose list is empty, is neither stored nor
        // reported. A new list for the same id replaces the old one.
        String id = result.getToCategory().getId();
        if(!"".equals(id)  && result.getCategories().size() > 0) {
            categoryMap.remove(id);
            categoryMap.put(id, result.getCategories());
            if (getInstance().callback != null) {
                getInstance().callback.receivedCategories(result.getCategories(), id);
            }
        }
    }

    /**
     * Load the categories.
     *
     * @param categoryId the id of the category.
     * @param context the context.
     * @param loader the loader id.
     */
    protected void loadCategories(String categoryId, Activity context, int loader) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORYID, categoryId);
        // The activity is kept for onCreateLoader. restartLoader discards any earlier loader with
        // this id and starts a new load.
        instance.context = context;
        instance.context.getLoaderManager().restartLoader(loader, bundle, categoryLoaderCallback);
    }

    /**
     * Prefetch the categories.
     *
     * @param context the context.
     */
    public static void prefetchCategories(Activity context) {
        // Replaces the default {"men", "women"} with the resource array, so the getters later use
        // the same ids. Example: with three ids, loaders loaderId, loaderId + 1 and loaderId + 2
        // are started.
        categories = context.getResources().getStringArray(R.array.menu_categories);
        for (int l = 0; l< categories.length; l++) {
            getInstance().loadCategories(categories[l], context, loaderId + l);
        }
    }

    /**
     * Get the categories.
     *
     * @param activity the activity.
     * @param catId the category id.
     * @param fragment the listener.
     */
    public static void getCategories(Activity activity, String catId, CategoriesListener fragment) {
        // Registering replaces any earlier listener, so only the last caller hears of loads
        // finishing. Ids already in the map are reported before this method returns; the rest are
        // reported later from onLoadFinished.
        getInstance().callback = fragment;
        if (instance != null) {
            if(instance.callback != null) {
                for (int l = 0; l< categories.length; l++) {
                    String id = categories[l];
                    if (categoryMap.containsKey(id) && categoryMap.get(id).size() > 0) {
                        instance.callback.receivedCategories(categoryMap.get(id), id);
                    } else {
                        getInstance().loadCategories(id, activity, loaderId + l);
                    }
                }
            }
        }
    }


    /**
     * Get all the categories.
     *
     * @param activity the activity.
     * @param fragment the listener.
     */
    public static void getAllCategories(Activity activity, CategoriesListener fragment) {
        // Same flow as getCategories. Each id uses the same loader id, loaderId plus its index, so
        // a repeat request restarts that loader rather than adding another.
        getInstance().callback = fragment;
        if (instance != null) {
            if(instance.callback != null) {
                for (int l = 0; l< categories.length; l++) {
                    String id = categories[l];
                    if (categoryMap.containsKey(id) && categoryMap.get(id).size() > 0) {
                        instance.callback.receivedCategories(categoryMap.get(id), id);
                    } else {
                        getInstance().loadCategories(id, activity, loaderId + l);
                    }
                }
            }
        }
    }


    /**
     * Get the instance.
     *
     * @return the instance.
     */
    public static CategoryManager getInstance() {
        // Created on the first call; every static method reaches the shared state through this.
        if (instance == null) {
            instance = new CategoryManager();
        }

        return instance;
    }
}
