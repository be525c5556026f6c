/*
 * Callback handing a clicked menu entry to its handler.
 */
package com.vf.app.menu;

public interface MenuClick {
    void handleMenuClick(MenuGroupData navigationMenuItem);
}
