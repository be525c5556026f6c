package com.vf.app.productset.models;

import com.vf.app.productdetails.models.ProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A look as shown: the full product record of each set item and the set's short description.
 * The product list is created empty, so the getter never returns null.
 */
public class Lookdetails {

	private String shortDescription;
	private final List<ProductDetail> lookProducts = new ArrayList<ProductDetail>();

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public List<ProductDetail> getLookProducts() {
		return lookProducts;
	}
}
