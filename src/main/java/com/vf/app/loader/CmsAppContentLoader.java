/*
 * Loader that fetches the app's CMS content items on its background thread, keeps them in the
 * inherited data field and returns them.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.cms.models.CmsAppContentItems;

public class CmsAppContentLoader extends GenericLoader<CmsAppContentItems> {

    public CmsAppContentLoader(Context context) {
        super(context);
    }

    @Override public CmsAppContentItems loadInBackground() {
        // The service call runs on the loader thread, so it may block on the network.
        data = ServiceFactory.getInstance().getCmsAppContentService().getAppContent();
        return data;
    }

}
