/*
 * Supplies a CmsAppContentLoader to a LoaderManager and forwards the resulting CmsAppContentItems
 * to a GenericCallBack, such as LoadCmsCallBack, which then starts an image load. The loader takes
 * only the Context, so the id and Bundle passed by the LoaderManager have no effect on it.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.cms.models.CmsAppContentItems;
import com.vf.app.loader.CmsAppContentLoader;

public class CmsAppContentCallback implements LoaderManager.LoaderCallbacks<CmsAppContentItems> {
    protected Context context;
    protected GenericCallBack<CmsAppContentItems> cmsAppContentCallback;

    public CmsAppContentCallback(Context context, GenericCallBack<CmsAppContentItems> paramCmsAppContentCallBack){
        super();

        this.context = context;
        this.cmsAppContentCallback = paramCmsAppContentCallBack;
    }

    @Override
    public Loader<CmsAppContentItems> onCreateLoader(int id, Bundle bundle) {
        Loader<CmsAppContentItems> loader = new CmsAppContentLoader(context);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CmsAppContentItems> loader, CmsAppContentItems cmsAppContentItems) {
        cmsAppContentCallback.handleResult(cmsAppContentItems);

    }

    /**
     * Nothing is released on reset because this class keeps no reference to the delivered items.
     */
    @Override
    public void onLoaderReset(Loader<CmsAppContentItems> loader) {

    }
}
