package com.vf.app.menu;

import android.content.Context;
import android.widget.TextView;

import com.vf.app.R;

/**
 * Group row for the search entry: a menu row with the search icon before its label.
 */
public class SearchMenuItemView extends MenuItemView {

    public SearchMenuItemView(final Context context) {

        super(context);

        ((TextView) findViewById(R.id.item_description)).setCompoundDrawablesWithIntrinsicBounds(
                android.R.drawable.ic_menu_search, 0, 0, 0);
    }
}
