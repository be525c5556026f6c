/*
 * Checks the analytics hits the app sends by reading the hit maps kept by AnalyticsServiceImpl's
 * default tracker and comparing the last hit of a given &t type with expected keys. The tests
 * reach the screens with PushTest's logIn and laterStart and ProductScannerTest's openMenuEntry,
 * tap through them, and poll with idleUntil where hits arrive asynchronously.
 */
package com.vf.app.analytics;

import static com.vf.app.push.PushTest.laterStart;
import static com.vf.app.push.PushTest.logIn;
import static com.vf.app.scanner.ProductScannerTest.openMenuEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.account.LoggedInMemberActivity;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.push.InboxActivity;
import com.vf.app.search.SearchActivity;
import com.vf.app.views.AppSeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import re.notifica.Notificare;

public class AnalyticsTest extends ShopTestBase {

    @Test
    public void everyScreenOpenIsAScreenViewWithTheMemberDimension() throws Exception {
        start(InboxActivity.class, new Intent());
        // Maps compare by full equality, so an anonymous screen open must carry exactly these four
        // keys, with &cd1 set to NO_MEMBER.
        assertEquals(hit("&t", "screenview", "&cd", "INBOX_ACTIVITY", "&cd1", "NO_MEMBER"), last("screenview"));

        logIn("jan@example.com", "welkom123");
        // A later start of the app: the member page fetches the member's profile.
        laterStart();
        start(LoggedInMemberActivity.class, new Intent());
        // Waits for the MEMBER device tag, which shows the profile fetch has finished, before
        // opening the screen whose hit is checked.
        idleUntil(() -> Notificare.shared().getDeviceTags().contains("MEMBER"));
        start(InboxActivity.class, new Intent());

        assertEquals(hit("&t", "screenview", "&cd", "INBOX_ACTIVITY", "&cd1", "MEMBER"), last("screenview"));
    }

    @Test
    public void loginMenuNavigationAndSearchSendTheirEventFields() throws Exception {
        logIn("jan@example.com", "welkom123");
        // The login itself sends an AUTH/LOGIN event, with the login form as its screen name.
        assertEquals(hit("&t", "event", "&cd", "LOGIN_FORM_ACTIVITY", "&ec", "AUTH", "&ea", "LOGIN"), last("event"));

        StartActivity home = start(StartActivity.class, new Intent());
        settle();
        openMenuEntry(home, "Inbox");
        assertEquals("NAVIGATION", last("event").get("&ec"));
        assertEquals("Inbox", last("event").get("&ea"));

        Activity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchInput)).setText("levi");
        // Advances the main looper clock by one second, so delayed work on the typed query can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> "SEARCH".equals(last("event").get("&ec")));
        assertEquals("levi", last("event").get("&ea"));
        // &ev carries "2" for this query against the server.
        assertEquals("2", last("event").get("&ev"));
    }

    @Test
    public void addingToTheBasketSendsTheProductWithTheAddActionAndToTheWishlistAnEvent() throws Exception {
        logIn("jan@example.com", "welkom123");
        Activity detail = start(ProductDetailActivity.class, ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "M1001"));
        settle();

        detail.findViewById(R.id.add_to_basket_button).performClick();

        // The add is reported as a screenview, not an event: it names the basket overview and
        // carries product action "add" with product 1's fields.
        Map<String, String> add = last("screenview");
        assertEquals("add", add.get("&pa"));
        assertEquals("BASKET_OVERVIEW_ACTIVITY", add.get("&cd"));
        assertEquals("Nike Air Runner", add.get("&pr1nm"));
        assertEquals("Nike", add.get("&pr1br"));
        // &pr1id is the product id, the variant from &pr1va and a further part, joined by dashes.
        assertTrue(add.get("&pr1id").startsWith("M1001-" + add.get("&pr1va") + "-"));

        detail.findViewById(R.id.add_to_wishlist_button).performClick();

        assertEquals("WISHLIST", last("event").get("&ec"));
        assertEquals("M1001", last("event").get("&ea"));
    }

    @Test
    public void cancellingTheLoyaltyVoucherSendsAnEventWithAnAction() throws Exception {
        logIn("jan@example.com", "welkom123");
        Activity member = start(LoggedInMemberActivity.class, new Intent());
        idleUntil(() -> member.findViewById(R.id.opted_in).isShown());
        ((AppSeekBar) member.findViewById(R.id.points_slider)).setProgress(12);
        member.findViewById(R.id.use_loyalty).performClick();
        idleUntil(() -> member.findViewById(R.id.voucher_screen).isShown());

        member.findViewById(R.id.loyalty_cancel).performClick();

        idleUntil(() -> "LOYALTY_CANCEL".equals(last("event").get("&ec")));
        assertEquals("LOYALTY_CANCEL", last("event").get("&ea"));
    }

    /**
     * Pairs keys with the values after them; an odd count would throw
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> hit(String... keysAndValues) {
        Map<String, String> hit = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            hit.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return hit;
    }

    private static List<Map<String, String>> hits() {
        // Every hit the tracker kept, in the order the last-of-type lookup takes to be oldest
        // first.
        return ((AnalyticsServiceImpl) ServiceFactory.getAnalyticsService())
                .getDefaultTracker(RuntimeEnvironment.getApplication()).getSentHits();
    }

    /** The last hit sent of this type. */
    private static Map<String, String> last(String type) {
        List<Map<String, String>> ofType = new ArrayList<>();
        for (Map<String, String> hit : hits()) {
            if (type.equals(hit.get("&t"))) {
                ofType.add(hit);
            }
        }
        // Gives an empty map rather than null when nothing of that type was sent, so get returns
        // null instead of throwing inside polling lambdas.
        return ofType.isEmpty() ? new HashMap<String, String>() : ofType.get(ofType.size() - 1);
    }
}
