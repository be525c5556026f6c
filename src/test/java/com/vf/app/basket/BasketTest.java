/*
 * Exercises the basket from the product detail screen through the basket overview to checkout,
 * checking each step on screen and against the basket the server holds. Screen helpers such as
 * openProduct, addToBag, overviewWith, checkoutWith and logIn drive the activities and wait for
 * looper work. call and serverBasket send their own HTTP requests, using the basket id and token
 * held by the BasketManager singleton, to read or change the basket behind the app's back.
 * clearBasketManager nulls that singleton's static fields by reflection, so a test can act as a
 * new process that has only what was persisted. badge, toastText and rows read the visible state
 * the assertions compare.
 */
package com.vf.app.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.account.LoginFormActivity;
import com.vf.app.account.RegisterAccountFormActivity;
import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.checkout.CheckoutActivity;
import com.vf.app.order.model.Discount;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.web.CookieWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Basket and checkout (issue 8) and adding to the basket from the product detail (issue 6, job 5),
 * through the app's screens against the stand-in shop server.
 */
public class BasketTest extends ShopTestBase {

    /**
     * The shop API path under server.getUri(); call appends the resource path and a client_id
     * query parameter.
     */
    private static final String API = "/s/Sites-MAW-Site/dw/shop/v16_4/";

    // ------------------------------------------------------------------------------- jobs

    @Test
    public void addToBasketFromDetailGivesTheGuestABasketWithTheItem() throws Exception {
        // A guest without a basket has no authorization until the first add obtains one.
        ProductDetailActivity detail = openProduct("M1002", "");
        assertNull(basketManager().getAuthorization());
        addToBag(detail, "1");
        assertEquals("Toegevoegd aan je winkelmand", toastText());
        assertNotNull(basketManager().getAuthorization());
        JsonArray items = serverBasket().getAsJsonArray("product_items");
        assertEquals(1, items.size());
        // The server stores a variant id such as M1001-BLK-42, so only the product prefix is
        // checked.
        assertTrue(items.get(0).getAsJsonObject().get("product_id").getAsString().startsWith("M1002-"));
    }

    @Test
    public void bagBadgeFollowsTheBasketOnEveryScreenAndOpensTheBasket() throws Exception {
        ProductDetailActivity detail = openProduct("M1002", "");
        // Tapping the bag while it is empty shows a toast and opens nothing.
        detail.findViewById(R.id.shopping_bag_layout).performClick();
        assertEquals("Je winkelmand is leeg", toastText());
        assertNull(shadowOf(detail).getNextStartedActivity());
        addToBag(detail, "1");
        addToBag(detail, "2");
        // Another product's detail shows the count of the shared basket, not of its own adds.
        final ProductDetailActivity other = openProduct("M1003", "");
        idleUntil(() -> "2".equals(badge(other)));
        other.findViewById(R.id.shopping_bag_layout).performClick();
        assertEquals(BasketOverviewActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void basketOverviewShowsTheRowsAndTotalAndAnImageOpensTheProduct() throws Exception {
        final BasketOverviewActivity overview = overviewWith("M1001");
        List<String> texts = texts(overview);
        // Each string must be the whole text of one TextView in the overview, as texts collects
        // them.
        for (String text : new String[]{"1 artikel, totaal € 89.96", "Nike", "Air Runner", "Zwart", "42", "1", "€99.95"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // the item's price adjustment and the product's promotion
        assertEquals(2, texts.lastIndexOf("Extra 10% korting in je winkelmand") - texts.indexOf("Extra 10% korting in je winkelmand") + 1);
        final View image = row(overview, 0).findViewById(R.id.product_image);
        // Waits for the row image to finish loading; the click then opens the detail with the full
        // variant id.
        idleUntil(() -> image.findViewById(R.id.image_loader).getVisibility() == View.GONE);
        image.performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1001-BLK-42", next.getStringExtra("productId"));
    }

    @Test
    public void removingAnItemDropsItOnTheServerAndTheListTotalAndBadgeFollow() throws Exception {
        final BasketOverviewActivity overview = overviewWith("M1001", "M1002");
        assertEquals(2, rows(overview));
        row(overview, 0).findViewById(R.id.remove).performClick();
        // Both conditions are polled together, since the list and the badge are updated at
        // separate moments.
        idleUntil(() -> rows(overview) == 1 && "1".equals(badge(overview)));
        assertTrue(texts(overview).contains("1 artikel, totaal € 79.95"));
        JsonArray items = serverBasket().getAsJsonArray("product_items");
        assertEquals(1, items.size());
        assertTrue(items.get(0).getAsJsonObject().get("product_id").getAsString().startsWith("M1002-"));
        // the reloaded list keeps one swipe helper, and the removal's connection is free again
        assertEquals(1, ((RecyclerView) overview.findViewById(R.id.order_line_list_view)).getItemDecorationCount());
        // Equal counts mean no pooled connection is still in use, so the removal's response was
        // closed; an unclosed body keeps its connection out of the idle count.
        okhttp3.ConnectionPool pool = ServiceFactory.getHttpClientFactory().getClient().connectionPool();
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    @Test
    public void storePurchaseTappedTwiceKeepsTheQuantityAndShowsWhatTheServerHas() throws Exception {
        ProductDetailActivity detail = openProduct("M1002", "");
        addToBag(detail, "1");
        addToBag(detail, "2");
        detail.findViewById(R.id.shopping_bag_layout).performClick();
        final BasketOverviewActivity overview = (BasketOverviewActivity) follow(detail);
        idleUntil(() -> rows(overview) == 1);
        RecyclerView list = (RecyclerView) overview.findViewById(R.id.order_line_list_view);
        BasketViewItemHolder holder = (BasketViewItemHolder) list.findViewHolderForAdapterPosition(0);
        // Two taps on the row holder toggle the store-purchase flag twice without waiting;
        // finishLoads then lets both requests complete.
        holder.onClick(holder.itemView);
        holder.onClick(holder.itemView);
        finishLoads();
        JsonObject item = serverBasket().getAsJsonArray("product_items").get(0).getAsJsonObject();
        // Quantity stays 2 through the toggles. The adapter's flag must match whatever the server
        // ended with, whichever order the requests landed in.
        assertEquals(2, item.get("quantity").getAsInt());
        assertEquals(item.get("c_isStorePurchase").getAsBoolean(), ((BasketItemListAdapter) list.getAdapter()).getProductItem(0).isStorePurchase());
    }

    @Test
    public void aBasketGoneFromTheServerIsForgottenAlsoByTheNextProcess() throws Exception {
        addToBag(openProduct("M1002", ""), "1");
        // Deletes the basket on the server with the app's own id and token, so the app still
        // believes the basket exists.
        call("DELETE", "baskets/" + basketManager().getBasketIdentification().getBasketId(), basketManager().getAuthorization(), null);
        openProduct("M1003", "");
        // Opening another product loads the basket, finds it gone and drops the token.
        idleUntil(() -> basketManager().getAuthorization() == null);
        // Even after a simulated restart the id and token stay null, so what was persisted was
        // cleared as well.
        clearBasketManager();
        assertNull(basketManager().getBasketIdentification().getBasketId());
        assertNull(basketManager().getAuthorization());
    }

    @Test
    public void checkoutLoggedOutOffersLoginRegistrationAndGuestShipping() throws Exception {
        final CheckoutActivity checkout = checkoutWith("M1002");
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.checkoutAsGuest).getVisibility());

        checkout.findViewById(R.id.checkoutAsUser).performClick();
        ShadowActivity.IntentForResult login = shadowOf(checkout).getNextStartedActivityForResult();
        // The same launch also sits in the plain started-activity queue; draining it here keeps
        // the later assertNull about nothing starting accurate.
        shadowOf(checkout).getNextStartedActivity();
        assertEquals(LoginFormActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("checkoutFlag", false));
        // A cancelled login returns to checkout with its choices still shown and no screen
        // started.
        shadowOf(checkout).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.checkoutAsUser).getVisibility());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        checkout.findViewById(R.id.checkoutRegistration).performClick();
        ShadowActivity.IntentForResult register = shadowOf(checkout).getNextStartedActivityForResult();
        shadowOf(checkout).getNextStartedActivity();
        assertEquals(RegisterAccountFormActivity.class.getName(), register.intent.getComponent().getClassName());
        assertTrue(register.intent.getBooleanExtra("checkoutFlag", false));

        // As a guest, checkout finishes and opens the web checkout with START_GUESTSESSION set.
        checkout.findViewById(R.id.checkoutAsGuest).performClick();
        assertTrue(checkout.isFinishing());
        Intent web = shadowOf(checkout).getNextStartedActivity();
        assertTrue(web.getBooleanExtra(CookieWebActivity.START_GUESTSESSION, false));
        assertShippingPage((CookieWebActivity) start(CookieWebActivity.class, web));
    }

    @Test
    public void checkoutAfterLoginMovesTheGuestBasketToTheCustomerAndOpensShipping() throws Exception {
        final CheckoutActivity checkout = checkoutWith("M1002");
        String guestBasketId = basketManager().getBasketIdentification().getBasketId();
        checkout.findViewById(R.id.checkoutAsUser).performClick();
        ShadowActivity.IntentForResult login = shadowOf(checkout).getNextStartedActivityForResult();
        LoginFormActivity form = logIn(login.intent);
        // Hands the form's own result code back to checkout, as the system would on finish.
        shadowOf(checkout).receiveResult(login.intent, shadowOf(form).getResultCode(), null);
        idleUntil(() -> checkout.isFinishing());

        String customerToken = ServiceFactory.getAuthStorage().getLoggedInCustomerToken(app());
        // After login the manager holds the customer token and a new basket id, and the server
        // basket belongs to cust-0001 with the guest's single item.
        assertEquals(customerToken, basketManager().getAuthorization());
        assertNotEquals(guestBasketId, basketManager().getBasketIdentification().getBasketId());
        JsonObject basket = serverBasket();
        assertEquals("cust-0001", basket.getAsJsonObject("customer_info").get("customer_id").getAsString());
        assertEquals(1, basket.getAsJsonArray("product_items").size());

        Intent web = shadowOf(checkout).getNextStartedActivity();
        // With a default of true, getBooleanExtra returns false only when the extra is present and
        // false.
        assertTrue(!web.getBooleanExtra(CookieWebActivity.START_GUESTSESSION, true));
        assertShippingPage((CookieWebActivity) start(CookieWebActivity.class, web));
    }

    // ------------------------------------------------------------------------------ rules

    @Test
    public void basketETagIsKeptAndReplacedByEveryChange() throws Exception {
        ProductDetailActivity detail = openProduct("M1002", "");
        addToBag(detail, "1");
        String first = basketManager().getBasketIdentification().getETag();
        assertEquals(serverBasket().get("etag").getAsString(), first);
        // The ETag is also persisted under etagKey in the VarovaProfile preferences, next to the
        // in-memory copy.
        assertEquals(first, app().getSharedPreferences("VarovaProfile", 0).getString("etagKey", null));
        // the second add is accepted only with the ETag the first one answered
        ProductDetailActivity other = openProduct("M1003", "");
        addToBag(other, "2");
        assertNotEquals(first, basketManager().getBasketIdentification().getETag());
        assertEquals(serverBasket().get("etag").getAsString(), basketManager().getBasketIdentification().getETag());

        // a removal's answer is not read: the reload that follows it replaces the ETag
        other.findViewById(R.id.shopping_bag_layout).performClick();
        final BasketOverviewActivity overview = (BasketOverviewActivity) follow(other);
        idleUntil(() -> rows(overview) == 2);
        row(overview, 0).findViewById(R.id.remove).performClick();
        idleUntil(() -> rows(overview) == 1 && "1".equals(badge(overview)));
        assertEquals(serverBasket().get("etag").getAsString(), basketManager().getBasketIdentification().getETag());

        // a new process finds the basket again from what was kept, and can change it
        clearBasketManager();
        // After memory is cleared, the badge shows 1 from persisted state and the next add is
        // accepted with the restored ETag.
        final ProductDetailActivity again = openProduct("M1004", "");
        idleUntil(() -> "1".equals(badge(again)));
        addToBag(again, "2");
        assertEquals("Toegevoegd aan je winkelmand", toastText());
        assertEquals(2, serverBasket().getAsJsonArray("product_items").size());
    }

    @Test
    public void addWithAnExpiredTokenSaysItFailedAndTheNextAddStartsAFreshBasket() throws Exception {
        // Tokens issued during this first add last 6 s.
        server.setTokenSeconds(6);
        ProductDetailActivity detail = openProduct("M1002", "");
        addToBag(detail, "1");
        server.setTokenSeconds(1800);
        String oldBasketId = basketManager().getBasketIdentification().getBasketId();
        // The JWT payload is the middle dot-separated part; java.util's basic decoder turns it
        // into the JSON that holds exp.
        String payload = basketManager().getAuthorization().split("\\.")[1];
        long exp = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(payload), "UTF-8")).getAsJsonObject().get("exp").getAsLong();
        // Sleeps until the wall clock passes exp, so the token has truly expired when the next add
        // goes out; with 6 s tokens that takes about 6 s.
        while (System.currentTimeMillis() / 1000 <= exp) {
            Thread.sleep(100);
        }

        final View button = detail.findViewById(R.id.add_to_basket_button);
        button.performClick();
        idleUntil(() -> button.isEnabled());
        assertEquals("Toevoegen is mislukt", toastText());
        // The failed add clears both the token and the basket id, so the next add starts a fresh
        // guest basket.
        assertNull(basketManager().getAuthorization());
        assertNull(basketManager().getBasketIdentification().getBasketId());

        addToBag(detail, "1");
        assertEquals("Toegevoegd aan je winkelmand", toastText());
        assertNotEquals(oldBasketId, basketManager().getBasketIdentification().getBasketId());
        assertEquals(1, serverBasket().getAsJsonArray("product_items").size());
    }

    @Test
    public void anAddTheServerRefusesOrNeverAnswersSaysItFailed() throws Exception {
        ProductDetailActivity detail = openProduct("M1002", "");
        addToBag(detail, "1");
        // the basket changes elsewhere, so the app's ETag is out of date
        String productId = serverBasket().getAsJsonArray("product_items").get(0).getAsJsonObject().get("product_id").getAsString();
        // An add made outside the app changes the server's ETag, so the app's next add carries an
        // outdated ETag and is refused.
        call("POST", "baskets/" + basketManager().getBasketIdentification().getBasketId() + "/items", basketManager().getAuthorization(),
                "{\"product_id\":\"" + productId + "\",\"quantity\":1}");
        final View button = detail.findViewById(R.id.add_to_basket_button);
        button.performClick();
        idleUntil(() -> button.isEnabled());
        assertEquals("Toevoegen is mislukt", toastText());

        addToBag(detail, "1");
        // finishLoads lets pending loads end before the server stops, so only the next add meets
        // an unreachable server.
        finishLoads();
        server.stop();
        button.performClick();
        idleUntil(() -> button.isEnabled());
        assertEquals("Toevoegen is mislukt", toastText());
    }

    @Test
    public void addingMoreThanTheServerHasInStockSaysSo() throws Exception {
        // The white variant in size 44; the second add of it exceeds the server's stock, so the
        // basket keeps quantity 1.
        ProductDetailActivity detail = openProduct("M1001", "WHT");
        selectSize(detail, "44");
        addToBag(detail, "1");
        JsonObject basket = serverBasket();
        assertEquals("M1001-WHT-44", basket.getAsJsonArray("product_items").get(0).getAsJsonObject().get("product_id").getAsString());
        String basketId = basket.get("basket_id").getAsString();
        String token = basketManager().getAuthorization();

        final View button = detail.findViewById(R.id.add_to_basket_button);
        button.performClick();
        idleUntil(() -> button.isEnabled());
        assertEquals("Dit artikel is niet meer op voorraad", toastText());
        // Reads with the id and token saved before the refused add, not with the manager's state
        // after it.
        JsonObject after = JsonParser.parseString(call("GET", "baskets/" + basketId, token, null).body().string()).getAsJsonObject();
        assertEquals(1, after.getAsJsonArray("product_items").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void mergeReplacesTheCustomersOldBasketsWithTheGuestItems() throws Exception {
        // jan left two baskets on the server earlier
        Response auth = call("POST", "customers/auth", null, "{\"type\":\"credentials\"}",
                okhttp3.Credentials.basic("jan@example.com", "welkom123"));
        // The customer's token comes from the Authorization header of a direct Basic-auth login.
        String janToken = auth.header("Authorization");
        call("POST", "baskets", janToken, "{\"product_items\":[{\"product_id\":\"M1007-BLK-41\",\"quantity\":1}]}");
        // The second basket is created with the literal JSON body null.
        call("POST", "baskets", janToken, "null");

        ProductDetailActivity detail = openProduct("M1002", "");
        addToBag(detail, "1");
        addToBag(detail, "2");
        addToBag(openProduct("M1005", ""), "3");
        // Logs in on the checkout form, then starts checkout, which merges the baskets and
        // finishes.
        logIn(LoginFormActivity.createIntentForCheckout(app()));
        final CheckoutActivity checkout = start(CheckoutActivity.class, CheckoutActivity.createIntent(app()));
        idleUntil(() -> checkout.isFinishing());

        JsonArray baskets = JsonParser.parseString(call("GET", "customers/cust-0001/baskets", janToken, null).body().string())
                .getAsJsonObject().getAsJsonArray("baskets");
        // One basket is left for the customer: the two earlier ones are gone and the remaining one
        // is the app's.
        assertEquals(1, baskets.size());
        JsonObject basket = serverBasket();
        assertEquals(baskets.get(0).getAsJsonObject().get("basket_id").getAsString(), basket.get("basket_id").getAsString());
        assertEquals(basket.get("etag").getAsString(), basketManager().getBasketIdentification().getETag());
        JsonArray items = basket.getAsJsonArray("product_items");
        // Two rows from four adds: both M1002 adds became one row of quantity 2, and no item from
        // the earlier baskets survived.
        assertEquals(2, items.size());
        assertTrue(items.get(0).getAsJsonObject().get("product_id").getAsString().startsWith("M1002-"));
        assertEquals(2, items.get(0).getAsJsonObject().get("quantity").getAsInt());
        assertTrue(items.get(1).getAsJsonObject().get("product_id").getAsString().startsWith("M1005-"));

        // the customer's basket takes further adds
        addToBag(openProduct("M1004", ""), "4");
        assertEquals(3, serverBasket().getAsJsonArray("product_items").size());
    }

    @Test
    public void rowWithAPriceAdjustmentButNoPromotionsShowsItsDiscountLine() throws Exception {
        // Binds a hand-built basket straight into a new adapter, without the server, to reach a
        // discount paired with an empty promotions list.
        BasketOverviewActivity overview = start(BasketOverviewActivity.class, BasketOverviewActivity.createIntent(app()));
        settle();
        BasketOverviewFragment fragment = (BasketOverviewFragment) overview.getFragmentManager().findFragmentByTag("basketOverviewFragment");
        Basket basket = new Basket();
        BasketItem item = new BasketItem();
        item.setProductId("M1002-BLU-30");
        item.setProductName("Levi's 501 Original Jeans");
        Prices prices = new Prices();
        prices.setEurListPrices(new java.math.BigDecimal("99.95"));
        prices.setEurSalePrices(new java.math.BigDecimal("79.95"));
        item.setPrices(prices);
        item.setLink(server.getUri() + "/images/products/M1002/BLU/small-1.png");
        Discount discount = new Discount();
        discount.setDescription("Tweede artikel halve prijs");
        item.getDiscounts().add(discount);
        // An empty but non-null promotions list.
        item.setPromotions(new ArrayList<Promotion>());
        basket.getBasketItems().add(item);

        RecyclerView list = (RecyclerView) overview.findViewById(R.id.order_line_list_view);
        BasketItemListAdapter adapter = new BasketItemListAdapter(basket, fragment, overview);
        BasketViewItemHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        settle();
        View lines = holder.itemView.findViewById(R.id.discount);
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals("Tweede artikel halve prijs", ((TextView) lines.findViewById(R.id.discount_label)).getText().toString());
    }

    // ---------------------------------------------------------------------------- helpers

    /** Adds the products (default colour and size) from their detail screens and opens the bag. */
    private BasketOverviewActivity overviewWith(String... productIds) throws Exception {
        // Callers pass at least one id; with none, detail would stay null and the click below
        // would throw.
        ProductDetailActivity detail = null;
        for (int i = 0; i < productIds.length; i++) {
            detail = openProduct(productIds[i], "");
            // After the i-th add the badge shows i+1, so each id must add a new row rather than
            // repeat one.
            addToBag(detail, String.valueOf(i + 1));
        }
        detail.findViewById(R.id.shopping_bag_layout).performClick();
        final BasketOverviewActivity overview = (BasketOverviewActivity) follow(detail);
        // rows gives -1 until the adapter is set, so this waits for both the adapter and every
        // row.
        idleUntil(() -> rows(overview) == productIds.length);
        settle();
        return overview;
    }

    private CheckoutActivity checkoutWith(String... productIds) throws Exception {
        BasketOverviewActivity overview = overviewWith(productIds);
        overview.findViewById(R.id.checkoutButton).performClick();
        CheckoutActivity checkout = (CheckoutActivity) follow(overview);
        settle();
        return checkout;
    }

    /** Logs jan in on the login form the given intent opens; the form finishes. */
    private static LoginFormActivity logIn(Intent intent) throws Exception {
        // Waits until the form finishes, which happens only on a successful login.
        final LoginFormActivity form = start(LoginFormActivity.class, intent);
        settle();
        ((EditText) form.findViewById(R.id.login_userName)).setText("jan@example.com");
        ((EditText) form.findViewById(R.id.login_passWord)).setText("welkom123");
        form.findViewById(R.id.login_button).performClick();
        idleUntil(() -> form.isFinishing());
        return form;
    }

    /** The web view was asked for the shipping page with the app's parameters and session cookies. */
    private void assertShippingPage(final CookieWebActivity web) throws Exception {
        final android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.cookie_web_view);
        idleUntil(() -> shadowOf(view).getLastLoadedUrl() != null);
        // The exact URL, so the utm parameters must come in this order with these values.
        assertEquals(server.getUri() + "/s/MAW/nl_NL/shipping?utm_source=mobile_app&utm_medium=android&utm_campaign=mobile_app",
                shadowOf(view).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(server.getUri());
        assertTrue(cookies, cookies.contains("dwsid="));
    }

    private static View row(Activity overview, int position) {
        RecyclerView list = (RecyclerView) overview.findViewById(R.id.order_line_list_view);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
        // wait for the rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Forgets the basket state held in memory, as a new process would start. */
    private static void clearBasketManager() throws Exception {
        // Nulls three static fields, the instance among them, so the next getInstance builds a new
        // manager from persisted data; passing null as the target works because the fields are
        // static.
        for (String name : new String[]{"instance", "basketIdentification", "authorization"}) {
            java.lang.reflect.Field field = BasketManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private ProductDetailActivity openProduct(String productId, String colour) throws Exception {
        final ProductDetailActivity detail = start(ProductDetailActivity.class, ProductDetailActivity.createIntent(app(), productId, colour));
        // Waits until the brand name has text, the sign that the product loaded, then settles the
        // rest.
        idleUntil(() -> ((TextView) detail.findViewById(R.id.brand_name)).getText().length() > 0);
        settle();
        return detail;
    }

    private static void selectSize(Activity detail, String size) throws Exception {
        // Selects the entry equal to the size string; with no match the selection stays as it was.
        Spinner spinner = (Spinner) detail.findViewById(R.id.size_spinner);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (size.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        settle();
    }

    /** Taps 'add to bag' and waits until the add is done and the bag shows the count. */
    private static void addToBag(final Activity detail, final String badgeAfter) throws Exception {
        final View button = detail.findViewById(R.id.add_to_basket_button);
        button.performClick();
        // The button stays disabled while the add runs, so re-enabled means the request has
        // finished.
        idleUntil(() -> button.isEnabled());
        idleUntil(() -> badgeAfter.equals(badge(detail)));
    }

    private static String badge(Activity activity) {
        TextView badge = (TextView) activity.findViewById(R.id.shopping_bag_badge_text);
        // Returns an empty string, not null, while the badge is hidden, so equals checks inside
        // polls never throw.
        return badge.isShown() ? badge.getText().toString() : "";
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns the latest toast's text, or null when none was shown; the toast's view must be a
        // TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static int rows(Activity overview) {
        RecyclerView list = (RecyclerView) overview.findViewById(R.id.order_line_list_view);
        // -1 until an adapter is set, a value no expected row count can match.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static BasketManager basketManager() {
        return BasketManager.getInstance(app());
    }

    /** The app's current basket as the server has it, with its ETag under "etag". */
    private JsonObject serverBasket() throws Exception {
        // Uses the manager's current id and token, so after a token change it follows the basket
        // the app now holds.
        Response response = call("GET", "baskets/" + basketManager().getBasketIdentification().getBasketId(), basketManager().getAuthorization(), null);
        JsonObject basket = JsonParser.parseString(response.body().string()).getAsJsonObject();
        // Copies the ETag response header into the JSON under "etag", for comparison with the
        // manager's copy.
        basket.addProperty("etag", response.header("ETag"));
        return basket;
    }

    private Response call(String method, String path, String token, String json) throws Exception {
        return call(method, path, token, json, null);
    }

    private Response call(String method, String path, String token, String json, String basic) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getUri() + API + path + "?client_id=YOUR_CLIENT_ID");
        if (token != null) {
            request.header("Authorization", token);
        }
        // header replaces any earlier value, so when both are given the Basic credentials win over
        // the token.
        if (basic != null) {
            request.header("Authorization", basic);
        }
        // A null body suits GET and DELETE; OkHttp refuses POST without one, so every POST here
        // passes JSON.
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // A fresh client for each call, apart from the app's pool, so these calls never count in
        // the app's connection checks.
        return new OkHttpClient().newCall(request.build()).execute();
    }
}
