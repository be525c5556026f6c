package com.vf.app.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a search term. The four lists are created empty, so the getters never return
 * null; the parser adds to them.
 */
public class SearchResult {

    private final List<SearchTerm> terms = new ArrayList<>();
    private final List<SearchProduct> products = new ArrayList<>();
    private final List<SearchCategory> categories = new ArrayList<>();
    private final List<SearchPhrase> phrases = new ArrayList<>();

    public List<SearchTerm> getTerms() {
        return terms;
    }

    public List<SearchProduct> getProducts() {
        return products;
    }

    public List<SearchCategory> getCategories() {
        return categories;
    }

    public List<SearchPhrase> getPhrases() {
        return phrases;
    }
}
