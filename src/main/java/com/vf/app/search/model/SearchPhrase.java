/*
 * Row of type PHRASE carrying one phrase string, which stays null until setPhrase is called.
 */
package com.vf.app.search.model;

public class SearchPhrase extends SearchBase {

    private String phrase;

    public SearchPhrase() {
        super(SearchType.PHRASE);
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
