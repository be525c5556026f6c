/*
 * Turns one wishlist entry into a BasketItem so that basket-style rows can show it. The
 * constructor copies the entry's ids. When product details are present, it also picks the matching
 * variant and takes name, prices, size, colour, promotions and an image link from them. The
 * getters only return those copies, with quantity fixed at 1, and leave discounts and the
 * discounted price to BasketItem.
 */
package com.vf.app.wishlist;

import com.vf.app.basket.models.BasketItem;
import com.vf.app.models.ImageGroup;
import com.vf.app.order.model.Discount;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.wishlist.model.ProductListItem;

import java.util.Iterator;
import java.util.List;

public class BasketItemAdapter extends BasketItem {

    public final static String RESOLUTION_SMALL = "small";
    private String productId;
    private String productName;
    private String size;
    private String color;
    private String colorDescription;
    private String id;
    private String wishListId;
    private Prices prices;
    private String link;

    public BasketItemAdapter(ProductListItem productListItem) {
        productId = productListItem.getProductId();
        wishListId = productListItem.getListId();
        id = productListItem.getId();
        ProductDetail detail = productListItem.getProductDetail();
        // Without product details every field but the three ids stays null, so the colour is empty
        // too.
        if(detail != null) {
            // The variant whose product id equals the entry's is used; failing that, the first
            // one; with no variants, none. E.g. with variants A and B, entry B picks B and entry C
            // picks A.
            Variant variant = null;
            for(int i = 0; i < detail.getVariants().size(); i++) {
                if(productId.equals(detail.getVariants().get(i).getProductId())){
                    variant = detail.getVariants().get(i);
                    break;
                }
            }
            if(variant == null && detail.getVariants().size() > 0) {
                variant = detail.getVariants().get(0);
            }
            prices = detail.getPrices();
            productName = detail.getName();
            if(variant != null ) {
                size = variant.getVariantSize();
                color = variant.getColor();
                colorDescription = variant.getColorDescription();
                // A link is looked up only when one of the variants carries the same id as the
                // product itself; several such variants just repeat the same lookup.
                for(int j = 0; j < detail.getVariants().size();j++) {
                    if(detail.getId().equals(detail.getVariants().get(j).getProductId())) {
                        link = getLink(detail,color);
                    }
                }
            }
            // This sets the promotions field inherited from BasketItem, which getPromotions
            // returns.
            promotions = detail.getPromotions();
        }
    }

    /**
     * Returns the first image link of the first "small" image group whose variation value equals
     * the colour, skipping groups with no variation value. With no such group the result is the
     * empty string.
     */
    private String getLink(final ProductDetail product, String colorToGet) {
        Iterator<ImageGroup> imageGroups = product.getImageGroups().iterator();

        String link = "";

        while(imageGroups.hasNext()) {
            ImageGroup imageGroupFromList = imageGroups.next();
            if (RESOLUTION_SMALL.equals(imageGroupFromList.getViewType())) {
                String color = imageGroupFromList.getVariationValue();
                if (color == null) {
                    continue;
                }
                if(color.equals(colorToGet)) {
                    link = imageGroupFromList.getImages().get(0).getLink();
                    break;
                }
            }
        }
        return link;
    }

    @Override
    public Prices getPrices() {
        return prices;
    }

    @Override
    public double getPriceAfterItemDiscount() {
        return super.getPriceAfterItemDiscount();
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public int getQuantity() {
        return 1;
    }

    @Override
    public String getSize() {
        return size;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getColorDescription() {
        return colorDescription;
    }

    @Override
    public List<Discount> getDiscounts() {
        return super.getDiscounts();
    }

    @Override
    public List<Promotion> getPromotions() {
        return promotions;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getWishListId() {
        return wishListId;
    }
}
