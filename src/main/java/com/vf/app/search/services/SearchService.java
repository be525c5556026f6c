/*
 * Contract for looking up catalog search results for a single search term.
 */
package com.vf.app.search.services;

import com.vf.app.search.model.SearchResult;

public interface SearchService {
    SearchResult searchCatalog(String searchTerm);
}
