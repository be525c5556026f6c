/*
 * Contract for fetching banners, plus the enums for banner kind and size that the banner models
 * and parser use.
 */
package com.vf.app.cms.services;

import com.vf.app.cms.models.CmsBannerItems;

public interface CmsBannerService {

    enum BannerType {
        BannerTextLinkImage(3),
        BannerCarousel(4),
        BannerUnknown(5);

        /**
         * Each type carries a fixed integer, read through getFeatureLevel.
         */
        int featureLevel;

        BannerType(int featureLevel) {
            this.featureLevel = featureLevel;
        }

        public int getFeatureLevel() {
            return featureLevel;
        }
    }

    enum BannerSize {
        Full,
        Half
    }

    CmsBannerItems getBanners();

}
