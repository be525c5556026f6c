/*
 * Header row of type HEADER; its name stays null until setName is called.
 */
package com.vf.app.search.model;

public class SearchHeader extends SearchBase {

    private String name;

    public SearchHeader() {
        super(SearchType.HEADER);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
