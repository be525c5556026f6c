/*
 * Shows a horizontal strip of swatch thumbnails, appending one per showSwatchResult call into a
 * single inner LinearLayout that is created on first use. Each image's tag is its index in
 * resultList, so a click can fetch the holder and pass its product id and tag to the fragment.
 * That happens only if the fragment is a ProductListFragment or ProductSetFragment. clearList
 * empties both the list and the views, so indices restart at 0 and the next call rebuilds the
 * container.
 */
package com.vf.app.views;

import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vf.app.images.ImageResponseHolder;
import com.vf.app.productsearch.ProductListFragment;
import com.vf.app.productset.ProductSetFragment;

import java.util.ArrayList;

public class SwatchList extends HorizontalScrollView {

	private Fragment callback;

	public SwatchList(Context context) {
		super(context);
	}

	public SwatchList(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SwatchList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	final ArrayList<ImageResponseHolder> resultList = new ArrayList<>();

	public void showSwatchResult(final ImageResponseHolder result, final Fragment callback) {

		this.callback = callback;

		resultList.add(result);
		setHorizontalScrollBarEnabled(true);
		setForegroundGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout sv;
		if (getChildCount() == 0) {
			sv = new LinearLayout(getContext());
			sv.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			addView(sv);
		} else {
			sv = (LinearLayout) getChildAt(0);
		}

		final ImageView iv = new ImageView(callback.getActivity());
		iv.setLayoutParams(new RecyclerView.LayoutParams(160, RecyclerView.LayoutParams.MATCH_PARENT));
		iv.setImageBitmap(result.getImageData());
		iv.requestLayout();
		sv.addView(iv);
		// Set after the add, so size minus 1 is this holder's index; clearList clears both the
		// tags' views and the list to keep them in step.
		iv.setTag(resultList.size() - 1);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (int) view.getTag();
				ImageResponseHolder h = resultList.get(position);

				// The click uses the fragment passed with this swatch, captured by the closure,
				// not the field that a later call overwrites.
				if (callback instanceof ProductListFragment) {
					((ProductListFragment) callback).onClickOnSwatchImage(h.getProductId(), h.getTag());
				}

				if (callback instanceof ProductSetFragment) {
					((ProductSetFragment) callback).onClickOnSwatchImage(h.getProductId(), h.getTag());
				}
			}
		});
	}

	public void clearList() {
		resultList.clear();
		removeAllViews();
	}

}
