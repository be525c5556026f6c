package com.vf.app.views;

import android.view.View;

// Both methods are intentionally no-ops.
public class ExpandCollapseUtil {
    /**
     * Leaves v untouched, so even null is accepted.
     */
    public static void showOpen(final View v) {
    }

    public static void showClosed(final View v) {
    }
}
