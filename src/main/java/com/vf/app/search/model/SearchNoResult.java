/*
 * Marker row of type NO_RESULT that carries no data of its own.
 */
package com.vf.app.search.model;

public class SearchNoResult extends SearchBase {

    public  SearchNoResult () {
        super(SearchType.NO_RESULT);
    }
}
