/*
 * Compound view that shows a product price from a Prices object; it inflates view_prices into
 * itself and reads an optional font size attribute. setData uses the variant's prices when given
 * and then shows one of three layouts: a from-price when a minimum variant exists, a
 * struck-through regular price next to the sale price, or the plain price alone. The weight sum of
 * the prices row is set to the number of visible price fields. Amounts are shown with the euro
 * sign at two decimals, and a zero amount shows a dash.
 */
package com.vf.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.Prices;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceView extends FrameLayout {
    /**
     * Text size in sp from the FontSize styleable, 0 when not given; setData applies it only in
     * the sale and regular-price branches.
     */
    float fontSize;
    String fromPricePrefix;
    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        LayoutInflater.from(context).inflate(R.layout.view_prices, this, true);
        getFromPriceString();
    }

    private void getFromPriceString()
    {
        fromPricePrefix = getContext().getString(R.string.from_price);
    }

    public PriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(attrs);
    }

    public  PriceView(Context context) {
        this(context, null, 0);
    }

    public void setData(Prices pricesMain, Variant currentVariant)
    {
        Prices prices = pricesMain;

        TextView salesPrice = (TextView)findViewById(R.id.sales_price);
        TextView productPrice = (TextView)findViewById(R.id.product_price);

        // A variant with its own prices overrides the product's prices; a null variant, or one
        // without prices, keeps pricesMain.
        if (currentVariant != null && currentVariant.getPrices() != null) {
            prices = currentVariant.getPrices();
        }

        if (prices != null && prices.hasMinVariant())
        {
            salesPrice.setText("");
            salesPrice.setVisibility(GONE);
            ((LinearLayout) findViewById(R.id.prices)).setWeightSum(1);
            // Resetting the paint flags removes a strike-through left from an earlier sale display
            // when the view is reused.
            productPrice.setPaintFlags(0);
            productPrice.setText(displayFromPrice(prices.getCalculatedMinVariantPrice()));
        }
        else
        {
            if (prices != null && prices.isSale())
            {
                // The regular price gets struck through and shown as the higher price beside the
                // sale price.
                strikeThru(productPrice);
                salesPrice.setText(displayPrice(prices.getCalculatedSalePrice()));
                BigDecimal highestPrice = prices.getCalculatedPrice();
                productPrice.setText(displayPrice(highestPrice));
                salesPrice.setVisibility(VISIBLE);
                ((LinearLayout) findViewById(R.id.prices)).setWeightSum(2);
            } else{
                salesPrice.setText("");
                ((LinearLayout) findViewById(R.id.prices)).setWeightSum(1);
                productPrice.setPaintFlags(0);
                productPrice.setText(displayPrice(prices.getCalculatedPrice()));
                salesPrice.setVisibility(GONE);
            }
            if (fontSize > 0) {
                salesPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                productPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }

    }

    @NonNull
    private static String displayPrice(BigDecimal priceToDisplay) {
        // compareTo ignores scale, so "0", "0.0" and "0.00" all show "-".
        if (new BigDecimal("0.00").compareTo(priceToDisplay) == 0)
        {
            return "-";
        }
        // Rounded half up to two decimals: 9.5 gives "€9.50" and 9.995 gives "€10.00".
        return "\u20AC" + priceToDisplay.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    @NonNull
    private String displayFromPrice(BigDecimal priceToDisplay) {
        if (new BigDecimal("0.00").compareTo(priceToDisplay) == 0)
        {
            return "-";
        }
        // E.g. a minimum price of 12.5 gives the from_price text, a space, then €12.50.
        return fromPricePrefix +" \u20AC" + priceToDisplay.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static void strikeThru(TextView input) {
        input.setPaintFlags(input.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Blanks both texts and drops the strike-through, but leaves visibility and the weight sum as
     * they were.
     */
    public void clearPriceView()
    {
        ((TextView)findViewById(R.id.sales_price)).setText("");
        ((TextView)findViewById(R.id.product_price)).setText("");
        ((TextView)findViewById(R.id.product_price)).setPaintFlags(0);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontSize);
            // Index 0 is the first attribute of the FontSize styleable; 0 means not set, which
            // keeps the layout's own size.
            fontSize = a.getFloat(0, 0);
            a.recycle();
        }
    }
}
