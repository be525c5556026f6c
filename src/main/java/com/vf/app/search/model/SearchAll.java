package com.vf.app.search.model;

/**
 * "Search all" row: the header shown and the whole term searched on tap; both stay null until
 * their setters run.
 */
public class SearchAll extends SearchBase {

    private String header;
    private String term;

    public SearchAll() {
        super(SearchType.SEARCH_ALL);
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
