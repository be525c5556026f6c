/*
 * Horizontal row of equal-width product cells for a product search list, with a brand, product
 * image, promotion badge and swatch list in each cell. initRow rebuilds the row for a column count
 * and caches each cell's views in parallel arrays indexed by column. The other methods address a
 * cell by that index and need initRow first. fillProductItem sets name and prices for any Product;
 * for a ProductSearchHit it also sets the brand, strips the brand from the name and shows the
 * badge when promotions exist. getNumberOfChildren and isImageLoaderVisible also work on a row
 * that was never initialised.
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
import com.vf.app.ServiceFactory;
import com.vf.app.models.Product;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.productsearch.models.Promotion;

import java.util.List;

public class ProductListRow extends LinearLayout {
    private TextView[] productName;
    private TextView[] brand;
    private ImageView[] categoryThumbnail;
    private SpinnerImageView[] productImage;

    private View[] promoBadge;

    private PriceView[] prices;

    private View[] imageLoader;
    private SwatchList[] swatchLists;

    public ProductListRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductListRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListRow(Context context) {
        this(context, null, 0);
    }

    public void initRow(int numColumns) {

        // Clearing first keeps child indices equal to column indices for the getChildAt pass
        // below.
        this.removeAllViews();
        this.setWeightSum(numColumns);
        this.setOrientation(HORIZONTAL);

        imageLoader = new View[numColumns];
        productName = new TextView[numColumns];
        brand = new TextView[numColumns];
        categoryThumbnail = new ImageView[numColumns];
        productImage = new SpinnerImageView[numColumns];
        prices = new PriceView[numColumns];
        promoBadge = new View[numColumns];
        swatchLists = new SwatchList[numColumns];
        for (int i = 0; i < numColumns; i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_productitem, null);
            LayoutParams layoutParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 each under a weight sum of numColumns splits the width evenly, e.g. halves
            // for 2 columns.
            layoutParms.weight = 1;
            v.setLayoutParams(layoutParms);

            this.addView(v);
            // The views are not laid out yet and their left is still 0, so setX here amounts to a
            // 4 px translation: once laid out, the second cell, or the only cell of a one-column
            // row, is drawn 4 px right of its slot.
            if(i==1 || numColumns==1)
            {
                v.setX(4f);
            }

        }

        for (int i = 0; i < numColumns; i++) {
            View v = getChildAt(i);
            imageLoader[i] = v.findViewById(R.id.image_loader);
            productName[i] = (TextView) v.findViewById(R.id.product_name);
            brand[i] = (TextView) v.findViewById(R.id.brand_name);
            categoryThumbnail[i] = (ImageView) v.findViewById(R.id.categoryThumbnail);
            productImage[i] = (SpinnerImageView) v.findViewById(R.id.product_image);
            promoBadge[i] = v.findViewById(R.id.promoBadge);
            prices[i] = (PriceView) v.findViewById(R.id.priceView);
            imageLoader[i].setVisibility(View.GONE);
            swatchLists[i] = (SwatchList) v.findViewById(R.id.swatchlist);
            // Every cell's swatch list is made visible on each initRow; clearSwatchList and
            // clearProductItem empty it.
            swatchLists[i].setVisibility(VISIBLE);
        }


    }

    public void showLoader(int childNumber) {
        imageLoader[childNumber].setVisibility(View.VISIBLE);
    }

    public void clearProductItem(int childNumber) {
        imageLoader[childNumber].setVisibility(View.GONE);
        categoryThumbnail[childNumber].setImageBitmap(null);
        productName[childNumber].setText("");
        brand[childNumber].setText("");
        promoBadge[childNumber].setVisibility(View.GONE);
        prices[childNumber].clearPriceView();
        swatchLists[childNumber].clearList();
    }

    public void fillProductItem(Product hit, int childNumber, int row) {
        categoryThumbnail[childNumber].setImageBitmap(null);
        // The product id is stored as the image view's tag, so code holding that view can tell
        // which product the cell currently shows.
        productImage[childNumber].setTag(hit.getId());
        productName[childNumber].setText(hit.getName());
        imageLoader[childNumber].setVisibility(View.GONE);
        prices[childNumber].setData(hit.getPrices(), null);
        // For other Product types the brand and badge are not touched and keep whatever an earlier
        // fill left.
        if(hit instanceof ProductSearchHit) {
            ProductSearchHit productSearchHit = (ProductSearchHit)hit;
            brand[childNumber].setText(productSearchHit.getBrand());
            // Replaces the name set above with the service's result, which removes the search
            // hit's brand from the product name.
            productName[childNumber].setText(ServiceFactory.getProductService().removeBrandFromProductName(productSearchHit.getBrand(), productSearchHit.getName()));
            List<Promotion> promotions = productSearchHit.getPromotions();
            // Visible for one or more promotions and hidden otherwise, so a reused cell loses a
            // badge from an earlier product.
            if(promotions.size() > 0) {
                promoBadge[childNumber].setVisibility(VISIBLE);
            } else {
                promoBadge[childNumber].setVisibility(GONE);
            }
        }
    }

    public void clearSwatchList(int childNumber) {
        swatchLists[childNumber].clearList();
    }

    public int getNumberOfChildren() {
        // Column count of the last initRow, or 0 before the first one.
        return (imageLoader == null) ? 0 : imageLoader.length;
    }

    public boolean isImageLoaderVisible(int childNumber) {
        // Returns false, rather than throwing, for an uninitialised row or an index past the last
        // column; childNumber must still not be negative.
        return (imageLoader != null && imageLoader.length > childNumber && imageLoader[childNumber].getVisibility() == View.VISIBLE);
    }
}
