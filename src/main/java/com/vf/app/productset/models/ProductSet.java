package com.vf.app.productset.models;

import com.vf.app.productdetails.models.ProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a set with the set's short description. The product list is created empty, so
 * the getter never returns null.
 */
public class ProductSet {

	private String shortDescription;
	private final List<ProductDetail> setProducts = new ArrayList<ProductDetail>();

	public List<ProductDetail> getSetProducts() {
		return setProducts;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
}
