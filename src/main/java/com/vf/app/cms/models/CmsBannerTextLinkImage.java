/*
 * A link-image banner that adds an image URL and a target category to the base fields. Unlike a
 * carousel, it takes its size from the caller instead of fixing it.
 */
package com.vf.app.cms.models;

import com.vf.app.cms.services.CmsBannerService;

public class CmsBannerTextLinkImage extends CmsBanner {

    protected String url;
    protected String category;


    public CmsBannerTextLinkImage(CmsBannerService.BannerType bannerType, CmsBannerService.BannerSize bannerSize, String url, String text, String category) {
        super(bannerType, bannerSize, text);
        this.category = category;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }


}
