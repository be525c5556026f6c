/*
 * The CmsItems store for app content entries, keyed by page and gender category.
 */
package com.vf.app.cms.models;

import java.io.Serializable;

public class CmsAppContentItems extends CmsItems<CmsAppContent> implements Serializable {

	private static final long serialVersionUID = 1L;
	
}
