/*
 * Row of type CORRECTED_RESULT holding a single term, which stays null until setTerm is called.
 */
package com.vf.app.search.model;

public class SearchTermCorrected extends SearchBase {

    private String term;

    public SearchTermCorrected() {
        super(SearchType.CORRECTED_RESULT);
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
