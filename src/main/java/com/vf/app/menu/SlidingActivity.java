/*
 * Base activity for screens with the badge toolbar and the left navigation drawer. After creation
 * it installs the toolbar as action bar, wires its navigation button to toggle the drawer, and
 * either adds the menu fragment or locks the drawer closed. A local broadcast receiver keeps the
 * shopping bag badge updated while the activity is started. On resume it logs the screen, asks the
 * basket and wish list managers to refresh, and their answers arrive in newBasket and newWishList,
 * which set the toolbar badge counts. A notification session stays open between onResume and
 * onPause.
 */
package com.vf.app.menu;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.analytics.Trackable;
import com.vf.app.basket.BasketManager;
import com.vf.app.basket.models.Basket;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.wishlist.WishListManager;
import com.vf.app.wishlist.model.ProductListItem;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class SlidingActivity extends AppCompatActivity implements BasketManager.NewBasketListener, WishListManager.NewWishListListener, Trackable {

    private final String LOG_TAG = "SlidingActivity";

    private static final String TAG_FRAGMENT_MENU = "menu";

    /**
     * Gates both adding the menu fragment and the navigation button's drawer toggle.
     */
    private boolean leftSlidingMenuEnabled = true;
    private DrawerLayout drawerLayout;

    private MenuFragment navigationFragment;

    private BadgetToolbar toolbar;
    private BadgeToolbarReceiver badgeToolbarReceiver;
    /**
     * Set at the end of onPostCreate; because onStart runs before onPostCreate, the first start
     * skips registration here and the receiver is registered only once.
     */
    private boolean isCreated = false;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        toolbar = (BadgetToolbar) findViewById(R.id.tool_bar);
        if (toolbar!=null) {
            // Registers for the first start; later starts re-register in onStart after onStop has
            // removed it.
            attachReceiver();

            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setNavigationOnClickListener(buttonListener);
        }
        setupDrawers();

        isCreated = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isCreated) {
            attachReceiver();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with attachReceiver so no badge updates are received while the activity is
        // stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeToolbarReceiver);
    }

    private void attachReceiver()
    {
        if (toolbar!=null) {

            // A fresh receiver per registration, so the field always holds the one onStop will
            // unregister.
            badgeToolbarReceiver = new BadgeToolbarReceiver(toolbar);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BadgetToolbar.UPDATE_SHOPPING_BAG_COUNT);
            LocalBroadcastManager.getInstance(this).registerReceiver(badgeToolbarReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screens whose tracking name is null skip analytics; the component is built anew on each
        // resume.
        if (getTrackingName() != null) {

            ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();

            applicationComponent.getAnalyticsService().logOpenScreen(this, this);
        }

        // Passing this as listener routes the results into newBasket and newWishList.
        BasketManager.getInstance(this).refreshBasket(this, this);
        WishListManager.getInstance(this).refreshWishList(this, this);

        // Paired with endSession in onPause, so a session covers only the time in the foreground.
        ServiceFactory.getNotificationService().startSession();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceFactory.getNotificationService().endSession();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupDrawers() {
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        if (drawerLayout != null) {
            drawerLayout.setScrimColor(getResources().getColor(R.color.colorMenuDrawerBack));

            // With the menu disabled or no left_drawer container, the left drawer is locked closed
            // so it cannot be swiped open.
            if (leftSlidingMenuEnabled && findViewById(R.id.left_drawer) != null) {

                addNavigationMenuFragment();

            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
            }
        }
    }

    private void addNavigationMenuFragment() {

        FragmentManager sfm = getFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag; reusing it
        // keeps a second menu from being added to left_drawer.
        navigationFragment = (MenuFragment)sfm.findFragmentByTag(TAG_FRAGMENT_MENU);

        if (navigationFragment == null) {

            navigationFragment = MenuFragment.newInstance();

            sfm.beginTransaction().
                    add(R.id.left_drawer, navigationFragment, TAG_FRAGMENT_MENU)
                    .disallowAddToBackStack()
                    .commit();

        }
    }


    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when the layout has no drawer or the menu is disabled.
            if(drawerLayout != null && leftSlidingMenuEnabled) {
                if(drawerLayout.isDrawerOpen(Gravity.LEFT))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    };

    public void closeDrawers() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * visible takes a View visibility constant such as View.GONE; a layout without a loader only
     * logs an error.
     */
    protected void showHideLoader(int visible) {
        ProgressBar progressBar = (ProgressBar)findViewById( R.id.loadingIndicator );
        if (progressBar!=null) {
            progressBar.setVisibility(visible);
        } else {
            Log.e(LOG_TAG, "FAILURE accessing loader in activity " + this.getLocalClassName());
        }
    }

    @Override
    public void newBasket(Basket basket) {
        // Looks the toolbar up again and null-checks it, so screens without one ignore basket
        // updates.
        BadgetToolbar btb = (BadgetToolbar) this.findViewById(R.id.tool_bar);
        if (btb!=null) {
            btb.setShoppingBagBadgeCount(basket.getQuantityCount());
        }
    }

    @Override
    public void newWishList(List<ProductListItem> wishListItems) {
        BadgetToolbar btb = (BadgetToolbar) this.findViewById(R.id.tool_bar);
        if (btb!=null) {
            // The badge shows the item count, e.g. three wish list items give 3.
            btb.setWishlistBadgeCount(wishListItems.size());
        }
    }


    /**
     * Shows the title only when the flavour check passes and the layout has an action_bar_title
     * view.
     */
    public static void showSissyBoyTitle(String name, Activity activity) {
        if (SlidingActivity.isSissyBoy(activity)) {
            TextView actionBarTitle = (TextView)activity.findViewById(R.id.action_bar_title);
            if (actionBarTitle != null) {
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText(name);
            }
        }
    }

    // The flavour is detected by the presence of its logo view id in the resources
    public static boolean isSissyBoy(Activity activity) {
        // getIdentifier returns 0 when no id resource of that name exists in the package, so any
        // nonzero value means the logo id is present.
        int logoId = getOptionalId("sissyboylogo", activity);
        boolean shouldShowText = logoId!=0;
        return shouldShowText;

    }

    public static int getOptionalId(String idString, Activity activity) {
        return activity.getResources().getIdentifier(idString, "id", activity.getPackageName());
    }
}
