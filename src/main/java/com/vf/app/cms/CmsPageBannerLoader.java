/*
 * Fetches banner items from the CMS banner service on a background thread; BannerFragment's
 * front-page callback creates this loader and fills the banners from its result.
 */
package com.vf.app.cms;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.cms.models.CmsBannerItems;
import com.vf.app.loader.GenericLoader;

/**
 * Our loader to fetch the banners from the CMS
 * 
 */
public class CmsPageBannerLoader extends GenericLoader<CmsBannerItems>
{

	public CmsPageBannerLoader(Context context)
	{
		super(context);
	}

	@Override
	public CmsBannerItems loadInBackground()
	{
		CmsBannerItems cmsBannerItems;
		ServiceFactory.getInstance();
		cmsBannerItems = ServiceFactory.getCmsBannerService().getBanners();

		return cmsBannerItems;
	}

}
