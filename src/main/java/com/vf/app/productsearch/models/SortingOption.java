package com.vf.app.productsearch.models;

import java.io.Serializable;

/**
 * One sort order of a product search: the id sent as "sort" and the label shown.
 */
public class SortingOption implements Serializable {

	private String id;
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
