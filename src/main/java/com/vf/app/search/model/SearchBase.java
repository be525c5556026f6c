package com.vf.app.search.model;

/**
 * Common base for search list rows, each fixed to one SearchType by its subclass constructor.
 */
public abstract class SearchBase {
    public SearchType searchType;

    public SearchBase(SearchType searchType) {
        this.searchType = searchType;
    }

    public SearchType getSearchType() {
        return searchType;
    }
}
