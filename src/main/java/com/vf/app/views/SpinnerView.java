/*
 * Base frame for image tiles. setData stores the image holder and click callback in protected
 * fields, and Callback lists the three click targets that subclasses report.
 */
package com.vf.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vf.app.images.ImageResponseHolder;

public class SpinnerView extends FrameLayout {

	protected Callback imageClickcallback;
	protected ImageResponseHolder data;

	public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SpinnerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpinnerView(Context context) {
		this(context, null, 0);
	}

	public void setData(ImageResponseHolder data, final Callback imageClickcallback) {
		this.imageClickcallback = imageClickcallback;
		this.data = data;
	}

	/**
	 * Hosts implement this to open a category, a product or product set, or a banner's category.
	 */
	public interface Callback {
		void onClickOnCategory(String categoryId, String name);

		void onClickOnProduct(String productId, boolean isProductSet, String categoryName);

		void onClickOnBanner(String categoryId, String categoryName);
	}

}
