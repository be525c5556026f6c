/*
 * Callback for a tapped list row, given with its adapter position.
 */
package com.vf.app.push;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int pos);
}
