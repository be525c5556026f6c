/*
 * Contract for fetching the raw bytes of the image at a URL.
 */
package com.vf.app.images.service;

public interface ImageService {
	byte[] getImageByUrl(String url);
}
