/*
 * Routes clicks from the expandable menu list to a MenuClick handler and keeps at most one group
 * expanded at a time.
 */
package com.vf.app.menu;

import android.view.View;
import android.widget.ExpandableListView;

public class MenuItemClickListener implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener {

    private MenuClick menuClickHandler;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedGroup = -1;
    private ExpandableListView expandableListView;

    public MenuItemClickListener(MenuClick menuClickHandler, ExpandableListView expandableListView){
        this.menuClickHandler = menuClickHandler;
        this.expandableListView = expandableListView;
    }

    @Override
    public boolean onChildClick(
            ExpandableListView parent,
            View v,
            int groupPosition,
            int childPosition,
            long id
            ) {
        MenuGroupData navigationMenuItem =
                (MenuGroupData) parent.
                        getExpandableListAdapter().
                        getChild(groupPosition, childPosition);
        menuClickHandler.handleMenuClick(navigationMenuItem);
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding a new group collapses the previously expanded one; this field isn't cleared on
        // collapse, so it may name a group already closed.
        if (lastExpandedGroup != -1 && lastExpandedGroup != groupPosition) {
            this.expandableListView.collapseGroup(lastExpandedGroup);
        }

        lastExpandedGroup = groupPosition;


        // getChildAt indexes the laid-out child views, so the lookup can return null, which is
        // skipped.
        View childAt = this.expandableListView.getChildAt(groupPosition);

        if (childAt != null) {
            childAt.setActivated(true);
        }
    }


    @Override
    public void onGroupCollapse(int groupPosition) {

        View childAt = this.expandableListView.getChildAt(groupPosition);

        if (childAt != null) {
            childAt.setActivated(false);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean leaf = false;
        MenuGroupData navigationMenuItem =
                (MenuGroupData) parent.
                        getExpandableListAdapter().
                        getGroup(groupPosition);
        int childrenCount = parent.getExpandableListAdapter().getChildrenCount(groupPosition);


        // Only groups without children are dispatched and consumed; returning false for the others
        // lets the list expand them.
        if (childrenCount == 0) {
            menuClickHandler.handleMenuClick(navigationMenuItem);
            leaf = true;
        }
        return leaf;
    }
}
