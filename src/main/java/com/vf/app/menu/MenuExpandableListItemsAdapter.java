/*
 * Adapts the list of MenuGroupData to an ExpandableListView. Each entry becomes a group row drawn
 * by MenuItemView, and the items of its getSubMenuItems become child rows drawn by
 * MenuSubItemView. Counts, items and views all go through getGroup on the menuItems list, which
 * the adapter holds by reference.
 */
package com.vf.app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable menu over MenuGroupData: each group is a menu entry and its children are the entry's
 * sub items. A group without sub items has no children, so a click on it navigates.
 */
public class MenuExpandableListItemsAdapter extends BaseExpandableListAdapter {

    protected Context context;
    private List<MenuGroupData> menuItems;

    public MenuExpandableListItemsAdapter(Context context, List<MenuGroupData> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getGroupCount() {
        return menuItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getSubMenuItems must not be null here. An empty list gives a group with zero children,
        // so it cannot expand.
        return getGroup(groupPosition).getSubMenuItems().size();
    }

    @Override
    public MenuGroupData getGroup(int groupPosition) {
        return menuItems.get(groupPosition);
    }

    @Override
    public MenuGroupData getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getSubMenuItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Groups get 0, 1, 2 and so on in list order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, so the list keeps no identity for rows across data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuItemView itemView;
        // A recycled row is reused only when it is already a MenuItemView. Any other view is
        // replaced with a new row.
        if (convertView instanceof MenuItemView) {
            itemView = (MenuItemView) convertView;
        } else {
            itemView = new MenuItemView(this.context);
        }
        // The expanded state drives the activated state, so an open group can be styled apart from
        // a closed one.
        itemView.setActivated(isExpanded);
        itemView.setMenuItem(getGroup(groupPosition));
        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MenuSubItemView itemView;
        if (convertView instanceof MenuSubItemView) {
            itemView = (MenuSubItemView) convertView;
        } else {
            itemView = new MenuSubItemView(this.context);
        }
        // Child rows are recycled the same way and bound to the sub item at childPosition.
        itemView.setMenuItem(getChild(groupPosition, childPosition));
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or ExpandableListView never reports their clicks.
        return true;
    }
}
