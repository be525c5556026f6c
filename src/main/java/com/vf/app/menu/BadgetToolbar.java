/*
 * Drawer-style toolbar with shopping-bag, wishlist and optional search areas, two of which carry
 * count badges. After XML inflation, onFinishInflate runs init, which binds the child views by ID,
 * zeroes both badges and wires the click handlers. The two count setters store the count that the
 * click handlers later read, write the text and toggle badge visibility. BadgeToolbarReceiver
 * pushes shopping-bag counts in through setShoppingBagBadgeCount. The wishlist handler also checks
 * sign-in state through a freshly built Dagger component and the auth service.
 */
package com.vf.app.menu;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.service.AuthService;
import com.vf.app.basket.BasketOverviewActivity;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.search.SearchActivity;
import com.vf.app.views.ToastUtility;
import com.vf.app.wishlist.WishListActivity;

public class BadgetToolbar extends Toolbar {

    public static final String UPDATE_SHOPPING_BAG_COUNT = "UPDATE_SHOPPING_BAG_COUNT";

    private ViewGroup shoppingBagLayout;
    private TextView shoppingBagBadgeCountView, wishlistBadgeCountView;
    private int shoppingBagBadgeCount, wishlistBadgeCount;
    private ViewGroup wishlistLayout;
    private ViewGroup searchLayout;
    private TextView actionBarTitle;


    public BadgetToolbar(Context context) {
        super(context);
    }

    public BadgetToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgetToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The shopping-bag and wishlist views must exist in the inflated children, because their
     * listeners are set without a null check. Views must be bound before the badge setters run, as
     * the setters write straight into the badge TextViews.
     */
    public void init() {
        shoppingBagLayout = (ViewGroup) findViewById(R.id.shopping_bag_layout);
        shoppingBagBadgeCountView = (TextView) findViewById(R.id.shopping_bag_badge_text);

        wishlistLayout = (ViewGroup) findViewById(R.id.wishlist_layout);
        wishlistBadgeCountView = (TextView) findViewById(R.id.wishlist_badge_text);
        searchLayout = (ViewGroup) findViewById(R.id.search_layout);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        // Starting at zero sets the stored counts and hides both badges before any broadcast
        // arrives.
        setShoppingBagBadgeCount(0);
        setWishlistBadgeCount(0);

        shoppingBagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored count, not the badge text, decides this; a count of 0 or below shows
                // a toast instead of opening the basket.
                if (shoppingBagBadgeCount <= 0) {
                    ToastUtility.showToast(getContext(), R.string.basket_no_items, 3);
                } else {
                    Intent intent = BasketOverviewActivity.createIntent(getContext());
                    // CLEAR_TOP brings an existing basket screen forward and removes activities
                    // above it, rather than stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                }
            }
        });

        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a signed-in user with no items gets the toast; for example, count 0 while
                // signed out still opens the wishlist screen.
                if (wishlistBadgeCount <= 0 && hasLoggedInstatus()) {
                    ToastUtility.showToast(getContext(), R.string.wishlist_no_items, 3);
                } else {
                    Intent intent = WishListActivity.createIntent(getContext());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);

                }
            }
        });

        // The search area is optional in the layout, so its listener is only attached when the
        // view was found.
        if (searchLayout != null)
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SearchActivity.createIntent(getContext());
                    getContext().startActivity(intent);
                }
            });
    }

    /**
     * Only XML inflation reaches init; a toolbar built in code must call init itself after its
     * children are added.
     */
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
        init();
    }

    /**
     * Throws a NullPointerException if called before init has bound the badge view.
     */
    public void setShoppingBagBadgeCount(int badgeCount) {
        shoppingBagBadgeCount = badgeCount;
        shoppingBagBadgeCountView.setText(Integer.toString(badgeCount));
        updateShoppingBagBadgeVisibility();
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's layout space, and visibility is only written
     * when it actually changes.
     */
    private void updateShoppingBagBadgeVisibility() {
        boolean showBadgeCount = shoppingBagBadgeCount > 0;
        boolean isBadgeVisible = shoppingBagBadgeCountView.getVisibility() == View.VISIBLE;
        if (isBadgeVisible && !showBadgeCount) {
            shoppingBagBadgeCountView.setVisibility(View.INVISIBLE);
        } else if (!isBadgeVisible && showBadgeCount) {
            shoppingBagBadgeCountView.setVisibility(View.VISIBLE);
        }
    }

    public void setWishlistBadgeCount(int badgeCount) {
        wishlistBadgeCount = badgeCount;
        wishlistBadgeCountView.setText(Integer.toString(badgeCount));
        updateWishlistBadgeVisibility();
    }

    private void updateWishlistBadgeVisibility() {
        boolean showBadgeCount = wishlistBadgeCount > 0;
        boolean isBadgeVisible = wishlistBadgeCountView.getVisibility() == View.VISIBLE;
        if (isBadgeVisible && !showBadgeCount) {
            wishlistBadgeCountView.setVisibility(View.INVISIBLE);
        } else if (!isBadgeVisible && showBadgeCount) {
            wishlistBadgeCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new application component is built on each call to reach the customer ID and token
     * providers.
     */
    private boolean hasLoggedInstatus() {
        ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(getContext()))
                .build();

        String currentUserId = applicationComponent.getCustomerIdProvider().getLoggedInCustomerId(getContext());
        String token = applicationComponent.getLoggedInCustomerTokenProvider().getLoggedInCustomerToken(getContext());

        AuthService.TokenState tokenState = ServiceFactory.getAuthService()
                .getTokenState(token);

        // Signed in needs both a customer ID and a token, with the token state OK or NEED_REFRESH;
        // any other state counts as signed out.
        boolean hasLoggedIn = currentUserId != null && token != null && (AuthService.TokenState.OK == tokenState
                || AuthService.TokenState.NEED_REFRESH == tokenState);

        return hasLoggedIn;
    }
}
