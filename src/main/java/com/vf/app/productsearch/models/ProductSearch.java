/*
 * Holds one product search result: hits, refinements, sorting options and a total count. The three
 * lists are created empty and final, and their getters return the live lists, so callers fill and
 * read them in place. The label constants are string keys that this class does not use itself.
 */
package com.vf.app.productsearch.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Object de representation d'une recherge de produits.
 * 
 */

public class ProductSearch {
	public final static String HITSLABEL = "hits";
	public final static String REFINEMENTSLABEL = "refinements";
	public final static String SORTINGOPTIONSLABEL = "sorting_options";
	public final static String TOTALLABEL = "total";

	private final List<ProductSearchHit> hits = new ArrayList<ProductSearchHit>();
	private final List<ProductSearchRefinement> refinements = new ArrayList<ProductSearchRefinement>();
	private final List<SortingOption> sortingOptions = new ArrayList<SortingOption>();
	private int total;

	public List<ProductSearchHit> getHits() {
		return hits;
	}

	public List<ProductSearchRefinement> getRefinements() {
		return refinements;
	}

	public List<SortingOption> getSortingOptions() {
		return sortingOptions;
	}

	public int getTotal() {

		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
