/*
 * Extends Product with the extra details of one search hit: currency, brand, a product-set flag,
 * swatch colours and promotions. Product id and name are not stored separately; their getters and
 * setters read and write the id and name fields inherited from Product. The label constants are
 * string keys that this class does not use itself.
 */
package com.vf.app.productsearch.models;

import com.vf.app.models.Product;
import com.vf.app.models.SwatchColor;

import java.io.Serializable;
import java.util.List;

/**
 * (hit) representation d'une case de recherche de produit
 * 
 */

public class ProductSearchHit extends Product implements Serializable {

	public final static String CURRENCYLABEL = "currency";
	public final static String IMAGELABEL = "image";
	public final static String PRODUCTIDLABEL = "product_id";
	public final static String PRODUCTNAMELABEL = "product_name";
	public final static String PRODUCTPROMOTIONLABEL = "c_promotions";
	public final static String PRODUCTSETLABEL  = "set";
	public final static String PRICELABEL  = "price";
	public final static String PRICESLABEL  = "prices";
	public final static String PRODUCTBRANDLABEL  = "c_brand";
	public final static String PRODUCTTYPELABEL  = "product_type";
	public final static String VARIANT_ATTRIBUTES  = "variation_attributes";

	private static final long serialVersionUID = 1L;

	private String currency;
	private String brand;
	private boolean productSet;
	/**
	 * Both lists are null until their setters run, and each setter keeps the passed list itself
	 * rather than a copy.
	 */
	private List<SwatchColor> swatchColors;
	private List<Promotion> promotions;

	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * Alias for the inherited id, so setProductId and any Product code that sets id change the
	 * same value.
	 */
	public String getProductId() {
		return id;
	}
	public void setProductId(String productId) {
		this.id = productId;
	}
	public String getProductName() {
		return name;
	}
	public void setProductName(String productName) {
		this.name = productName;
	}
	public boolean isProductSet() {
		return productSet;
	}
	public void setProductSet(boolean productSet) {
		this.productSet = productSet;
	}
	public List<Promotion> getPromotions() {
		return promotions;
	}
	public void setSwatchColors(List<SwatchColor> swatchColors){this.swatchColors = swatchColors;}
	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}

	public List<SwatchColor> getSwatchColors(){return swatchColors;}

}
