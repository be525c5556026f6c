/*
 * Minimal RecyclerView holder; its public productsRow field is left null by the constructor.
 */
package com.vf.app.productsearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vf.app.views.ProductListRow;

public class ProductsViewHolder extends RecyclerView.ViewHolder {

	public ProductListRow productsRow;

	public ProductsViewHolder(View itemView) {
		super(itemView);
	}
}
