package com.vf.app.images;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.ImageLoader;
import com.vf.app.models.LayoutType;

/**
 * Base class for fragments that load images. It contains facilities for:
 * <p/>
 * 1) Utility methods to create a Bundle with the desired values for the image loader
 * 2) The implementation of the image loader callback, which passes the result to setImageLoaderResult.
 * setImageLoaderResult is implemented in the specific fragment classes.
 */
public abstract class ImageLoaderFragment extends Fragment {

    /**
     * Image loader callback.
     */
    protected final LoaderManager.LoaderCallbacks<ImageResponseHolder> imageLoaderCallback = new LoaderManager.LoaderCallbacks<ImageResponseHolder>() {
        // The loader is built only from the bundle made by createLoaderBundle. The id only tells
        // loaders apart within the LoaderManager.
        @Override
        public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle bundle) {
            // getActivity() supplies the context, so the fragment must be attached when the loader
            // is created.
            return new ImageLoader(getActivity(), bundle);
        }

        @Override
        public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder data) {
            // Runs once loadInBackground finishes. The holder carries target id, page index and
            // group, so the subclass can route the bitmap to the right view.
            setImageLoaderResult(data);
        }

        @Override
        public void onLoaderReset(Loader<ImageResponseHolder> loader) {
            // Not implemented - not needed
        }
    };

    /**
     * Creates a bundle with all properties needed by the image loader class.
     *
     * @param url          The Url of the image
     * @param targetView   The resource id of the target view
     * @param categoryName The category name
     * @param categoryId   The category id
     * @param productId    The product id
     * @param pageIndex    The index of the image (e.g. carousel position)
     * @param pageGroup    The pageGroup
     * @param tag          The tag
     * @return bundle .
     */
    protected Bundle createLoaderBundle(String url, int targetView, String categoryName, String categoryId, String productId, int pageIndex, LayoutType pageGroup, String tag) {
        // Uses the ImageLoader key constants. The ImageLoader constructor reads back exactly these
        // eight entries.
        Bundle loaderBundle = new Bundle();
        loaderBundle.putString(ImageLoader.URL, url);
        loaderBundle.putInt(ImageLoader.TARGETID, targetView);
        loaderBundle.putString(ImageLoader.CATEGORYNAME, categoryName);
        loaderBundle.putString(ImageLoader.CATEGORYID, categoryId);
        loaderBundle.putString(ImageLoader.PRODUCTID, productId);
        loaderBundle.putInt(ImageLoader.PAGEINDEX, pageIndex);
        // Stored as Serializable and cast back by ImageLoader, so a null pageGroup stays null.
        loaderBundle.putSerializable(ImageLoader.PAGEGROUP, pageGroup);
        loaderBundle.putString(ImageLoader.TAG, tag);

        return loaderBundle;
    }

    /**
     * Creates a bundle with all properties needed by the image loader class, with an empty tag.
     *
     * @param url          The Url of the image
     * @param targetView   The resource id of the target view
     * @param categoryName The category name
     * @param categoryId   The category id
     * @param productId    The product id
     * @param pageIndex    The index of the image (e.g. carousel position)
     * @param pageGroup    The pageGroup
     * @return bundle .
     */
    protected Bundle createLoaderBundle(String url, int targetView, String categoryName, String categoryId, String productId, int pageIndex, LayoutType pageGroup) {
        // Same keys as the full overload. The tag is put as an empty string, so getString(TAG)
        // returns "" rather than null.
        Bundle loaderBundle = new Bundle();
        loaderBundle.putString(ImageLoader.URL, url);
        loaderBundle.putInt(ImageLoader.TARGETID, targetView);
        loaderBundle.putString(ImageLoader.CATEGORYNAME, categoryName);
        loaderBundle.putString(ImageLoader.CATEGORYID, categoryId);
        loaderBundle.putString(ImageLoader.PRODUCTID, productId);
        loaderBundle.putInt(ImageLoader.PAGEINDEX, pageIndex);
        loaderBundle.putSerializable(ImageLoader.PAGEGROUP, pageGroup);
        loaderBundle.putString(ImageLoader.TAG, "");

        return loaderBundle;
    }

    /**
     * Creates a bundle with all properties needed by the image loader class, with an empty product id and tag.
     *
     * @param url          The Url of the image
     * @param targetView   The resource id of the target view
     * @param categoryName The category name
     * @param categoryId   The category id
     * @param pageIndex    The index of the image (e.g. carousel position)
     * @param pageGroup    The pageGroup
     * @return bundle .
     */
    protected Bundle createLoaderBundle(String url, int targetView, String categoryName, String categoryId, int pageIndex, LayoutType pageGroup) {
        // Delegates with an empty product id and tag, so ImageLoader reads empty strings, not
        // nulls.
        return this.createLoaderBundle(url, targetView, categoryName, categoryId, "", pageIndex, pageGroup, "");
    }

    /**
     * This method handles the result of the Callback
     * @param data .
     */
    protected abstract void setImageLoaderResult(ImageResponseHolder data);
}
