/*
 * Click handler that starts a new search: each click builds an intent with
 * SearchActivity.createSearchIntent for the stored phrase and starts it from the stored context.
 */
package com.vf.app.search.onclicklistener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vf.app.search.SearchActivity;

public class PhraseOnclickListener implements View.OnClickListener {

    String searchPhrase;
    Context context;

    public PhraseOnclickListener(String searchPhrase, Context context) {
        this.searchPhrase = searchPhrase;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = SearchActivity.createSearchIntent(context, searchPhrase);
        context.startActivity(intent);
    }
}
