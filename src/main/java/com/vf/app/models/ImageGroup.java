/*
 * Holds one group of product images together with the variation value and view type the group
 * belongs to. The images list is created empty and cannot be reassigned, so callers fill it
 * through the list that getImages returns.
 */
package com.vf.app.models;

import java.util.ArrayList;
import java.util.List;

public class ImageGroup {

	public final static String IMAGESLABEL="images";
	public final static String VIEWTYPELABEL="view_type";
	public final static String VARIANTATTRIBUTESLABEL="variation_attributes";
	

	public final List<Image> images;
	public String variationValue;
	public String viewType;
	
	public ImageGroup(){
		images = new ArrayList<Image>();
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}


	public List<Image> getImages() {
		return images;
	}

	public String getVariationValue() {
		return variationValue;
	}

	public void setVariationValue(String variationValue) {
		this.variationValue = variationValue;
	}
}
