package com.vf.app.productsearch.models;

import java.io.Serializable;

/**
 * One value of a refinement; checked is set by the filter screen and starts false.
 */
public class ProductSearchRefinementValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String value;
	private boolean checked;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setIsChecked(boolean checked) {
		this.checked = checked;
	}
}
