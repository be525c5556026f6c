/*
 * PagerAdapter that shows a fixed number of identical pages. Each position inflates a fresh
 * view_carouselitem layout, adds it to the pager's container and returns the view itself as the
 * page key. destroyItem removes that view again, and isViewFromObject can compare by identity
 * because the key and the page view are the same object.
 */
package com.vf.app.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;

public class CarouselAdapter extends PagerAdapter{
    private Context mContext;
    private int mCount;

    public CarouselAdapter(Context context, int count){
        mContext = context;
        mCount = count;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the layout's root layout_ attributes are not applied before
        // addView attaches it.
        layout = (ViewGroup) inflater.inflate(R.layout.view_carouselitem, null);
        collection.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
