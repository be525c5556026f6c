/*
 * A drawer sub-item row that inflates its own layout into itself, resolves its group and label
 * views, and shows a MenuGroupData label with the item's selected flag mirrored into the selected
 * and activated states of both views.
 */
package com.vf.app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vf.app.R;

public class MenuSubItemView extends FrameLayout {

    private ViewGroup layout;
    private TextView label;

    private MenuGroupData menuItem;

    public MenuSubItemView(final Context context) {
        this(context, null);
    }

    public MenuSubItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSubItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_menu_sub_item, this, true);

        // Called directly so layout and label are resolved before setMenuItem can use them.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        layout = (ViewGroup) findViewById(R.id.item_group);

        label = (TextView) findViewById(R.id.item_description);

    }


    public MenuGroupData getMenuItem() {
        return menuItem;
    }

    /**
     * A null item stores a placeholder with an empty label and a NONE action but leaves the text
     * and states of the previous item on screen; drawable state is refreshed in both cases.
     */
    public void setMenuItem(final MenuGroupData menuItem) {

        this.menuItem = menuItem;

        if (menuItem == null) {
            this.menuItem = new MenuGroupData("", new MenuItemAction(MenuItemAction.Type.NONE));
        }

        if (menuItem != null) {

            label.setText(menuItem.getLabel());

            selectedAndActivated(layout, menuItem.isSelected());

            selectedAndActivated(label, menuItem.isSelected());
        }
        layout.refreshDrawableState();
        label.refreshDrawableState();
    }


    @SuppressLint("NewApi")
    private static void selectedAndActivated(final View view, final boolean selected) {

        view.setSelected(selected);
        // setActivated exists only from Honeycomb (API 11), hence the version guard and the NewApi
        // lint suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setActivated(selected);
        }
    }


}
