/*
 * Caches the swatch ImageView of one color row, found once by id when the holder is created, so
 * each binding reuses it without searching the view tree again.
 */
package com.vf.app.productdetails.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vf.app.R;

public class ColorViewItemHolder extends RecyclerView.ViewHolder{

    private ImageView colorImage;

    public ColorViewItemHolder(View v) {
        super(v);
        colorImage = (ImageView) v.findViewById(R.id.color_list_row);
    }

    public ImageView getColorImage() {
        return this.colorImage;
    }

}
