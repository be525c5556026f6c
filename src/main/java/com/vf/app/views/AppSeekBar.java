/*
 * SeekBar that keeps its own reference to the thumb drawable by overriding setThumb, so it can
 * place a label TextView horizontally at the thumb. setThumbTextPosition needs a thumb to have
 * been set through setThumb and the label to live in a RelativeLayout. It sets the label's left
 * margin so that the label's centre sits at the left padding plus the thumb's left bound.
 */
package com.vf.app.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AppSeekBar extends SeekBar {

    Drawable mThumb;

    public AppSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }

    public void setThumbTextPosition(TextView thumbText) {
        Rect thumbRect = getSeekBarThumb().getBounds();
        // Zero measure specs are unspecified, so the label reports its natural width even before
        // it has been laid out.
        thumbText.measure(0, 0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) thumbText.getLayoutParams();
        // E.g. 16 px padding and an 80 px label give 16 - 40 = -24; a thumb whose left bound is
        // 100 then yields a 76 px margin.
        int sliderOffset = getPaddingLeft() - thumbText.getMeasuredWidth() / 2;
        p.setMargins(sliderOffset + thumbRect.left, 0, 0, 0);
        thumbText.setLayoutParams(p);
    }
}
