/*
 * Holds one variant of a product: its prices, color, a separate color description, size, product
 * id and whether it is sold in store only. The label constants hold key names, and some of them,
 * such as amount, orderable and variation_values, have no matching field here.
 */
package com.vf.app.productdetails.models;

import com.vf.app.productsearch.models.Prices;

public class Variant {

    public static final String AMOUNTLABEL = "amount";
    public static final String COLORLABEL = "color";
    public static final String VARANTSIZELABEL = "variantSize";
    public static final String ORDERABLELABEL = "orderable";
    public static final String PRODUCTIDLABEL = "product_id";
    public static final String PRICELABEL = "price";
    public static final String VARIATIONVALUESLABEL = "variation_values";
    public static final String C_INSTORE_ONLY = "c_in_store_only";

    /**
     * Null until setPrices is called.
     */
    private Prices prices;

    private String color;

    private String colorDescription;

    private String variantSize;

    private String productId;

    /**
     * False until setInstoreOnly is called.
     */
    private boolean instoreOnly;


    public Prices getPrices() {
        return prices;
    }

    public void setPrices(Prices prices) {
        this.prices = prices;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorDescription() {
        return colorDescription;
    }

    /**
     * The parameter is named color, but it sets colorDescription, not the color field.
     */
    public void setColorDescription(String color) {
        this.colorDescription = color;
    }

    public String getVariantSize() {
        return variantSize;
    }

    public void setVariantSize(String variantSize) {
        this.variantSize = variantSize;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isInstoreOnly() {
        return instoreOnly;
    }

    public void setInstoreOnly(boolean instoreOnly) {
        this.instoreOnly = instoreOnly;
    }


}
