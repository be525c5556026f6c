/*
 * Contract for fetching the app content store, ready to query by page and gender.
 */
package com.vf.app.cms.services;

import com.vf.app.cms.models.CmsAppContentItems;

public interface CmsAppContentService {
    CmsAppContentItems getAppContent();
}
