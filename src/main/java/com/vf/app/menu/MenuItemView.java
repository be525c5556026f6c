package com.vf.app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vf.app.R;

/**
 * One group row in the menu. The adapter sets the row's activated state from its expanded state.
 */
public class MenuItemView extends FrameLayout {

    private TextView label;

    public MenuItemView(final Context context) {

        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_menu_item, this, true);

        label = (TextView) findViewById(R.id.item_description);
    }

    public void setMenuItem(final MenuGroupData menuItem) {

        label.setText(menuItem.getLabel());
    }
}
