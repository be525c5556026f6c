/*
 * Shows one image tile with a category label and a fade-in, used for banners, products, product
 * sets and categories. The constructor inflates either a default layout or one named by the
 * layoutName attribute. setData stores the callback, page group and ids, then shows the bitmap or
 * a failure text. It attaches one shared listener to the tile and, when a name exists, to its
 * label. That listener picks the analytics event and callback method from the page group.
 */
package com.vf.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.models.LayoutType;

import java.lang.ref.WeakReference;

public class SpinnerImageView extends SpinnerView {

	private String categoryId;
	private String categoryName;
	private String productId;
	private LayoutType pageGroup;
	protected WeakReference<ImageView> imageViewReference;

	public SpinnerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		int layoutId = R.layout.view_spinner_image;
		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.layoutName);
			String layoutName = a.getString(0);
			if (layoutName != null) {
				// getIdentifier returns 0 for a name with no matching layout, and inflating id 0
				// throws.
				layoutId = getResources().getIdentifier(layoutName, "layout", getContext().getPackageName());
			}else{
				layoutId = R.layout.view_spinner_image;
			}
			a.recycle();
		}
		LayoutInflater.from(context).inflate(layoutId, this, true);
		findViewById(R.id.image_loader).setVisibility(View.GONE);
		findViewById(R.id.categoryName).setVisibility(View.GONE);
	}

	public SpinnerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpinnerImageView(Context context) {
		this(context, null, 0);
	}

	private OnClickListener onclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until setData has supplied a callback.
			if (imageClickcallback != null) {
				if (LayoutType.BANNER.equals(pageGroup)) {
					ServiceFactory.getAnalyticsService().logBannerClick(categoryId, v.getContext());
					imageClickcallback.onClickOnBanner(categoryId, categoryName);
				} else if (LayoutType.PRODUCTS.equals(pageGroup)) {
					ServiceFactory.getAnalyticsService().logProductClick(productId, v.getContext());
					imageClickcallback.onClickOnProduct(productId, false, categoryName);
				} else if (LayoutType.PRODUCTSET.equals(pageGroup) || LayoutType.LOOKSCAROUSSEL.equals(pageGroup)) {
					// Looks carousel pages count as product sets here.
					ServiceFactory.getAnalyticsService().logProductSetClick(productId, v.getContext());
					imageClickcallback.onClickOnProduct(productId, true, categoryName);
				} else {
					ServiceFactory.getAnalyticsService().logProductCategoryClick(categoryId, v.getContext());
					imageClickcallback.onClickOnCategory(categoryId, categoryName);
				}
			}
		}
	};

	@Override
	public void setData(final ImageResponseHolder data, final Callback imageClickcallback) {
		this.imageClickcallback = imageClickcallback;
		this.pageGroup = data.getPageGroup();

		Bitmap bitmap = data.getImageData();
		if (bitmap != null) {
			// The reference is filled only here, so imageViewFadeIn must run after a bitmap has
			// been set.
			imageViewReference = new WeakReference<ImageView>((ImageView) findViewById(R.id.categoryThumbnail));
			imageViewReference.get().setVisibility(View.VISIBLE);
			imageViewReference.get().setImageBitmap(bitmap);
			imageViewFadeIn();
			requestLayout();
			setTag(data.getCategoryName());
			((TextView)findViewById(R.id.categoryName)).setText(data.getCategoryName());

		} else {
			((TextView)findViewById(R.id.categoryName)).setText(R.string.content_failed);
		}
		// The label is made visible and clickable only for a non-empty name. Otherwise it keeps
		// its earlier visibility, which is gone after construction, so the failure text may stay
		// hidden.
		findViewById(R.id.image_loader).setVisibility(View.GONE);

		if (data.getCategoryName() != null && !"".equals(data.getCategoryName())) {
			findViewById(R.id.categoryName).setVisibility(View.VISIBLE);
			findViewById(R.id.categoryName).setOnClickListener(onclickListener);
		}

		// The shared listener reads these fields at click time, so a later setData retargets
		// clicks that were already wired.
		this.categoryId = data.getCategoryId();
		this.categoryName = data.getCategoryName();
		this.productId = data.getProductId();
		setOnClickListener(onclickListener);

	}

	/**
	 * Fades the thumbnail from transparent to opaque over 1200 milliseconds, slowing toward the
	 * end; the end listener marks it visible again.
	 */
	protected void imageViewFadeIn() {
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1200);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				imageViewReference.get().setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		imageViewReference.get().setAnimation(animation);
	}
}
