/*
 * Hosts one SearchFragment and passes on a search term sent in its intent. On a fresh start,
 * onCreate creates the fragment, with the term when there is one, and adds it. After recreation,
 * onCreate finds the restored fragment by its tag. Because launches are single-top, onNewIntent
 * stores a newer intent, and onResume hands its term to the fragment, which searches when it
 * resumes.
 */
package com.vf.app.search;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class SearchActivity extends SlidingActivity {

    private static final String PRODUCT_SEARCH_FRAGMENT = "searchFragment";
    public static final String SEARCH_TERM = "searchTerm";
    private SearchFragment searchFragment;


    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        // SINGLE_TOP makes a launch reuse this activity when it is already on top, delivering the
        // intent through onNewIntent instead of stacking a new instance.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    public static Intent createSearchIntent(Context context, String searchTerm) {
        Intent i = createIntent(context);
        i.putExtra(SEARCH_TERM, searchTerm);
        return i;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the launching intent and its
        // old term.
        setIntent(intent);
    }

    public void onResume() {
        super.onResume();
        String stringExtra = getIntent().getStringExtra(SEARCH_TERM);
        // Only stores the term; the search itself runs from the fragment's own onResume.
        if (stringExtra != null && searchFragment != null) {
            searchFragment.setSearchString(stringExtra);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);
        String stringExtra = getIntent().getStringExtra(SEARCH_TERM);

        // A null state means a fresh start. Otherwise the fragment manager has already restored
        // the fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {

            if (stringExtra != null) {
                searchFragment = SearchFragment.newInstance(stringExtra);
            } else {
                searchFragment = SearchFragment.newInstance();
            }

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The tag is what the restore branch below uses to find this fragment again.
            ft.replace(R.id.frame, searchFragment, PRODUCT_SEARCH_FRAGMENT);
            ft.commit();

        } else {
            searchFragment = (SearchFragment) getFragmentManager()
                    .findFragmentByTag(PRODUCT_SEARCH_FRAGMENT);
        }
    }

    @Override
    public String getTrackingName()
    {
        return "PRODUCT_SEARCH_ACTIVITY";
    }
}
