/*
 * Row of type TERM carrying a term string plus three flags: exact match, corrected and completed.
 * The flags start false and the term starts null until their setters run; the class itself never
 * reads the flags or ties them to each other.
 */
package com.vf.app.search.model;

public class SearchTerm extends SearchBase {

    private String term;
    private boolean isExactMatch;
    private boolean isCorrected;
    private boolean isCompleted;

    public SearchTerm() {
        super(SearchType.TERM);
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public boolean isExactMatch() {
        return isExactMatch;
    }

    public void setExactMatch(boolean exactMatch) {
        isExactMatch = exactMatch;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean corrected) {
        isCorrected = corrected;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }
}
