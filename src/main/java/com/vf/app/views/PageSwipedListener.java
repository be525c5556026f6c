/*
 * Page change listener that calls OnViewPagerScroll.afterScroll only when the position reported by
 * onPageScrolled differs from the last one seen. This turns the stream of scroll callbacks into
 * one call per position change. Page selection and scroll-state events are ignored.
 */
package com.vf.app.views;

import android.support.v4.view.ViewPager;

public class PageSwipedListener implements ViewPager.OnPageChangeListener {
    private OnViewPagerScroll scrollHandler;
    /**
     * Starts at 0, so scrolling while position 0 is reported triggers nothing until another
     * position appears.
     */
    private int currentPosition = 0;

    public PageSwipedListener(OnViewPagerScroll scrollHandler) {
        this.scrollHandler = scrollHandler;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position != currentPosition) {
            currentPosition = position;

            scrollHandler.afterScroll(position);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnViewPagerScroll {
        void afterScroll(int position);
    }

}
