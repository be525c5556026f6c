package com.vf.app.models;

import java.io.Serializable;

/**
 * A colour swatch: the link of its image and the colour value it stands for.
 */
public class SwatchColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String link;
	private final String name;

	public SwatchColor(String link, String name) {
		this.link = link;
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}
}
