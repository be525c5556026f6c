/*
 * Base fragment for basket screens that loads each row's product image through the loader manager
 * and shows or hides the activity's loading indicator. Subclasses get the finished images through
 * the inherited image loader callback.
 */
package com.vf.app.basket;

import android.os.Bundle;
import android.view.View;

import com.vf.app.R;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.loader.ImageLoader;
import com.vf.app.models.LayoutType;

public abstract class BasketImageLoaderFragment extends ImageLoaderFragment
{
	public BasketImageLoaderFragment()
	{

	}

    public synchronized void startImageLoader(BasketItem basketItem, int imageViewId, int index) {
        // One loader id per row: offsetting by the row index, e.g. index 3 gives
        // BASKET_IMAGE_LOADER_ID + 3, lets rows load side by side, and restartLoader replaces an
        // older request for the same row.
        int loaderId = LoaderConstants.BASKET_IMAGE_LOADER_ID + index;
        Bundle arguments = createLoaderBundle(basketItem, imageViewId, index);
        getLoaderManager().restartLoader(loaderId, arguments, imageLoaderCallback);
    }

    /**
     *
     * @param basketItem
     * @param targetId
     * @param pageIndex
     * @return A Bundle containing the image URL and loader target data
     */
    protected Bundle createLoaderBundle(BasketItem basketItem, int targetId, int pageIndex){
        String url = basketItem.getLink();
        Bundle bundle = new Bundle();
        bundle.putString(ImageLoader.URL, url);
        bundle.putInt(ImageLoader.TARGETID, targetId);
        // The page index carries the row position, so the result can be matched back to its row.
        bundle.putInt(ImageLoader.PAGEINDEX, pageIndex);
        bundle.putString(ImageLoader.CATEGORYNAME, "");
        bundle.putString(ImageLoader.PRODUCTID, basketItem.getProductId());
        bundle.putSerializable(ImageLoader.PAGEGROUP, LayoutType.PRODUCTS);

        return bundle;
    }
    
    public void setLoadingIndicator(int visibility){
    	View indicator = getActivity().findViewById(R.id.loadingIndicator);
    	
    	// Activities without this view simply get no indicator.
    	if (indicator != null)
        {
        indicator.setVisibility(visibility);
        }
    }
 }
