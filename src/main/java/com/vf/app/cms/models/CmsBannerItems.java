/*
 * The CmsItems store for banners of any subclass, keyed by page and gender category.
 */
package com.vf.app.cms.models;

import java.io.Serializable;

public class CmsBannerItems extends CmsItems<CmsBanner> implements Serializable {

	private static final long serialVersionUID = 1L;
	
}
