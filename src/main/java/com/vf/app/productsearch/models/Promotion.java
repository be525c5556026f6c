package com.vf.app.productsearch.models;

import java.io.Serializable;

/**
 * A promotion of a product: its callout markup, the link of the promotion resource and the url
 * of its badge image.
 */
public class Promotion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String promotionMarkup;
	private String imageUrl;
	private String link;

	public String getPromotionMarkup() {
		return promotionMarkup;
	}

	public void setPromotionMarkup(String promotionMarkup) {
		this.promotionMarkup = promotionMarkup;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
