/*
 * Holds the low-resolution and high-resolution image URLs of one app content entry. Both are set
 * only by the constructor and have no setters.
 */
package com.vf.app.cms.models;

import java.io.Serializable;

public class CmsAppContent implements Serializable {

    private static final long serialVersionUID = 1L;

	private String lowResUrl;
    private String hiResUrl;

    public CmsAppContent(String lowResUrl, String hiResUrl) {
        this.lowResUrl = lowResUrl;
        this.hiResUrl = hiResUrl;
    }

    public String getLowResUrl() {
        return lowResUrl;
    }

    public String getHiResUrl() {
        return hiResUrl;
    }
}
