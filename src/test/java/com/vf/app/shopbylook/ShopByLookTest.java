/*
 * Checks the shop-by-look carousel for a stored male gender. The gender is saved before the screen
 * starts, and two looks are expected in the pager. Moving to the second page must replace the
 * first look's texts with its own, while each page's thumbnail gets a drawable.
 */
package com.vf.app.shopbylook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.account.models.Gender;
import com.vf.app.views.SpinnerCarouselView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopByLookTest extends ShopTestBase {

    @Test
    public void looksOfTheGenderAndSwipingShowsALooksItems() throws Exception {
        // Stored before the activity starts, so it is in place for the screen's first load.
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), Gender.MALE);
        Activity looks = start(ShopByLookActivity.class, ShopByLookActivity.createIntent(RuntimeEnvironment.getApplication()));
        idleUntil(() -> texts(looks).contains("Urban Commuter") && texts(looks).contains("Nike Air Runner"));
        ViewPager pager = ((SpinnerCarouselView) looks.findViewById(R.id.looks_caroussel)).getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        idleUntil(() -> page(pager, 0).getDrawable() != null);
        // false jumps straight to the page without a smooth scroll.
        pager.setCurrentItem(1, false);
        idleUntil(() -> texts(looks).contains("Weekend Casual") && texts(looks).contains("Scotch & Soda Crew T-shirt"));
        idleUntil(() -> page(pager, 1).getDrawable() != null);
        assertFalse(texts(looks).contains("Nike Air Runner"));
    }

    private static ImageView page(ViewPager pager, int index) {
        // Reads the thumbnail of the pager child at that index; the waits around each call need
        // that child to exist.
        return (ImageView) pager.getChildAt(index).findViewById(R.id.categoryThumbnail);
    }
}
