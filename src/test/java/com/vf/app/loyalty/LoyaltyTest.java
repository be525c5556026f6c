/*
 * Tests the loyalty card on the member page. The member page is reached by logging in through the
 * login form, starting the intent the form queues, and waiting until a loyalty panel becomes
 * visible. The tests then decode the card's QR code, move the points slider, and use or cancel a
 * voucher. Load and use failures are forced by pointing the static Domain loyalty URI at an
 * unreachable loopback port. Some tests change static state (the default Locale, the client
 * factory in ServiceFactory, the loyalty URI, and the server's data), so each one sets what it
 * needs before acting.
 */
package com.vf.app.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.account.LoggedInMemberActivity;
import com.vf.app.account.LoginFormActivity;
import com.vf.app.connector.AppCustomerHttpClientFactory;
import com.vf.app.connector.VarovaCookieJar;
import com.vf.app.connector.config.Domain;
import com.vf.app.views.AppSeekBar;
import com.vf.app.web.CookieWebActivity;
import com.vf.app.web.CookieWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okio.Buffer;

import re.notifica.Notificare;

/**
 * The loyalty card on the member page, reached by logging in through the login form, against the
 * stand-in server.
 */
public class LoyaltyTest extends ShopTestBase {

    /** Logs in through the login form; returns the intent of the member page it opens. */
    private static Intent login(String email, String password) throws Exception {
        // The form is expected to finish after a successful login. The intent it queued is
        // returned without being started, so a caller can change settings before the member page
        // opens.
        final Activity form = start(LoginFormActivity.class, LoginFormActivity.createIntent(RuntimeEnvironment.getApplication()));
        ((EditText) form.findViewById(R.id.login_userName)).setText(email);
        ((EditText) form.findViewById(R.id.login_passWord)).setText(password);
        form.findViewById(R.id.login_button).performClick();
        idleUntil(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LoggedInMemberActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so a panel
     * inside a hidden parent counts as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in and waits for the given loyalty panel on the member page. */
    private static Activity memberPage(String email, String password, final int panel) throws Exception {
        // The panel to wait on depends on the account: opted_in for the first account,
        // not_opted_in for the one not subscribed.
        final Activity member = start(LoggedInMemberActivity.class, login(email, password));
        idleUntil(() -> shown(member, panel));
        return member;
    }

    /** What the card's QR code says. */
    private static String qrCode(Activity member) throws Exception {
        // This assumes the ImageView holds a BitmapDrawable, or the cast fails. The pixels are
        // read row by row with a stride equal to the width, which is the ARGB layout that
        // RGBLuminanceSource expects.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) member.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The hybrid binarizer turns the image into black and white for the reader. If no QR code
        // is found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * SeekBar.setProgress clamps the value to the range 0 to max, and the label update depends on
     * the progress-change handling of the view.
     */
    private static void slideTo(Activity member, int amount) {
        ((AppSeekBar) member.findViewById(R.id.points_slider)).setProgress(amount);
    }

    @Test
    public void cardShowsNameNumberQrCodeAndCredit() throws Exception {
        // The mark "JJ" comes first in the assertion message, so a failure prints every text on
        // the page.
        Activity member = memberPage("jan@example.com", "welkom123", R.id.opted_in);
        List<String> texts = texts(member);
        assertTrue(texts.toString(), texts.contains("JJ"));
        assertTrue(texts.contains("Voornaam: Jan"));
        assertTrue(texts.contains("Achternaam: Jansen"));
        assertTrue(texts.contains("Kaartnummer: 2900000050017"));
        assertTrue(texts.contains("Gespaard tegoed: € 12.50"));
        assertEquals("2900000050017", qrCode(member));
        assertTrue(shown(member, R.id.balance_bar));
        // the slider's last step is the whole balance
        assertEquals(13, ((AppSeekBar) member.findViewById(R.id.points_slider)).getMax());
        // One step is one euro, so step 5 reads € 5.00. The top step 13 reads € 12.50 rather than
        // € 13.00, because the amount is capped at the balance.
        slideTo(member, 13);
        assertEquals("Gebruik € 12.50", text(member, R.id.use_loyalty));
        assertEquals(false, shown(member, R.id.loyalty_no_balance));
        // The value stored as user data has no space after the euro sign, unlike the on-screen
        // label.
        assertEquals("€12.50", Notificare.shared().getUserData().getValue("amount"));
    }

    @Test
    public void usingCreditMakesAVoucherOnTheServer() throws Exception {
        Activity member = memberPage("jan@example.com", "welkom123", R.id.opted_in);
        slideTo(member, 5);
        assertEquals("Gebruik € 5.00", text(member, R.id.use_loyalty));
        member.findViewById(R.id.use_loyalty).performClick();
        idleUntil(() -> shown(member, R.id.voucher_screen));
        assertEquals("Je voucher van € 5.00 staat klaar", text(member, R.id.loyalty_amount));
        // the server keeps the voucher: a new visit of the member page shows it
        final Activity again = start(LoggedInMemberActivity.class, LoggedInMemberActivity.createIntent(member));
        idleUntil(() -> shown(again, R.id.voucher_screen));
        assertEquals("Je voucher van € 5.00 staat klaar", text(again, R.id.loyalty_amount));
    }

    @Test
    public void aVoucherAmountIsSentWithAPointInAnyDeviceLocale() throws Exception {
        // The nl_NL locale uses a comma as its decimal separator, so a format that follows the
        // locale would send 5,00 instead of 5.00.
        Locale.setDefault(new Locale("nl", "NL"));
        final List<String> forms = new ArrayList<>();
        // The static client factory is replaced by reflection so that every later call through
        // ServiceFactory gets a client with a recording interceptor.
        Field factory = ServiceFactory.class.getDeclaredField("httpClientFactory");
        factory.setAccessible(true);
        factory.set(null, new AppCustomerHttpClientFactory() {
            @Override
            public OkHttpClient getClient() {
                return super.getClient().newBuilder().addInterceptor(chain -> {
                    Buffer body = new Buffer();
                    // Requests without a body, such as GETs, leave the buffer empty and record an
                    // empty string.
                    if (chain.request().body() != null) {
                        chain.request().body().writeTo(body);
                    }
                    forms.add(body.readUtf8());
                    // Only the body's bytes go to a separate buffer, and the original request is
                    // passed on to the server.
                    return chain.proceed(chain.request());
                }).build();
            }
        });
        Activity member = memberPage("jan@example.com", "welkom123", R.id.opted_in);
        slideTo(member, 5);
        member.findViewById(R.id.use_loyalty).performClick();
        idleUntil(() -> shown(member, R.id.voucher_screen));
        assertTrue(forms.toString(), forms.stream().anyMatch(form -> form.contains("voucher_amount=5.00")));
    }

    @Test
    public void aCookieSetByAResponseKeepsTheSessionCookies() {
        HttpUrl url = HttpUrl.get(server.getUri());
        // The jar starts with the two session cookies. The response then replaces the token value
        // t1 with t2 and adds the cookie seen.
        VarovaCookieJar jar = new VarovaCookieJar(Arrays.asList(new HttpCookie("dwsid", "s1"), new HttpCookie("dwsecuretoken", "t1")), server.getUri());
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "dwsecuretoken=t2; Path=/"), Cookie.parse(url, "seen=1; Path=/")));
        List<String> sent = new ArrayList<>();
        for (Cookie cookie : jar.loadForRequest(url)) {
            sent.add(cookie.name() + "=" + cookie.value());
        }
        // The order shows that the replaced token keeps its place after dwsid, and the new cookie
        // is appended at the end.
        assertEquals(Arrays.asList("dwsid=s1", "dwsecuretoken=t2", "seen=1"), sent);
    }

    @Test
    public void cancellingTheVoucherGivesTheCreditBack() throws Exception {
        final Activity member = memberPage("jan@example.com", "welkom123", R.id.opted_in);
        // The amount is 12, not the full 13 steps. Cancelling must still restore the whole € 12.50
        // balance.
        slideTo(member, 12);
        member.findViewById(R.id.use_loyalty).performClick();
        idleUntil(() -> shown(member, R.id.voucher_screen));
        member.findViewById(R.id.loyalty_cancel).performClick();
        idleUntil(() -> shown(member, R.id.opted_in));
        assertEquals("Gespaard tegoed: € 12.50", text(member, R.id.loyalty_credit));
    }

    @Test
    public void notOptedInOpensTheSubscriptionsPageWithASession() throws Exception {
        Activity member = memberPage("anna@example.com", "geheim123", R.id.not_opted_in);
        member.findViewById(R.id.not_opted_in_button).performClick();
        Activity web = follow(member);
        assertEquals(CookieWebActivity.class, web.getClass());
        final CookieWebView view = (CookieWebView) web.findViewById(R.id.cookie_web_view);
        // The web view loads asynchronously, so the test waits until the shadow records a loaded
        // URL before reading it.
        idleUntil(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertEquals("/on/demandware.store/Sites-MAW-Site/nl_NL/Newsletter-Subscriptions",
                Uri.parse(shadowOf(view).getLastLoadedUrl()).getPath());
        // The session cookie must have been copied into the platform CookieManager for the
        // server's URI, so the web page opens as the logged-in user.
        String cookies = CookieManager.getInstance().getCookie(server.getUri());
        assertTrue(cookies, cookies.contains("dwsid="));
    }

    @Test
    public void retryAfterALoadErrorLoadsTheCard() throws Exception {
        // The login runs first, while the URI is still valid. Only the loyalty request made by the
        // member page then hits the unreachable address.
        Intent page = login("jan@example.com", "welkom123");
        // the loyalty API can't be reached at first
        Domain.setLoyaltyUri(Uri.parse("http://127.0.0.1:1"));
        final Activity member = start(LoggedInMemberActivity.class, page);
        idleUntil(() -> shown(member, R.id.loyalty_error));
        assertEquals("Je spaartegoed kon niet worden geladen", text(member, R.id.loyalty_error_text));
        // Pointing the URI back at the server before pressing retry shows that the button issues a
        // new request, rather than just redrawing the page.
        Domain.setLoyaltyUri(Uri.parse(server.getUri()));
        member.findViewById(R.id.loyalty_load_button).performClick();
        idleUntil(() -> shown(member, R.id.opted_in));
        assertEquals("Gespaard tegoed: € 12.50", text(member, R.id.loyalty_credit));
    }

    @Test
    public void usingNothingOrFailingShowsWhy() throws Exception {
        final Activity member = memberPage("jan@example.com", "welkom123", R.id.opted_in);
        // at 0 the button hides; were it pressed, no voucher is asked for
        slideTo(member, 0);
        assertEquals(false, shown(member, R.id.use_loyalty));
        member.findViewById(R.id.use_loyalty).performClick();
        // The error text appears without idling, which means the zero check happens before any
        // network call.
        assertEquals("Kies een bedrag hoger dan nul", text(member, R.id.error_message));
        assertTrue(shown(member, R.id.opted_in));
        // the loyalty API fails the request
        slideTo(member, 3);
        // The URI is switched after the page has loaded, so the failure comes from the use
        // request. It is reported with its own text, distinct from the load error.
        Domain.setLoyaltyUri(Uri.parse("http://127.0.0.1:1"));
        member.findViewById(R.id.use_loyalty).performClick();
        idleUntil(() -> shown(member, R.id.loyalty_error));
        assertEquals("Je tegoed kon niet worden gebruikt", text(member, R.id.loyalty_error_text));
    }

    @Test
    public void aBalanceUnderOneShowsTheNoBalanceNoteAndNoSlider() throws Exception {
        JsonObject data = shopData();
        // Only the balance of the first customer in the server data is changed to 0.75, and the
        // server is restarted with that data before logging in.
        data.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonObject("loyalty").addProperty("balance", 0.75);
        restartServer(data);

        Activity member = memberPage("jan@example.com", "welkom123", R.id.opted_in);
        assertEquals("Gespaard tegoed: € 0.75", text(member, R.id.loyalty_credit));
        // With less than one euro there is no whole step to slide over, so the note replaces both
        // the balance bar and the use button.
        assertTrue(shown(member, R.id.loyalty_no_balance));
        assertEquals(false, shown(member, R.id.balance_bar));
        assertEquals(false, shown(member, R.id.use_loyalty));
        // The stored amount is still written when the slider is hidden.
        assertEquals("€0.75", Notificare.shared().getUserData().getValue("amount"));
    }
}
