/*
 * Horizontal row of equal-width product cells for an order list. initRow removes existing
 * children, inflates one view_productitem per column, and then caches each cell's sub-views in
 * parallel arrays indexed by column. showLoader, clearProductItem and fillProductItem address a
 * cell by that index, so initRow must run first and the index must be below the column count.
 */
package com.vf.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.models.Product;

public class OrderListRow extends LinearLayout {
    /**
     * Parallel arrays: index i in each one refers to views inside the i-th child cell.
     */
    private TextView[] productName;

    private ImageView[] categoryThumbnail;

    private View[] saleBadge;

    private PriceView[] prices;

    private View[] imageLoader;

    public OrderListRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderListRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListRow(Context context) {
        this(context, null, 0);
    }

    public void initRow(int numColumns) {
        this.removeAllViews();
        this.setWeightSum(numColumns);
        this.setOrientation(HORIZONTAL);

        imageLoader = new View[numColumns];
        productName = new TextView[numColumns];
        categoryThumbnail = new ImageView[numColumns];
        prices = new PriceView[numColumns];
        saleBadge = new View[numColumns];
        for (int i = 0; i < numColumns; i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_productitem, null);
            // MATCH_PARENT width with weight 1 under a weight sum of numColumns gives every cell
            // an equal share; with 3 columns each takes a third of the row.
            LayoutParams layoutParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParms.weight = 1;
            v.setLayoutParams(layoutParms);

            this.addView(v);
        }

        for (int i = 0; i < numColumns; i++) {
            // getChildAt(i) matches the cell created in iteration i because removeAllViews emptied
            // the row before the adds.
            View v = getChildAt(i);
            imageLoader[i] = v.findViewById(R.id.image_loader);
            productName[i] = (TextView) v.findViewById(R.id.product_name);
            categoryThumbnail[i] = (ImageView) v.findViewById(R.id.categoryThumbnail);
            saleBadge[i] = v.findViewById(R.id.promoBadge);
            prices[i] = (PriceView) v.findViewById(R.id.priceView);
            // Loaders start hidden; showLoader is the only method here that makes one visible.
            imageLoader[i].setVisibility(View.GONE);
        }

    }

    public void showLoader(int childNumber) {
        imageLoader[childNumber].setVisibility(View.VISIBLE);
    }

    public void clearProductItem(int childNumber) {
        imageLoader[childNumber].setVisibility(View.GONE);
        categoryThumbnail[childNumber].setImageBitmap(null);
        productName[childNumber].setText("");
        saleBadge[childNumber].setVisibility(View.GONE);
        prices[childNumber].clearPriceView();
    }

    public void fillProductItem(Product hit, int childNumber) {

        // The thumbnail is cleared and no image is set here.
        categoryThumbnail[childNumber].setImageBitmap(null);
        productName[childNumber].setText(hit.getName());
        imageLoader[childNumber].setVisibility(View.GONE);
        // A null variant makes PriceView use the product's own prices.
        prices[childNumber].setData(hit.getPrices(), null);
        // The badge follows the sale flag both ways, so a reused cell does not keep a badge from
        // an earlier product.
        saleBadge[childNumber].setVisibility(hit.getPrices().isSale() ? View.VISIBLE : View.GONE);

    }

}
