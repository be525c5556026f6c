/*
 * A carousel banner that adds a category to the base fields and is always full size.
 */
package com.vf.app.cms.models;

import com.vf.app.cms.services.CmsBannerService;

import java.io.Serializable;

public class CmsBannerCarousel extends CmsBanner implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * getBannerSize reads the superclass field, which the constructor sets to Full. This field is
	 * separate from that one and holds the same value.
	 */
	protected CmsBannerService.BannerSize bannerSize = CmsBannerService.BannerSize.Full;//we know its full size
    protected String category;

    public CmsBannerCarousel(CmsBannerService.BannerType bannerType, String text, String category ) {
        super(bannerType, CmsBannerService.BannerSize.Full, text);
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
