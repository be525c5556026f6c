/*
 * Drawable for error states: a fill in the error_red colour, 5-pixel rounded corners and a 1-pixel
 * black border, all set in the constructor.
 */
package com.vf.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.vf.app.R;

public class ErrorBackground extends GradientDrawable {
    public ErrorBackground(Context context){
        super();
        setColor(context.getResources().getColor(R.color.error_red));
        setCornerRadius(5);
        setStroke(1, Color.BLACK);
    }
}
