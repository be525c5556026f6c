package com.vf.app.productsearch.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter of a product search (e.g. colour, size, cgid) with its values. The list of values is
 * created empty, so the getter never returns null.
 */
public class ProductSearchRefinement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String attributeId;
	private final List<ProductSearchRefinementValue> productSearchRefinementValues = new ArrayList<ProductSearchRefinementValue>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public List<ProductSearchRefinementValue> getProductSearchRefinementValues() {
		return productSearchRefinementValues;
	}
}
