/*
 * Forwards carousel page swipes to BannerFragment so the product image for the newly shown page is
 * loaded, reusing the carousel's loader offset, view tag and text.
 */
package com.vf.app.cms;

import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.views.PageSwipedListener;

import java.util.List;

public class BannerOnSwipeCallback implements PageSwipedListener.OnViewPagerScroll
{

	
	private BannerFragment bannerFragment;
	private int imageLoaderOffset;
	private String tag, text;
	private List<ProductSearchHit> items;
	
	public BannerOnSwipeCallback(int imageLoaderOffset, BannerFragment bannerFragment, List<ProductSearchHit> items, String tag, String text)
	{
		this.imageLoaderOffset = imageLoaderOffset;
		this.bannerFragment = bannerFragment;
		this.items = items;
		this.tag = tag;
		this.text = text;
	}
	
	@Override
	public void afterScroll(int position) 
	{
		// Positions beyond the product list are ignored.
		if (items.size() > position)
		{
			ProductSearchHit item = items.get(position);
			bannerFragment.loadCarouselImage(item, imageLoaderOffset, position, tag, text);
		}
	}

	
}
