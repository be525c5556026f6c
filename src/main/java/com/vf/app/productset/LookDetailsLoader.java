package com.vf.app.productset;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.models.ImageGroup;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productset.models.Lookdetails;
import com.vf.app.productset.models.ProductSet;

import java.util.Iterator;

/**
 * This loader is responsible to fill in the look details of a product set.
 * 
 */
public class LookDetailsLoader extends GenericLoader<Lookdetails> {

	public static final String RESOLUTION_LARGE = "large";

	private Lookdetails lookdetails;

	private String setId;

	public LookDetailsLoader(Context context, String setId) {
		super(context);

		this.setId = setId;
	}

	@Override
	public Lookdetails loadInBackground() {
		// A fresh result is built on every load, so products from an earlier run are never carried
		// over.
		lookdetails = new Lookdetails();

		// Get set items
		ProductSet setData = ServiceFactory.getInstance().getProductSetService().getProductSetItems(setId);

		lookdetails.setShortDescription(setData.getShortDescription());

		// For each item, retrieve the product record
		for (int i = 0; i < setData.getSetProducts().size(); i++) {
			String productId = setData.getSetProducts().get(i).getId();

			ProductDetail product = ServiceFactory.getInstance().getProductDetailService().getProduct(productId);

			// Items whose product lookup returns null are skipped, so the look can hold fewer
			// products than the set.
			if (product != null) {

				// Image groups are read from the product this call returns, so getLink must run
				// after it.
				product = ServiceFactory.getInstance().getProductDetailService().addProductImages(productId, product);

				String variantcolor = getColorFromVariant(product, productId);

				// Here we use the product images, and fill the image link from
				// the image of the corresponding color
				if ("".equals(product.getLink())) {
                    // Reached only when the link is exactly empty; a null link is left as it is.
                    product.setLink(getLink(product, variantcolor));
				}
				lookdetails.getLookProducts().add(product);
			}
		}

		return lookdetails;
	}

	/**
	 * Retrieve the color of a set item from the variant list.
	 * Falls back to the color of the last variant when no id matches.
	 */
	private String getColorFromVariant(ProductDetail product, String productId) {
		Variant v;
		String color = "";
		for (Iterator<Variant> e = product.getVariants().iterator(); e.hasNext();) {
			v = e.next();
			color = v.getColor();
			if (v.getProductId().equals(productId)) {
				break;
			}
		}
		return color;
	}

	/**
	 * Returns the first image link of the first large image group whose variation value equals the
	 * color and holds an image, or an empty string when none matches.
	 */
	private String getLink(ProductDetail product, String colorToGet) {
		String link = "";

		ImageGroup imageGroupFromList;
		String color;

		for (Iterator<ImageGroup> e = product.getImageGroups().iterator(); e.hasNext();) {
			imageGroupFromList = e.next();
			if (!RESOLUTION_LARGE.equals(imageGroupFromList.getViewType())) {
				continue;
			}

			color = imageGroupFromList.getVariationValue();

            if (color != null && color.equals(colorToGet) && !imageGroupFromList.getImages().isEmpty()) {
				link = imageGroupFromList.getImages().get(0).getLink();
				break;
			}
		}

		return link;
	}

}
