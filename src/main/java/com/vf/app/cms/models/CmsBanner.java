/*
 * Abstract base for a CMS banner, holding the type, size and display text given to the
 * constructor. Subclasses add the fields of their kind, and the banner service picks which
 * subclass to build from the parsed banner type.
 */
package com.vf.app.cms.models;

import com.vf.app.cms.services.CmsBannerService;

import java.io.Serializable;

public abstract class CmsBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    protected CmsBannerService.BannerType bannerType;
    protected CmsBannerService.BannerSize bannerSize;
    protected String text;

    public CmsBanner(CmsBannerService.BannerType bannerType, CmsBannerService.BannerSize bannerSize, String text) {
        this.bannerType = bannerType;
        this.bannerSize = bannerSize;
        this.text = text;
    }

    public CmsBannerService.BannerType getBannerType() {
        return bannerType;
    }

    public CmsBannerService.BannerSize getBannerSize() {
        return bannerSize;
    }

    public String getText(){
        return text;
    }


}
