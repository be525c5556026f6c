/*
 * Adds one product to the logged-in customer's wish list in the background. It resolves the
 * customer's profile, trims their wish lists down to one or creates one when none exist, then
 * returns the service's add result.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.wishlist.model.WishList;

import java.util.List;

public class WishListAddItemLoader extends GenericLoader<Boolean> {

    private Context context;

    private String productId;

    public WishListAddItemLoader(Context context, String productId) {
        super(context);
        this.context = context;
        this.productId = productId;
    }

    @Override
    public Boolean loadInBackground() {
        final ApplicationComponent component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(context))
                .build();

        String userId = component.getCustomerIdProvider().getLoggedInCustomerId(context);
        UserProfile userProfile = component.getLoggedInCustomerProvider().getLoggedInCustomerUserProfile(userId, context);

        WishList wishList = new WishList();

        // With no logged-in profile nothing is changed and false is returned.
        if (userProfile == null) {
            return false;
        }

        List<String> wishLists = ServiceFactory.getInstance().getWishListService().getWishlistIds(userProfile.getEmail());

        // keep only the last wish list, deleting any extra ones
        while (wishLists.size() > 1) {
            // Deletes from the front, so the last id survives: ids [a, b, c] lose a and then b,
            // leaving c. The returned list must support remove.
            ServiceFactory.getInstance().getWishListService().deleteWishlist(wishLists.get(0));
            wishLists.remove(0);
        }

        // Either a new list is created for the email or the surviving id is set on the empty
        // WishList built above.
        if (wishLists.size() == 0) {
            wishList = ServiceFactory.getInstance().getWishListService().createWishlist(userProfile.getEmail());
        }
        else {
            wishList.setId(wishLists.get(0));
        }

        return ServiceFactory.getInstance().getWishListService().addProductToWishList(wishList.getId(), productId);
    }

}
