/*
 * Menu adapter whose first group row is always a search row and whose other group rows are
 * ordinary menu item views.
 */
package com.vf.app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MAWMenuExpandableListItemsAdapter extends MenuExpandableListItemsAdapter {


    public MAWMenuExpandableListItemsAdapter(
            Context context, List<MenuGroupData> menuItems) {
        super(context, menuItems);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MenuItemView itemView;
        // Position 0 gets a new SearchMenuItemView on every call and never reuses convertView.
        if (groupPosition == 0) {
            itemView = new SearchMenuItemView(this.context);
        } else {
            // A recycled search row must not be reused for an ordinary group, so only plain
            // MenuItemView instances are recycled.
            if (convertView instanceof MenuItemView && !(convertView instanceof SearchMenuItemView)) {
                itemView = (MenuItemView) convertView;
            } else {
                itemView = new MenuItemView(this.context);
            }
        }

        // Activated state mirrors expansion so the row's look follows whether its children are
        // shown.
        if (isExpanded) {
            itemView.setActivated(true);
        } else {
            itemView.setActivated(false);
        }
        MenuGroupData menuItem = this.getGroup(groupPosition);
        itemView.setMenuItem(menuItem);
        return itemView;
    }



}
