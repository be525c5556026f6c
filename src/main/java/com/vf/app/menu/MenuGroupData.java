/*
 * Tree node for a menu entry: a label, an optional action and a lazily created list of child
 * entries.
 */
package com.vf.app.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuGroupData {
    private String label;
    private ArrayList<MenuGroupData> subNavigationMenuItems;
    private MenuItemAction action;
    private boolean selected;

    public MenuGroupData(String label, MenuItemAction menuItemAction) {
        this.label = label;
        this.action = menuItemAction;
        this.selected = false;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isSelected() {
        return selected;
    }

    public MenuItemAction getAction() {
        return this.action;
    }

    public List<MenuGroupData> getSubMenuItems() {
        // Callers always get a non-null list; the shared empty list cannot be added to, so
        // children must go through addSubMenuItem.
        return (subNavigationMenuItems != null ? subNavigationMenuItems : Collections.<MenuGroupData>emptyList());
    }

    public void addSubMenuItem(MenuGroupData subNavigationMenuItem) {
        // The backing list is only created on the first child, so leaf entries carry no list.
        if (subNavigationMenuItems == null) {
            subNavigationMenuItems = new ArrayList<MenuGroupData>();
        }
        subNavigationMenuItems.add(subNavigationMenuItem);
    }

    @Override
    public String toString() {
        return label;
    }
}
