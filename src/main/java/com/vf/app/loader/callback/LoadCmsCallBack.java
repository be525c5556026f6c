/*
 * Reacts to loaded CMS content by choosing a banner image for the current user's gender and
 * starting an image load for it. It builds a Bundle and restarts the loader under imageLoaderId
 * with the supplied ImageLoaderCallback, which reads that Bundle in onCreateLoader. It then shows
 * the spinner's loading view.
 */
package com.vf.app.loader.callback;

import android.app.Activity;
import android.app.LoaderManager;
import android.os.Bundle;
import android.view.View;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.cms.models.CmsAppContent;
import com.vf.app.cms.models.CmsAppContentItems;
import com.vf.app.loader.ImageLoader;
import com.vf.app.models.LayoutType;
import com.vf.app.views.SpinnerImageView;

import java.util.List;

public class LoadCmsCallBack implements GenericCallBack<CmsAppContentItems> {

    private ImageLoaderCallback imageLoaderCallback;
    private SpinnerImageView spinnerImageView;
    private String appContentId;
    private Activity activity;
    private int imageLoaderId;
    private LoaderManager loaderManager;
    public LoadCmsCallBack(Activity paramActivity, ImageLoaderCallback paramImageLoaderCallback, SpinnerImageView paramSpinnerImageView, String paramCmsId, int paramImageLoaderId, LoaderManager paramLoaderManager){
        activity = paramActivity ;
        imageLoaderCallback = paramImageLoaderCallback ;
        spinnerImageView = paramSpinnerImageView ;
        appContentId = paramCmsId ;
        imageLoaderId = paramImageLoaderId ;
        loaderManager = paramLoaderManager;
    }
    @Override
    public void handleResult(CmsAppContentItems result) {
        if(result !=null) {
            Gender gender = ServiceFactory.getAuthStorage().getGender(activity);
            List<CmsAppContent> cmsAppContent = result.getItemsForPage(appContentId,gender);
            // A null result or an empty item list changes nothing: no load starts and the loading
            // view stays as it was.
            if (cmsAppContent.size() >0) {
                String url = cmsAppContent.get(0).getHiResUrl();
                // Only the first matching item is used. Its low-res URL replaces the hi-res one
                // when the result reports a low-res device.
                if (result.isLowResDevice())
                    url = cmsAppContent.get(0).getLowResUrl();

                Bundle bundle = new Bundle();

                bundle.putString(ImageLoader.URL,url);
                bundle.putInt(ImageLoader.TARGETID, R.id.splash_men_women_select);
                bundle.putSerializable(ImageLoader.PAGEGROUP, LayoutType.BANNER);

                // restartLoader drops any earlier loader with this id, so a repeated result
                // replaces an image load still in progress. forceLoad starts loading at once.
                loaderManager.restartLoader(imageLoaderId,bundle,imageLoaderCallback).forceLoad();

                spinnerImageView.findViewById(R.id.image_loader).setVisibility(View.VISIBLE);

            }

        }

    }
}
