/*
 * Runs the wishlist, login and product detail screens under Robolectric against the shop data that
 * ShopTestBase serves, and checks both what the screens show and what the server keeps. Helpers
 * open screens with activity controllers, log in through the real login form, and read rows, the
 * badge and toasts back from the view tree. Tests wait with idleUntil for asynchronous loads
 * before they assert. A login made by logIn stays in effect, so screens opened later in the same
 * test load that member's list.
 */
package com.vf.app.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.account.LoggedInMemberActivity;
import com.vf.app.account.LoginFormActivity;
import com.vf.app.parseutils.WishlistParser;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.wishlist.services.WishListService;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WishListTest extends ShopTestBase {

    /** Fills in the login form and presses the button; returns once the form has finished. */
    static ActivityController<LoginFormActivity> fillLoginForm(Intent intent, String email, String password, boolean rememberMe) throws Exception {
        // setup has already created, started and resumed the form before its fields are filled.
        ActivityController<LoginFormActivity> form = open(LoginFormActivity.class, intent);
        final Activity login = form.get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(email);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_remember_me)).setChecked(rememberMe);
        login.findViewById(R.id.login_button).performClick();
        // The form finishing is taken as the sign that the login went through; the controller is
        // returned so that callers can end its lifecycle.
        idleUntil(() -> login.isFinishing());
        return form;
    }

    /**
     * Logs in through the login form opened from the menu; returns the member page it opens. The
     * finished form is destroyed before the member page starts, so that loads it started (its
     * badge refresh for the previous customer) stop delivering.
     */
    public static Activity logIn(String email, String password) throws Exception {
        // This path always asks to be remembered.
        ActivityController<LoginFormActivity> form = fillLoginForm(LoginFormActivity.createIntent(RuntimeEnvironment.getApplication()), email, password, true);
        form.pause().stop().destroy();
        // The page reached from the form must be the logged-in member page; any other class fails
        // the test here.
        Activity member = follow(form.get());
        assertEquals(LoggedInMemberActivity.class, member.getClass());
        return member;
    }

    /**
     * Answers the login form that the screen of the controller opened for a result: the screen
     * is paused while the form is up and gets the form's result before it resumes, as on a device.
     */
    static void logInForResult(ActivityController<? extends Activity> screen, String email, String password, boolean rememberMe) throws Exception {
        Activity from = screen.get();
        // Takes the request the screen made with startActivityForResult; the assert makes sure it
        // was the login form and not some other screen.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(LoginFormActivity.class.getName(), request.intent.getComponent().getClassName());
        // The screen is stopped before the form opens, as happens on a device when the form covers
        // it.
        screen.pause().stop();
        ActivityController<LoginFormActivity> form = fillLoginForm(request.intent, email, password, rememberMe);
        Activity login = form.get();
        form.pause().stop().destroy();
        // restart brings the stopped screen back to started, so the result arrives after it has
        // restarted but before it resumes. This keeps Android's order of the result coming before
        // onResume.
        screen.restart();
        // The result code and data are whatever the login form set before it finished.
        shadowOf(from).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        screen.resume();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs the full launch through resume and makes the activity visible, so views can
        // be found and clicked at once.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static RecyclerView rows(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.wish_list_line_view);
    }

    static int rowCount(Activity activity) {
        RecyclerView rows = rows(activity);
        // The -1 separates "no list or adapter yet" from an empty list with 0 rows, so a wait for
        // 0 rows cannot pass before the list exists.
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** The wishlist badge as shown: its number, or "" when it is hidden. */
    static String badge(Activity activity) {
        TextView badge = (TextView) activity.findViewById(R.id.wishlist_badge_text);
        // An INVISIBLE or GONE badge both give "", which is what the tests compare against for "no
        // badge".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static List<String> rowTexts(Activity activity, int position) {
        List<String> texts = new java.util.ArrayList<>();
        // findViewHolderForAdapterPosition gives null for a position with no bound row, which
        // makes this throw; it is called only after a wait for the rows.
        collectTexts(rows(activity).findViewHolderForAdapterPosition(position).itemView, texts);
        return texts;
    }

    /**
     * A depth-first walk in child order that skips any view that is not VISIBLE, together with its
     * whole subtree. Texts are trimmed, and blank ones are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static boolean rowHasImage(Activity activity, int position) {
        RecyclerView.ViewHolder holder = rows(activity).findViewHolderForAdapterPosition(position);
        ImageView image = holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.categoryThumbnail);
        // This is true only once the thumbnail holds a drawable, so waiting on it waits until the
        // images have been loaded and bound.
        return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
    }

    @Test
    public void loggedOutWishlistOpensLoginThenShowsTheProducts() throws Exception {
        // No one is logged in, so the wishlist screen starts the login form for a result instead
        // of loading rows.
        final ActivityController<WishListActivity> screen = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication()));
        // without 'remember me' the login form answers RESULT_OK
        logInForResult(screen, "anna@example.com", "geheim123", false);
        final WishListActivity wishList = screen.get();
        // The wait covers both rows, both images and a badge of 2, because each arrives through
        // its own asynchronous load.
        idleUntil(() -> rowCount(wishList) == 2 && rowHasImage(wishList, 0) && rowHasImage(wishList, 1)
                && "2".equals(badge(wishList)));
        assertFalse(wishList.isFinishing());
        List<String> first = rowTexts(wishList, 0);
        // containsAll lets the row hold other texts in any order. The list itself is the failure
        // message, so a failure shows what the row actually held.
        assertTrue(first.toString(), first.containsAll(List.of("Minimum Vilja Jurk", "Rood", "M", "€89.95")));
        List<String> second = rowTexts(wishList, 1);
        assertTrue(second.toString(), second.containsAll(List.of("Levi's 721 High Rise Skinny", "Blauw", "28", "€84.95")));
    }

    @Test
    public void aCancelledLoginClosesTheWishlistAndARememberedOneOpensTheList() throws Exception {
        ActivityController<WishListActivity> cancelled = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication()));
        ShadowActivity.IntentForResult request = shadowOf(cancelled.get()).getNextStartedActivityForResult();
        // The request is answered as cancelled without the form ever being opened, and the screen
        // must then finish itself.
        shadowOf(cancelled.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.get().isFinishing());

        // with 'remember me' the login form answers RESULT_FIRST_USER
        final ActivityController<WishListActivity> screen = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication()));
        logInForResult(screen, "anna@example.com", "geheim123", true);
        // The remembered-login result code must lead to the same loading of rows.
        idleUntil(() -> rowCount(screen.get()) == 2);
    }

    @Test
    public void removingTwoRowsOneAfterTheOtherRemovesBothFromTheServer() throws Exception {
        logIn("anna@example.com", "geheim123");
        final WishListActivity wishList = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        idleUntil(() -> rowCount(wishList) == 2 && "2".equals(badge(wishList)));
        // Both buttons are taken before any click. After the first removal, the second row's
        // holder moves to position 0, but the held view still belongs to that row.
        View secondRemove = rows(wishList).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove);
        View firstRemove = rows(wishList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove);
        firstRemove.performClick();
        // a double tap: the second lands on the row already removed and does nothing
        firstRemove.performClick();
        // The row goes at once, before any answer from the server; only the badge is waited for.
        assertEquals(1, rowCount(wishList));
        idleUntil(() -> "1".equals(badge(wishList)));
        secondRemove.performClick();
        idleUntil(() -> rowCount(wishList) == 0 && "".equals(badge(wishList)));
        assertEquals("Je verlanglijst is leeg", ((TextView) wishList.findViewById(R.id.wishlist_header)).getText().toString());
        // the server's list is empty too: a new screen shows no rows
        final WishListActivity again = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        idleUntil(() -> "Je verlanglijst is leeg".equals(((TextView) again.findViewById(R.id.wishlist_header)).getText().toString()));
    }

    @Test
    public void removingFiveRowsInQuickSuccessionRemovesAllFromTheServer() throws Exception {
        // Three more product ids go onto the wish list of the customers entry at index 1. The
        // later wait for five rows shows that this entry is the account logged in here, which
        // starts with two products.
        com.google.gson.JsonObject data = shopData();
        for (String product : new String[]{"W2001-WHT-38", "W2004-BLK-S", "W2005-BEI-M"}) {
            data.getAsJsonArray("customers").get(1).getAsJsonObject().getAsJsonArray("wishlist").add(product);
        }
        // The server restarts with the changed data before the login, so the login and the list
        // read it.
        restartServer(data);
        logIn("anna@example.com", "geheim123");
        final WishListActivity wishList = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        idleUntil(() -> rowCount(wishList) == 5 && "5".equals(badge(wishList)));
        // five swipes on the top row, each before the last delete has come back
        WishListFragment fragment = (WishListFragment) wishList.getFragmentManager().findFragmentByTag("wishListFragment");
        for (int i = 0; i < 5; i++) {
            // Each call removes whatever row is now on top; none waits for the earlier delete to
            // come back.
            fragment.deleteItem(0);
        }
        // All pending loads, including the five deletes, are drained before a new screen reads the
        // server's list.
        finishLoads();
        final WishListActivity again = open(WishListActivity.class, WishListActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        finishLoads();
        assertEquals("Je verlanglijst is leeg", ((TextView) again.findViewById(R.id.wishlist_header)).getText().toString());
    }

    @Test
    public void wishlistServiceSaysFalseWhenTheServerRefusesAnAddOrARemoval() throws Exception {
        logIn("anna@example.com", "geheim123");
        WishListService service = ServiceFactory.getWishListService();
        // The account's first list and its first item are used; get(0) throws if the server
        // returns none.
        String listId = service.getWishlistIds("anna@example.com").get(0);
        String itemId = service.getWishListProducts(listId).get(0).getId();
        assertTrue(service.deleteProductFromWishList(listId, itemId));
        // removed already, e.g. on another device
        assertFalse(service.deleteProductFromWishList(listId, itemId));
        // a product the shop no longer has
        assertFalse(service.addProductToWishList(listId, "W9999"));
    }

    @Test
    public void badgeShowsTheListSizeAndAnEmptyListToastsOnTap() throws Exception {
        final Activity anna = logIn("anna@example.com", "geheim123");
        idleUntil(() -> "2".equals(badge(anna)));

        // A second account logs in within the same test. settle lets its loads run, and this
        // account has no products, so its badge is hidden.
        final Activity piet = logIn("piet@example.com", "piet12345");
        settle();
        assertEquals("", badge(piet));
        // Activities started earlier are cleared, so the null check below only sees what the tap
        // started: a toast and no new screen.
        shadowOf(piet).clearNextStartedActivities();
        piet.findViewById(R.id.wishlist_layout).performClick();
        assertEquals("Er staat nog niets op je verlanglijst", lastToast());
        assertNull(shadowOf(piet).getNextStartedActivity());
    }

    /** The text of the last toast shown (the app's toasts carry their text in their own view). */
    static String lastToast() {
        // getLatestToast is null when no toast has been shown; otherwise the toast's view is read
        // as a TextView.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void addToWishlistFromProductDetailWhenLoggedIn() throws Exception {
        logIn("anna@example.com", "geheim123");
        final ProductDetailActivity detail = open(ProductDetailActivity.class, ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "W2001")).get();
        // Both the badge and the product name must have loaded before the click, so the add acts
        // on a product that is shown. A successful add then raises the badge from 2 to 3.
        idleUntil(() -> "2".equals(badge(detail)) && texts(detail).contains("Court Vision Sneaker"));
        detail.findViewById(R.id.add_to_wishlist_button).performClick();
        idleUntil(() -> "Toegevoegd aan je verlanglijst".equals(lastToast()) && "3".equals(badge(detail)));
    }

    @Test
    public void addToWishlistFromProductDetailLogsInFirst() throws Exception {
        final ActivityController<ProductDetailActivity> screen = open(ProductDetailActivity.class, ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "W2001"));
        final ProductDetailActivity detail = screen.get();
        idleUntil(() -> texts(detail).contains("Court Vision Sneaker"));
        // Logged out, the add button starts the login form for a result instead of adding straight
        // away.
        detail.findViewById(R.id.add_to_wishlist_button).performClick();
        // piet has no wish list yet: the add creates one on the server
        logInForResult(screen, "piet@example.com", "piet12345", false);
        // After the login, the add goes through and the badge counts the one new product.
        idleUntil(() -> "Toegevoegd aan je verlanglijst".equals(lastToast()) && "1".equals(badge(detail)));
    }

    @Test
    public void wishlistIdIsCutFromTheListLink() {
        String body = "{\"data\":["
                + "{\"type\":\"wish_list\",\"link\":\"https://host/s/Sites-MAW-Site/dw/shop/v16_4/product_lists/abc123?client_id=x\"},"
                + "{\"type\":\"gift_registry\",\"link\":\"https://host/s/Sites-MAW-Site/dw/shop/v16_4/product_lists/gift1?client_id=x\"}]}";
        // The response is built in memory with okhttp's builders, so the parser reads this body
        // without any network call. The gift_registry entry must be skipped.
        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://host/s/Sites-MAW-Site/dw/shop/v16_4/product_lists").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        // only wish lists count, and the id is the path part after product_lists/
        assertEquals(List.of("abc123"), WishlistParser.parseIdFromWishListLink(response));
    }
}
