package com.vf.app.models;

import com.vf.app.productsearch.models.Prices;

import java.io.Serializable;

/**
 * Base of search hits and product details: id, name, image link, title and prices. id and name
 * are protected because ProductSearchHit reads and writes them directly.
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String name;
	private String title;
	/**
	 * Link of the product image.
	 */
	private String link;
	private Prices prices;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Prices getPrices() {
		return prices;
	}

	public void setPrices(Prices prices) {
		this.prices = prices;
	}
}
