/*
 * Searches the catalog for a term in the background through the search service and returns the
 * result, also keeping it in its own data field.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.search.model.SearchResult;

public class SearchLoader extends GenericLoader<SearchResult>{

	private SearchResult data;
	
	private String searchTerm;
	
	public SearchLoader(Context context, String searchTerm) {
		super(context);
		this.searchTerm = searchTerm;
	}

	@Override
	public SearchResult loadInBackground() {
		data = ServiceFactory.getInstance().getSearchService().searchCatalog(searchTerm);
		return data;
	}
}
