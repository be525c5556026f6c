/*
 * Fills a list header's title view and product-count view.
 */
package com.vf.app.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;

public class ToolbarUtil {
	
	public static void showCategoryInfo(String catName, Activity activity, int numberOfProducts, View view) {
		TextView listHeader = (TextView) view.findViewById(R.id.productListTitle);
		TextView numberOfItems = (TextView) view.findViewById(R.id.productListNumItems);
		
		// The localised text is used as a format string and must hold a conversion for the integer
		// count, such as %d.
		String numItems = ServiceFactory.getLocalisationService().getTextResource(activity, R.string.num_of_products, "");
		
		// A null catName throws here; upper-casing uses the default locale.
		listHeader.setText(catName.toUpperCase());
		numberOfItems.setText(String.format(numItems, numberOfProducts));
	}

	public static void showProductDetailInfo(String productBrand, String productName, Activity activity) {
	}
}
