/*
 * Shows a swipeable carousel of images in a ViewPager, with a page indicator, a shared category
 * label and a loading spinner. setNumberOfPages or resetViewPager must run before setData: they
 * locate the pager, install a CarouselAdapter once and register this view as a page listener.
 * setData places each loaded bitmap into the pager child at the holder's page index, resizes the
 * pager to match that bitmap and wires clicks to the callback. The scroll callbacks track the
 * furthest page selected and show the spinner when the user swipes toward a page not yet reached.
 */
package com.vf.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.models.LayoutType;

public class SpinnerCarouselView extends SpinnerView implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private CarouselAdapter adapter;

	/**
	 * Highest page index ever selected; pages above it count as not yet loaded for the spinner.
	 */
	private int biggestIndex = 0;
	/**
	 * Scroll position from the previous onPageScrolled call, used to tell forward swipes from
	 * backward ones.
	 */
	private float sumPositionAndPositionOffset = 0f;
	private PageIndicator pageIndicator;
	private boolean swipeLoaderEnabled = true;

	public SpinnerCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.view_spinner_carousel, this, true);
		findViewById(R.id.image_loader).setVisibility(View.VISIBLE);
		findViewById(R.id.categoryName).setVisibility(View.GONE);
		pageIndicator = (PageIndicator) findViewById(R.id.indicator);
	}

	public SpinnerCarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpinnerCarouselView(Context context) {
		this(context, null, 0);
	}

	@Override
	public void setData(final ImageResponseHolder data, final Callback imageClickcallback) {
		Bitmap bitmap = data.getImageData();
		// Without a bitmap, or before the pager is set up, only the failure text is set. The label
		// keeps its visibility, which the constructor sets to gone.
		if (bitmap != null && viewPager != null) {

			View v = viewPager.getChildAt(data.getPageIndex());
			if (v != null) {
				ImageView iv = (ImageView) v.findViewById(R.id.categoryThumbnail);
				if (iv != null) {
					float imageWidth = iv.getMeasuredWidth();
					float bitmapWidth = bitmap.getWidth();
					float bitmapHeight = bitmap.getHeight();
					// Fits the image to the thumbnail's measured width. A 1080-pixel-wide
					// thumbnail and a 540 by 720 bitmap give factor 2.0, so the pager becomes 1080
					// by 1440. An unmeasured thumbnail has width 0 and gives a 0 by 0 pager.
					final float scalingFactor = imageWidth / bitmapWidth;
					iv.setImageBitmap(bitmap);
					iv.setTag(data.getPageIndex());
					viewPager.getLayoutParams().height = Math.round(scalingFactor * bitmapHeight);
					viewPager.getLayoutParams().width = Math.round(scalingFactor * bitmapWidth);

					if (imageClickcallback != null) {
						final OnClickListener listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Looks carousel pages open as product sets and skip the carousel
								// analytics event; other pages log it through a component built on
								// each click.
								boolean isProductSet = LayoutType.LOOKSCAROUSSEL.equals(data.getPageGroup());
								if (!isProductSet) {
									ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getContext())).build();
									component.getAnalyticsService().logCarouselClick(data.getProductId(), getContext());
								}
								imageClickcallback.onClickOnProduct(data.getProductId(), isProductSet, "");
							}
						};
						iv.setOnClickListener(listener);

						// The label belongs to the whole carousel, so a tap on it replays the
						// click of the thumbnail on the current page.
						findViewById(R.id.categoryName).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index = getViewPager().getCurrentItem();
								View image = viewPager.getChildAt(index).findViewById(R.id.categoryThumbnail);
								if (image != null) {
									image.performClick();
								}
							}
						});
					}
				}
			}

			if (!"".equals(data.getCategoryName())) {
				((TextView) findViewById(R.id.categoryName)).setText(data.getCategoryName());
				findViewById(R.id.categoryName).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.categoryName).setVisibility(View.GONE);
			}
		} else {
			((TextView) findViewById(R.id.categoryName)).setText(R.string.content_failed);
		}
		findViewById(R.id.image_loader).setVisibility(View.GONE);
	}

	public void setNumberOfPages(final int size, ViewPager.OnPageChangeListener pageSwipedListener) {
		setNumberOfPages(size);
		viewPager.addOnPageChangeListener(pageSwipedListener);
	}

	public void setNumberOfPages(final int size) {
		viewPager = (ViewPager) findViewById(R.id.carousel_viewpager);
		// The first call fixes the adapter and its page count. Later calls keep that adapter but
		// still add this listener again below.
		if (viewPager.getAdapter() == null) {
			adapter = new CarouselAdapter(getContext(), size);
			viewPager.setAdapter(adapter);
			viewPager.setOffscreenPageLimit(size);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setCurrentItem(0);
			adapter.notifyDataSetChanged();
		}
		viewPager.addOnPageChangeListener(this);
	}

	public void resetViewPager(final int size, String categoryName) {
		viewPager = (ViewPager) findViewById(R.id.carousel_viewpager);
		if (viewPager.getAdapter() != null) {
			// Here the size changes only the offscreen limit; the existing adapter's page count is
			// not updated.
			viewPager.setOffscreenPageLimit(size);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setCurrentItem(0);
			adapter.notifyDataSetChanged();
		} else {
			setNumberOfPages(size);
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Shows the spinner only while moving forward, within the first half of a swipe, toward a
		// page past biggestIndex. With biggestIndex 2, position 2 and offset 0.3 after a previous
		// 2.1, the spinner shows; at position 1 the check 2 > 2 fails.
		if (position + positionOffset > sumPositionAndPositionOffset && swipeLoaderEnabled && position + 1 > biggestIndex && positionOffset < 0.5 && positionOffset > 0) {
			findViewById(R.id.image_loader).setVisibility(VISIBLE);
		}
		sumPositionAndPositionOffset = position + positionOffset;
	}

	@Override
	public void onPageSelected(int position) {
		if (position > biggestIndex) {
			biggestIndex = position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setSwipeLoaderEnabled(boolean swipeLoaderEnabled) {
		this.swipeLoaderEnabled = swipeLoaderEnabled;
	}
}
