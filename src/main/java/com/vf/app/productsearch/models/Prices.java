/*
 * Holds a product's price figures as BigDecimals and picks which one to show. Each amount starts
 * at 0.00, and zero means not set: the calculated price prefers cMaxPrice, then eurListPrices,
 * then price, while the calculated sale price prefers cMinPrice, then eurSalePrices. isSale and
 * getCalculatedMinVariantPrice are built from those two results. Every setter except setPriceMax
 * rounds to two decimals, half up.
 */
package com.vf.app.productsearch.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Prices implements Serializable {

	private static final long serialVersionUID = 1L;
	public final static String EURSALEPRICES = "MAWSAP-eur-sale-prices";
	public final static String EURLISTPRICES = "MAWSAP-eur-list-prices";
	public final static String CMINPRICE = "c_minPrice";
	public final static String CMAXPRICE = "c_maxPrice";
	public final static String PRICEMAX = "price_max";

	/**
	 * Checks against zero use compareTo, not equals, so 0, 0.0 and 0.00 all count as unset
	 * whatever their scale.
	 */
	public final static BigDecimal zero = new BigDecimal("0.00");
	private BigDecimal eurSalePrices = new BigDecimal("0.00");
	private BigDecimal eurListPrices = new BigDecimal("0.00");
	private BigDecimal cMinPrice = new BigDecimal("0.00");
	private BigDecimal cMaxPrice = new BigDecimal("0.00");
	private BigDecimal price = new BigDecimal("0.00");

	private BigDecimal price_max_variant = new BigDecimal("0.00");

	public boolean isSale() {
		BigDecimal caluclatedSalePrice = getCalculatedSalePrice();
		// For example, list 29.99 and sale 19.99 with cMinPrice and cMaxPrice unset gives 19.99 <
		// 29.99, a sale; a sale price of 0.00, or one equal to the price, is not a sale.
		return (caluclatedSalePrice.compareTo(zero) != 0 && caluclatedSalePrice.compareTo(getCalculatedPrice()) < 0);
	}

	public boolean hasMinVariant() {
		return (price_max_variant.compareTo(zero) != 0);
	}

	public BigDecimal getCalculatedMinVariantPrice() {
		BigDecimal calculatedSalePrice = getCalculatedSalePrice();
		// Falls back to the regular calculated price when no sale price is set.
		return (calculatedSalePrice.compareTo(zero) == 0) ? getCalculatedPrice() : calculatedSalePrice;
	}

	public void setPrice(BigDecimal price) {
	    // Rounds half up to two decimals, so 19.995 becomes 20.00.
	    price = price.setScale(2, RoundingMode.HALF_UP);
        this.price = price; }

	public void setEurSalePrices(BigDecimal eurSalePrices) {
	    eurSalePrices = eurSalePrices.setScale(2, RoundingMode.HALF_UP);
        this.eurSalePrices = eurSalePrices;
    }

	public void setEurListPrices(BigDecimal eurListPrices) {
	    eurListPrices = eurListPrices.setScale(2, RoundingMode.HALF_UP);
        this.eurListPrices = eurListPrices; }

	public BigDecimal getCalculatedSalePrice() {
		return (cMinPrice.compareTo(zero) != 0) ? cMinPrice : (eurSalePrices.compareTo(zero) != 0) ? eurSalePrices : zero;
	}
	
	public void setcMinPrice(BigDecimal cMinPrice) {
		this.cMinPrice = cMinPrice.setScale(2, RoundingMode.HALF_UP);
    }

	public BigDecimal getCalculatedPrice() {
		return (cMaxPrice.compareTo(zero) != 0) ? cMaxPrice : (eurListPrices.compareTo(zero) != 0) ? eurListPrices : price;
	}
	
	public void setcMaxPrice(BigDecimal cMaxPrice) {
		this.cMaxPrice = cMaxPrice.setScale(2, RoundingMode.HALF_UP);
    }

	public void setPriceMax(BigDecimal price_max) {
		// Stored as given, without rounding; in this class it is only compared with zero, in
		// hasMinVariant.
		this.price_max_variant = price_max;
	}
	

}
