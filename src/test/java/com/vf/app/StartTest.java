/*
 * Asserts the start flow and home screen end to end on Robolectric against ShopTestBase's shop
 * server. It covers which screen follows which, the gender each choice stores, the banner and
 * carousel texts shown, the extras each tap puts on the next intent, and how home handles
 * recreation, stale banners and failed images. Because content arrives from background loads,
 * tests wait with idleUntil for text to appear. When a test needs other data, it edits the data
 * file and restarts the server.
 */
package com.vf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.account.models.Gender;
import com.vf.app.brands.BrandsListActivity;
import com.vf.app.cache.CachingBase;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.ProductListActivity;
import com.vf.app.splash.SelectLoginRegister;
import com.vf.app.splash.SelectMenWomen;
import com.vf.app.splash.SplashMAW;
import com.vf.app.stores.StoreLocatorActivity;
import com.vf.app.views.SpinnerCarouselView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

public class StartTest extends ShopTestBase {

    @Test
    public void firstRunGoesThroughGenderAndLoginChoiceToHome() throws Exception {
        Activity select = fromSplash();
        assertEquals(SelectMenWomen.class, select.getClass());
        // cmsImage is null until the thumbnail's image has been set, so the tap happens only after
        // the screen's image load has delivered.
        idleUntil(() -> cmsImage(select, R.id.splash_men_women_select) != null);
        select.findViewById(R.id.button_men).performClick();
        Activity choice = follow(select);
        assertEquals(SelectLoginRegister.class, choice.getClass());
        idleUntil(() -> cmsImage(choice, R.id.splash_select_login_register) != null);
        choice.findViewById(R.id.button_cancel).performClick();
        Activity home = follow(choice);
        assertEquals(StartActivity.class, home.getClass());
        // Jassen is a banner text of the men's home; its appearance shows the banners for the
        // chosen gender have loaded.
        idleUntil(() -> texts(home).contains("Jassen"));
        assertEquals(Gender.MALE, ServiceFactory.getAuthStorage().getGender(home));
        // the services' requests go through the response cache
        assertTrue(ServiceFactory.getHttpClientFactory().getClient().cache().requestCount() > 0);
    }

    @Test
    public void choosingWomenThenMenChangesStoredGenderAndHomeBanners() throws Exception {
        Activity select = fromSplash();
        select.findViewById(R.id.button_women).performClick();
        Activity choice = follow(select);
        choice.findViewById(R.id.button_cancel).performClick();
        Activity home = follow(choice);
        idleUntil(() -> texts(home).contains("Jurken"));
        // Checked only after Jurken is shown, so the absence of Jassen cannot come from a home
        // that simply has not loaded yet.
        assertFalse(texts(home).contains("Jassen"));
        assertEquals(Gender.FEMALE, ServiceFactory.getAuthStorage().getGender(home));

        // a later choice is no first start: straight to home
        Activity again = start(SelectMenWomen.class, SelectMenWomen.getIntent(home));
        again.findViewById(R.id.button_men).performClick();
        Activity menHome = follow(again);
        assertEquals(StartActivity.class, menHome.getClass());
        idleUntil(() -> texts(menHome).contains("Jassen"));
        assertFalse(texts(menHome).contains("Jurken"));
        assertEquals(Gender.MALE, ServiceFactory.getAuthStorage().getGender(menHome));
    }

    @Test
    public void secondRunGoesFromSplashStraightToHome() throws Exception {
        // The login choice screen is never answered, yet the next splash goes to home, so the
        // gender is stored by the selection tap itself.
        fromSplash().findViewById(R.id.button_women).performClick();
        Activity home = fromSplash();
        assertEquals(StartActivity.class, home.getClass());
        idleUntil(() -> texts(home).contains("Jurken"));
    }

    @Test
    public void homeBannerTapOpensProductListOfItsCategory() throws Exception {
        Activity home = home(Gender.MALE);
        idleUntil(() -> texts(home).contains("Jassen"));
        // Found by exact text; the click then goes to the label's parent, because the banner's
        // click listener sits on that container and not on the label.
        View banner = withText(home.getWindow().getDecorView(), "Jassen");
        ((View) banner.getParent()).performClick();
        Activity list = follow(home);
        assertEquals(ProductListActivity.class, list.getClass());
        assertEquals("men-jackets", list.getIntent().getStringExtra("categoryId"));
        // Both names are products of men-jackets on the server, so their presence shows the list
        // loaded the category named in the intent.
        idleUntil(() -> texts(list).contains("MA-1 Bomber") && texts(list).contains("Parka"));
    }

    @Test
    public void brandsBannerOpensBrandsList() throws Exception {
        Activity home = home(Gender.MALE);
        idleUntil(() -> texts(home).contains("Merken"));
        ((View) withText(home.getWindow().getDecorView(), "Merken").getParent()).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("brands", next.getStringExtra("categoryId"));
    }

    @Test
    public void carouselProductTapOpensItsDetailAlsoAfterASwipe() throws Exception {
        Activity home = home(Gender.MALE);
        // banner 3 is the men's new arrivals carousel: M1001, M1003, M1005
        // each page's image load starts 50 ms after the carousel is filled
        idleUntil(() -> {
            // Each poll moves the looper clock on by 50 ms so the delayed image load can run, and
            // stops once page 0's thumbnail exists and has a click listener.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            return page(home, 0) != null && page(home, 0).hasOnClickListeners();
        });
        page(home, 0).performClick();
        Activity detail = follow(home);
        assertEquals(ProductDetailActivity.class, detail.getClass());
        assertEquals("M1001", detail.getIntent().getStringExtra("productId"));
        idleUntil(() -> texts(detail).contains("Air Runner"));

        ((SpinnerCarouselView) home.getWindow().getDecorView().findViewWithTag("CAROUSEL_IMAGE3")).getViewPager().setCurrentItem(1, false);
        // the page's image load starts 50 ms after the swipe
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        idleUntil(() -> page(home, 1).hasOnClickListeners());
        page(home, 1).performClick();
        assertEquals("M1003", shadowOf(home).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void aLinkOpensItsScreenOnceAlsoWhenHomeIsRecreated() throws Exception {
        // A browsable VIEW intent for the storelocator path; StartActivity must pass it on by
        // starting StoreLocatorActivity during setup.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("maw://x/storelocator")).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class, link).setup();
        assertEquals(StoreLocatorActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        home.recreate();

        // After recreation, with the same intent, no second start is recorded, so the link is
        // acted on once and not once per activity instance.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void bannersFetchedAgainWhenTooOldShowTheNewSetsImagesAndProducts() throws Exception {
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), Gender.MALE);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class,
                StartActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        Activity home = controller.get();
        idleUntil(() -> texts(home).contains("Jassen"));
        // Lets every load of the first banner set end before the data changes underneath it.
        finishLoads();
        JsonObject data = shopData();
        data.getAsJsonArray("banners").get(1).getAsJsonObject().addProperty("Text", "Jacks");
        // Banner 3 is the carousel; pointing it at sale-men makes its first product M1002, which
        // the last assertion expects instead of the old M1001.
        data.getAsJsonArray("banners").get(3).getAsJsonObject().addProperty("Category", "sale-men");
        restartServer(data);
        // twelve hours on: the shown banners are too old, the fetched set and products long out of their caches
        home.getSharedPreferences("VarovaProfile", Context.MODE_PRIVATE).edit().putLong("b", 1).commit();
        ((CachingBase<?>) ServiceFactory.getCmsBannerService()).clearCache();
        ((CachingBase<?>) ServiceFactory.getProductService()).clearCache();

        // The same home instance is only paused and resumed, so it must fetch and show the new set
        // without being rebuilt.
        controller.pause().resume();

        idleUntil(() -> texts(home).contains("Jacks"));
        // the old set shows until the new one arrives, and its carousel's product and delayed image
        // loads can still give the new page its old product: let every load and delayed load end
        for (int i = 0; i < 5; i++) {
            // Five rounds of finishing loads and moving 50 ms on let loads started by earlier
            // loads, and their delayed image loads, run out.
            finishLoads();
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            return page(home, 0) != null && page(home, 0).hasOnClickListeners();
        });
        page(home, 0).performClick();
        assertEquals("M1002", shadowOf(home).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void onALowDensityScreenBannersShowAndOneWhoseImageFailsSaysSo() throws Exception {
        JsonObject data = shopData();
        // "Jassen" has its image missing on the server, "Jeans" no image at all (the no-image picture)
        data.getAsJsonArray("banners").get(1).getAsJsonObject().getAsJsonObject("Banner").addProperty("Url", "${base}/missing.png");
        // Removing the whole Banner object leaves banner 2 with no image entry, unlike banner 1,
        // whose image address names a file the server lacks.
        data.getAsJsonArray("banners").get(2).getAsJsonObject().remove("Banner");
        restartServer(data);

        Activity home = home(Gender.MALE);

        idleUntil(() -> texts(home).contains("Jeans") && texts(home).contains("De inhoud kon niet worden geladen"));
        // The banner whose image failed shows the error text in place of its Jassen label.
        assertFalse(texts(home).contains("Jassen"));
    }

    private static Activity fromSplash() throws Exception {
        SplashMAW splash = start(SplashMAW.class, new Intent());
        // Moves the looper clock on by one second and expects the splash to have started its next
        // screen by then; follow throws if it has not. No settle follows, so callers wait for
        // content themselves.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return follow(splash);
    }

    private static Activity home(Gender gender) {
        // Storing the gender first makes StartActivity open as on a later run, without the
        // selection screens.
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), gender);
        return start(StartActivity.class, StartActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    private static Object cmsImage(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id).findViewById(R.id.categoryThumbnail)).getDrawable();
    }

    private static View page(Activity home, int index) {
        SpinnerCarouselView carousel = (SpinnerCarouselView) home.getWindow().getDecorView().findViewWithTag("CAROUSEL_IMAGE3");
        // Returns null while the carousel is missing, has no pager or has no pages laid out, so
        // callers can poll it repeatedly.
        if (carousel == null || carousel.getViewPager() == null || carousel.getViewPager().getChildCount() == 0) {
            return null;
        }
        // index counts the pager's child views, which are only the pages it has created so far,
        // not every page of its adapter.
        return carousel.getViewPager().getChildAt(index).findViewById(R.id.categoryThumbnail);
    }

    private static View withText(View view, String text) {
        // Only the exact full text matches. The search is depth first, returns the first match in
        // child order and does not check visibility.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
