/*
 * Binds one basket or wish-list line to its row views: the constructor looks up each child view
 * once and sets the starting visibility of the store-purchase and brand views, and the adapter
 * then pushes values in through the setters. findViewById returns null when a row layout lacks a
 * view, which is why most setters check their view before use. setDiscount clears the shared
 * discount container and setPromotions appends to it, so discounts must be set before promotions
 * for both to show. Clicks are forwarded with the holder's adapter position to the listener from
 * setClickListener, which must be set before the first click.
 */
package com.vf.app.basket;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.order.model.Discount;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.push.ItemClickListener;
import com.vf.app.views.PriceView;
import com.vf.app.views.SpinnerImageView;
import com.vf.app.wishlist.WishListActivity;

import java.util.List;

/**
 * Simple wrapper class for the views.
 */
public class BasketViewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView productName;
    private TextView color;
    private TextView quantity;
    private SpinnerImageView imageView;
    private Activity activity;
    private TextView size;
    private TextView productId;
    private TextView brandName;
    private PriceView price;
    private LinearLayout discount;
    private LinearLayout storePurchaseLayout;
    private LinearLayout storePurchaseTextLayout;
    private Button storePurchaseButton;
    private TextView storePurchaseText;
    private LinearLayout sizeColor;
    private ImageView deleteImageView;
    /**
     * Read by the constructor and setStorePurchaseText; while it is false the store-purchase
     * layout is hidden and setStorePurchaseText changes no text.
     */
    private boolean showstorePurchaseButton = false;
    private ItemClickListener clickListener;

    public BasketViewItemHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        sizeColor = (LinearLayout) view.findViewById(R.id.product_properties);
        productId = (TextView) view.findViewById(R.id.product_id_value);
        brandName = (TextView) view.findViewById(R.id.brand_name);
        productName = (TextView) view.findViewById(R.id.product_name);
        color = (TextView) view.findViewById(R.id.color_value);
        size = (TextView) view.findViewById(R.id.size_value);
        quantity = (TextView) view.findViewById(R.id.quantity_value);
        price = (PriceView) view.findViewById(R.id.priceView);
        imageView = (SpinnerImageView) view.findViewById(R.id.product_image);
        deleteImageView = (ImageView) view.findViewById(R.id.remove);
        discount = (LinearLayout) view.findViewById(R.id.discount);

        storePurchaseLayout = (LinearLayout) view.findViewById(R.id.store_purchase_layout);
        storePurchaseTextLayout = (LinearLayout) view.findViewById(R.id.store_purchase_text_layout);
        storePurchaseButton = (Button) view.findViewById(R.id.store_purchase_button);
        storePurchaseText = (TextView) view.findViewById(R.id.store_purchase_text);

        // Only storePurchaseLayout is null-checked, so the text layout must exist whenever the
        // outer layout does; the text layout is made visible in both branches.
        if (showstorePurchaseButton) {
            if (storePurchaseLayout != null) {
                storePurchaseLayout.setVisibility(View.VISIBLE);
                storePurchaseTextLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (storePurchaseLayout != null) {
                storePurchaseLayout.setVisibility(View.GONE);
                storePurchaseTextLayout.setVisibility(View.VISIBLE);
            }
        }

        // In the wish list the brand view starts hidden, but setBrandName makes it visible again
        // when it gets a non-empty brand.
        if (activity instanceof WishListActivity) {
            brandName.setVisibility(View.GONE);
        }
    }

    public void setProductName(String itemProductName) {
        productName.setText(itemProductName);
    }

    /**
     * Must be called after setProductName, because it reads the product name back from its view
     * and replaces it with the name returned by removeBrandFromProductName. A null or empty brand
     * hides the brand view and leaves the product name unchanged.
     */
    public void setBrandName(String brandName) {
        if (this.brandName != null) {
            if (brandName != null && !brandName.equals("")) {
                this.brandName.setVisibility(View.VISIBLE);
                this.brandName.setText(brandName);
                String stripBrandname = this.productName.getText().toString();
                stripBrandname = ServiceFactory.getProductService().removeBrandFromProductName(brandName, stripBrandname);
                this.productName.setText(stripBrandname);
            } else {
                this.brandName.setVisibility(View.GONE);
            }
        }
    }

    public void setColor(String itemColor) {
        color.setText(itemColor);
    }

    public void setSize(String itemSize) {
        size.setText(itemSize);
    }

    public void setProductId(String itemProductId) {
        if (productId != null) {
            productId.setText(itemProductId);
        }
    }

    public void setQuantity(String itemQuantity) {
        quantity.setText(itemQuantity);
    }

    public void setPrice(Prices prices) {
        price.setData(prices, null);
    }

    public void setDiscount(List<Discount> listofDiscounts) {
        if (discount != null) {
            // Clearing comes first so a recycled row does not stack old lines; a null list
            // therefore still removes the lines but keeps the container's current visibility.
            discount.removeAllViews();
        }

        if (listofDiscounts == null || discount == null) {
            return;
        }

        // An empty list hides the container; with two discounts, two lines are inflated and the
        // container is shown.
        if (listofDiscounts.isEmpty()) {
            discount.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < listofDiscounts.size(); i++) {
            // The row is passed as parent only for layout parameters, and attachToRoot is false,
            // so each line is attached solely by the addView below.
            View view = activity.getLayoutInflater().inflate(R.layout.view_discount_line, (ViewGroup) itemView, false);
            TextView discount_label = (TextView) view.findViewById(R.id.discount_label);
            discount_label.setText(listofDiscounts.get(i).getDescription());
            discount.addView(view);
        }
        discount.setVisibility(View.VISIBLE);
    }

    /**
     * Does not clear the container, so promotion lines follow any discount lines set before.
     * Entries with empty markup are skipped. The container is shown even if every entry was
     * skipped. An empty list leaves the container as setDiscount left it.
     */
    public void setPromotions(List<Promotion> listPromotions) {
        if (listPromotions == null || discount == null) {
            return;
        }

        if (listPromotions.isEmpty()) {
            return;
        }

        for (int i = 0; i < listPromotions.size(); i++) {
            if (!"".equals(listPromotions.get(i).getPromotionMarkup())) {
                View view = activity.getLayoutInflater().inflate(R.layout.view_discount_line, (ViewGroup) itemView, false);
                TextView discount_label = (TextView) view.findViewById(R.id.discount_label);
                String text = ParseUtils.stripHTML(listPromotions.get(i).getPromotionMarkup());
                discount_label.setText(text);
                discount.addView(view);
            }
        }
        discount.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * size-and-colour block when the layout has one.
     */
    public void showHideSizeColor(int visible) {
        if (sizeColor != null) {
            sizeColor.setVisibility(visible);
        }
    }

    /**
     * Does nothing unless showstorePurchaseButton is true and the button exists; then
     * isStorePurchase picks one of two button-text and explanation-text pairs.
     */
    public void setStorePurchaseText(boolean isStorePurchase) {
        if (showstorePurchaseButton && storePurchaseButton != null) {
            if (isStorePurchase) {
                storePurchaseButton.setText(R.string.store_purchase_not);
                storePurchaseText.setText(R.string.store_purchase_explanation);
            } else {
                storePurchaseButton.setText(R.string.store_purchase_now);
                storePurchaseText.setText(R.string.store_purchase_not_explanation);
            }
        }
    }

    public SpinnerImageView getImageView() {
        return imageView;
    }

    public ImageView getDeleteImageView() {
        return deleteImageView;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so it reflects moves since binding; it can be
        // RecyclerView.NO_POSITION while the item is being removed.
        clickListener.onClick(view, getAdapterPosition());
    }
}
