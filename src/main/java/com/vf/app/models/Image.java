package com.vf.app.models;

/**
 * One image of an image group, given by its link.
 */
public class Image {

	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
