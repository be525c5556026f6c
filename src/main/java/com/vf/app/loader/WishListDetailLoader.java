/*
 * Loads the logged-in customer's first wish list in the background and prunes stale entries. Each
 * item's product is fetched, and items whose product is missing or lacks a variant with the same
 * product id are deleted remotely and dropped locally. Kept items get their details, images and
 * list id attached.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.wishlist.model.ProductListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import re.notifica.util.Log;

public class WishListDetailLoader extends GenericLoader<List<ProductListItem>> {

    private Context context;

    private static final String LOG_TAG = "WishListDetailLoader";

    public WishListDetailLoader(Context context) {

        super(context);

        this.context = context;

        // Starting with an empty list means the early returns below give an empty list rather than
        // null on a first load.
        data = new ArrayList<ProductListItem>();
    }

    @Override
    public List<ProductListItem> loadInBackground() {

        final String token = ServiceFactory.getAuthStorage().getToken(context);
        // Without a stored auth token no lookup is attempted and the current data list is
        // returned.
        if (token != null) {

            final ApplicationComponent component = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(context))
                    .build();

            final String userId = component.getCustomerIdProvider().getLoggedInCustomerId(context);
            final UserProfile userProfile = component.getLoggedInCustomerProvider().getLoggedInCustomerUserProfile(userId, context);

            if (userProfile == null) {
                return data;
            }

            // Only the first returned id is used, both to read the products and for every deletion
            // below.
            final List<String> wishList = ServiceFactory.getInstance().getWishListService().getWishlistIds(userProfile.getEmail());

            if (wishList.size() == 0) {
                return data;
            }

            data = ServiceFactory.getInstance().getWishListService().getWishListProducts(wishList.get(0));

            // check that all products which exist on the wish list items are available
            // on the product service.
            Iterator<ProductListItem> itr = data.iterator();
            // Removal goes through the iterator so the list can shrink while it is walked without
            // a concurrent-modification error.
            while (itr.hasNext()) {
                ProductListItem item = itr.next();
                String productId = item.getProductId();

                ProductDetail product = ServiceFactory.getInstance().getProductDetailService().getProduct(productId);

                // A missing product, or one with an empty id, counts as gone. The second argument
                // passed to deleteItem is the list item's id.
                if (product == null || "".equals(product.getId())) {
                    deleteItem(wishList.get(0), item.getId());
                    itr.remove();
                } else {

                    product = ServiceFactory.getInstance().getProductDetailService().addProductImages(productId, product);

                    if (isProductAvailable(product, productId)) {
                        item.setProductDetail(product);
                        item.setListId(wishList.get(0));
                    } else {
                        deleteItem(wishList.get(0), item.getId());
                        itr.remove();
                    }
                }
            }
        }

        return data;
    }

    /**
     * A failed delete is only logged; the caller still drops the item from the returned list.
     */
    private void deleteItem(String wishlistId, String productId) {

        boolean status = ServiceFactory.getInstance().getWishListService().deleteProductFromWishList(wishlistId, productId);

        if (!status) {
            Log.e(LOG_TAG, "Error deleting stale product from wishlist: " + productId);
        }
    }


    /**
     * True only when some variant carries exactly the requested product id, and null or empty
     * variants give false. For example, variants with ids X and Y and a request for Y return true.
     */
    private boolean isProductAvailable(ProductDetail product, String productId) {

        boolean available = false;

        List<Variant> variants = product.getVariants();

        if (variants != null && variants.size() != 0) {

            for (Variant variant : product.getVariants()) {
                if (variant.getProductId().equals(productId)) {
                    available = true;
                    break;
                }
            }
        }

        return available;
    }
}
