/*
 * Loads the basket through GetBasketLoader and then, still on the background thread, fills each
 * basket item with colour, size, image link, brand, prices and promotions from its product
 * details. Each item costs a product request plus an image request, so load time grows with the
 * number of items. Items whose product details come back null keep the values the basket service
 * gave them.
 */
package com.vf.app.basket;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.models.ImageGroup;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.Promotion;

import java.util.List;

public class GetBasketDetailLoader extends GetBasketLoader {
    /**
     * Image groups with this view type are the only ones searched for an item's image link.
     */
    public static final String RESOLUTION_SMALL = "small";

    public GetBasketDetailLoader(Context context) {
        super(context);
    }

    @Override
    public GetBasketResult loadInBackground() {
        GetBasketResult getBasketResult = super.loadInBackground();
        for (int i = 0; i < getBasketResult.getBasket().getBasketItems().size(); i++) {
            String productId = getBasketResult.getBasket().getBasketItems().get(i).getProductId();
            ProductDetail productDetail = ServiceFactory.getInstance().getProductDetailService().getProduct(productId);
            if (productDetail != null) {
                productDetail = ServiceFactory.getInstance().getProductDetailService().addProductImages(productId, productDetail);
            }
            if (productDetail == null) {
                continue;
            }
            // Only a variant whose product id equals the detail's own id updates the item; if
            // several match, the last one's values win, and if none match the item is left as
            // loaded.
            for (int j = 0; j < productDetail.getVariants().size(); j++) {
                if (productDetail.getId().equals(productDetail.getVariants().get(j).getProductId())) {
                    updateBasketItem(
                            productDetail.getVariants().get(j).getColorDescription(),
                            productDetail.getVariants().get(j).getPrices(),
                            productDetail.getVariants().get(j).getVariantSize(),
                            getLink(productDetail, productDetail.getVariants().get(j).getColor()),
                            productDetail.getBrand(),
                            getBasketResult.getBasket().getBasketItems().get(i),
                            productDetail.getPromotions());
                }
            }
        }
        return getBasketResult;
    }

    /**
     * Returns the first image link of the first small image group whose variation value equals
     * colorToGet, or an empty string when none matches; for example, with a large and a small
     * group both for colour "red", only the small group's link is returned.
     */
    private String getLink(ProductDetail productDetail, String colorToGet) {
        List<ImageGroup> imageGroups = productDetail.getImageGroups();
        String link = "";
        for (ImageGroup imageGroupFromList : imageGroups) {
            if (!RESOLUTION_SMALL.equals(imageGroupFromList.getViewType())) {
                continue;
            }
            String color = imageGroupFromList.getVariationValue();
            if (color != null) {
                if (color.equals(colorToGet)) {
                    link = imageGroupFromList.getImages().get(0).getLink();
                    break;
                }
            }
        }
        return link;
    }

    private void updateBasketItem(String color, Prices prices, String variantSize, String link, String brand, BasketItem basketItem, List<Promotion> promotions) {
        basketItem.setColorDescription(color);
        basketItem.setSize(variantSize);
        basketItem.setLink(link);
        basketItem.setBrand(brand);
        basketItem.setPrices(prices);
        basketItem.setPromotions(promotions);
    }
}
