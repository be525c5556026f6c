/*
 * Kinds of row a search list can hold; SearchBase subclasses pass one to their base constructor.
 */
package com.vf.app.search.model;

public enum SearchType {
    PHRASE,
    PRODUCT,
    CATEGORY,
    TERM,
    HEADER,
    SEARCH_ALL,
    NO_RESULT,
    CORRECTED_RESULT
}
