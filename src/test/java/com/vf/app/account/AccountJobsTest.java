/*
 * Drives the account screens end to end under Robolectric: the login landing, the email login
 * form, registration, password reset, the member page, logout and the my-account deep link. Each
 * step is checked against what the server and AuthStorage hold afterwards. Each test starts
 * activities with the base class's start, types and taps through the static helpers, and waits for
 * background work with idleUntil and settle. nextStarted links the screens by polling the shadow
 * for the next launched intent, which the test then inspects or starts itself. setUp installs
 * AndroidKeyStoreStandIn before ServiceFactory hands out the storage, so every later storage call
 * runs with it in place.
 */
package com.vf.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.account.service.AuthService;
import com.vf.app.account.service.AuthStorage;
import com.vf.app.basket.BasketManager;
import com.vf.app.push.InboxActivity;
import com.vf.app.splash.SelectLoginRegister;
import com.vf.app.web.CookieWebActivity;
import com.vf.app.web.CookieWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import androidkeystore.AndroidKeyStoreStandIn;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import re.notifica.Notificare;

/** The account jobs through their screens against the stand-in server. */
public class AccountJobsTest extends ShopTestBase {

    private Context context;
    /**
     * The shared AuthStorage from ServiceFactory, read after each step to see what the app saved:
     * user id, email, token and remembered credentials.
     */
    private AuthStorage storage;

    @Before
    public void setUp() {
        // Runs before any service is fetched, so storage calls in every test find it installed.
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
        storage = ServiceFactory.getAuthStorage();
    }

    /**
     * Sets the field's text directly, without key events, though text watchers still fire because
     * setText notifies them. It is static so AccountRulesTest can reuse it.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls until the shadow reports a launched intent and returns it. getNextStartedActivity
     * consumes the intent, so a second call waits for a later launch. The one-slot array lets the
     * lambda hand back the result, since a lambda may only capture effectively final locals.
     */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String component(Intent intent) {
        // Only works for explicit intents; an intent without a component would throw a
        // NullPointerException here.
        return intent.getComponent().getClassName();
    }

    /** A target as MenuFragment hands it: AFTER_LOGIN_ACTION = {LOGIN_INTENT_KEY: intent}. */
    private Bundle afterLogin(Class<?> target) {
        Bundle bundle = new Bundle();
        // Stored as a Parcelable Intent under LOGIN_INTENT_KEY, the same key the first test reads
        // back with getParcelable.
        bundle.putParcelable("LOGIN_INTENT_KEY", new Intent(context, target));
        return bundle;
    }

    /**
     * Fills email, password and the remember-me box on a fresh form and taps login. It returns
     * right after the tap, so callers wait for the outcome with nextStarted or idleUntil.
     */
    private Activity loginForm(Intent intent, String email, String password, boolean remember) {
        Activity form = start(LoginFormActivity.class, intent);
        type(form, R.id.login_userName, email);
        type(form, R.id.login_passWord, password);
        ((CheckBox) form.findViewById(R.id.login_remember_me)).setChecked(remember);
        form.findViewById(R.id.login_button).performClick();
        return form;
    }

    /**
     * Fills every field the register form checks with values that pass: matching ten-character
     * passwords and a birth date the server later reports as 1990-03-03.
     */
    private void fillRegisterForm(Activity form, String email) throws Exception {
        type(form, R.id.first_name, "Kees");
        type(form, R.id.last_name, "de Vries");
        type(form, R.id.email, email);
        type(form, R.id.password, "kaaskop123");
        type(form, R.id.password2, "kaaskop123");
        // Calendar.MARCH is 2 because months are zero-based, so this picks 3 March 1990.
        pickBirthDate(form, 1990, Calendar.MARCH, 3);
    }

    /**
     * Opens the picker through the birth-date button, sets the date on the dialog found under the
     * datePicker fragment tag, and confirms. The first settle is needed because the dialog
     * fragment is only added once its transaction runs on the main looper. The second lets the
     * form take the chosen date. It is static so AccountRulesTest can reuse it.
     */
    static void pickBirthDate(Activity form, int year, int month, int day) throws Exception {
        form.findViewById(R.id.birth_date_button).performClick();
        settle();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) form.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Waits until the form enables its register button, which the tests treat as the form being
     * ready to submit.
     */
    private static void waitForGuestToken(Activity form) throws Exception {
        idleUntil(() -> form.findViewById(R.id.register_button).isEnabled());
    }

    @Test
    public void loginLandingOpensTheFormsCarryingTheTarget() throws Exception {
        // The landing gets InboxActivity as its after-login target, which must travel unchanged
        // into both forms it opens.
        Activity landing = start(LoginActivity.class, LoginActivity.createIntent(context, afterLogin(InboxActivity.class)));
        // Waits until the landing image's loader leaves VISIBLE before tapping buttons beside it.
        idleUntil(() -> landing.findViewById(R.id.login_image).findViewById(R.id.image_loader).getVisibility() != View.VISIBLE);

        landing.findViewById(R.id.goldmemberPromo_emailLoginButton).performClick();
        Intent login = nextStarted(landing);
        assertEquals(LoginFormActivity.class.getName(), component(login));
        // The target is nested: the AFTER_LOGIN_ACTION bundle holds the InboxActivity intent under
        // LOGIN_INTENT_KEY.
        assertEquals(InboxActivity.class.getName(),
                component((Intent) login.getBundleExtra(LoginActivity.AFTER_LOGIN_ACTION).getParcelable("LOGIN_INTENT_KEY")));

        landing.findViewById(R.id.goldmemberPromo_registerEmailButton).performClick();
        Intent register = nextStarted(landing);
        assertEquals(RegisterAccountFormActivity.class.getName(), component(register));
        // Starting the form from the captured intent keeps the target, so a successful
        // registration opens InboxActivity rather than the member page.
        Activity form = start(RegisterAccountFormActivity.class, register);
        waitForGuestToken(form);
        fillRegisterForm(form, "kees@example.com");
        form.findViewById(R.id.register_button).performClick();
        assertEquals(InboxActivity.class.getName(), component(nextStarted(form)));
    }

    @Test
    public void emailLoginStoresTheUserAndOpensTheTargetOrElseTheMemberPage() throws Exception {
        // Drains pending main-looper work before the first form starts.
        settle();
        // Wrong password first: the form shows login_failed and nothing is stored.
        Activity wrong = loginForm(LoginFormActivity.createIntent(context), "jan@example.com", "fout", false);
        TextView error = (TextView) wrong.findViewById(R.id.error_message);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.login_failed), error.getText().toString());
        assertNull(storage.getUserId(context));

        Activity form = loginForm(LoginFormActivity.createIntent(context), "jan@example.com", "welkom123", false);
        // With no target the form opens LoggedInMemberActivity and finishes itself. The stored id,
        // email and Bearer token then come from the server's answer.
        assertEquals(LoggedInMemberActivity.class.getName(), component(nextStarted(form)));
        assertTrue(form.isFinishing());
        assertEquals("cust-0001", storage.getUserId(context));
        assertEquals("jan@example.com", storage.getEmail(context));
        assertTrue(storage.getToken(context).startsWith("Bearer "));
        // The push library's user id is set asynchronously, so it is polled rather than asserted
        // once.
        idleUntil(() -> "jan@example.com".equals(Notificare.shared().getUserId()));

        // putExtra returns the same intent, so here the target rides on a plain form intent.
        Intent withTarget = LoginFormActivity.createIntent(context).putExtra(LoginActivity.AFTER_LOGIN_ACTION, afterLogin(InboxActivity.class));
        Activity targeted = loginForm(withTarget, "anna@example.com", "geheim123", false);
        assertEquals(InboxActivity.class.getName(), component(nextStarted(targeted)));
        assertEquals("cust-0002", storage.getUserId(context));

        // The checkout variant answers with RESULT_FIRST_USER and starts nothing, leaving the
        // caller to continue.
        Activity checkout = loginForm(LoginFormActivity.createIntentForCheckout(context), "jan@example.com", "welkom123", true);
        idleUntil(checkout::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(checkout).getResultCode());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void rememberedCredentialsAreKeptEncryptedAndLogInAgainWhenTheTokenRunsOut() throws Exception {
        // Tokens now live 5 s, which AccountRulesTest shows getTokenState counts as EXPIRED.
        server.setTokenSeconds(5);
        Activity form = loginForm(LoginFormActivity.createIntent(context), "jan@example.com", "welkom123", true);
        nextStarted(form);
        // The raw value under key p in the VarovaProfile preferences must exist without the
        // password in clear, while AuthStorage still returns the password decoded.
        String stored = context.getSharedPreferences("VarovaProfile", Context.MODE_PRIVATE).getString("p", null);
        assertNotNull(stored);
        assertFalse(stored.contains("welkom123"));
        assertEquals("jan@example.com", storage.getUserName(context));
        assertEquals("welkom123", storage.getPassword(context));

        // the token has 5 s left: a secure call logs in again with the stored credentials
        server.setTokenSeconds(600);
        // Dropping the cached profile makes getUserProfile go to the network. There the expired
        // token is replaced through a new login with the remembered credentials, now issued for
        // 600 s, so the token changes.
        String expired = storage.getToken(context);
        ServiceFactory.getAuthService().removeLoggedInUserProfileFromCache(context);
        assertNotNull(ServiceFactory.getAuthService().getUserProfile("cust-0001", context));
        String renewed = storage.getToken(context);
        assertNotEquals(expired, renewed);

        // 600 s left: the next secure call refreshes it first
        server.setTokenSeconds(1800);
        // A 600 s token counts as NEED_REFRESH, so this call refreshes it first. The new token,
        // issued for 1800 s, then reads as OK.
        ServiceFactory.getAuthService().removeLoggedInUserProfileFromCache(context);
        assertNotNull(ServiceFactory.getAuthService().getUserProfile("cust-0001", context));
        assertNotEquals(renewed, storage.getToken(context));
        assertEquals(AuthService.TokenState.OK, ServiceFactory.getAuthService().getTokenState(storage.getToken(context)));

        // a secure call that refreshes the token first goes out with the refreshed token
        server.setTokenSeconds(600);
        // Leaves a 600 s token in storage, then makes later refreshes issue 1800 s tokens.
        ServiceFactory.getAuthService().refreshToken(context);
        server.setTokenSeconds(1800);
        String[] sent = new String[1];
        // A network interceptor sees the request after the secure client's own interceptors have
        // run, so it records the Authorization header actually put on the wire.
        OkHttpClient client = ServiceFactory.getHttpClientFactory().getSecureClient(context).newBuilder().addNetworkInterceptor(chain -> {
            sent[0] = chain.request().header("Authorization");
            return chain.proceed(chain.request());
        }).build();
        // close releases the connection; the body is never read.
        client.newCall(new Request.Builder().url(server.getUri() + "/s/Sites-MAW-Site/dw/shop/v16_4/customers/cust-0001").build()).execute().close();
        // The header sent equals the token stored after the call, which is the refreshed one, not
        // the 600 s token stored before it.
        assertEquals(storage.getToken(context), sent[0]);
    }

    @Test
    public void resetPasswordAsksTheServerAndShowsTheMessageOnTheLoginForm() throws Exception {
        // Three submissions on one form. A malformed address is refused on the spot, an unknown
        // one gets the server's error, and a known one is recorded by the server and leads back to
        // the login form.
        Activity form = start(ResetPasswordFormActivity.class, ResetPasswordFormActivity.createIntent(context));
        TextView error = (TextView) form.findViewById(R.id.general_error);
        type(form, R.id.email, "jan@");
        form.findViewById(R.id.forgot_button).performClick();
        // No waiting: the email check runs synchronously inside the click.
        assertEquals(context.getString(R.string.email_error), error.getText().toString());

        type(form, R.id.email, "niemand@example.com");
        form.findViewById(R.id.forgot_button).performClick();
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.reset_password_error), error.getText().toString());

        type(form, R.id.email, "anna@example.com");
        form.findViewById(R.id.forgot_button).performClick();
        Intent next = nextStarted(form);
        // Only the known address appears in the server's list of resets; the unknown one left no
        // entry.
        assertEquals(java.util.Arrays.asList("anna@example.com"), server.getPasswordResets());
        Activity login = start(LoginFormActivity.class, next);
        settle();
        // The login form opened from the reset intent shows its confirmation in a fragment tagged
        // MESSAGEFRAGMENTTAG.
        assertNotNull(login.getFragmentManager().findFragmentByTag("MESSAGEFRAGMENTTAG"));
    }

    /** The customer as the server keeps it, read with a login of its own. */
    private JSONObject customerAsServed(String email, String password, String id) throws Exception {
        // A bare OkHttpClient, apart from the app's clients and storage, so the check does not
        // lean on the app's session. It logs in with Basic credentials, takes the token from the
        // response header and fetches the customer by id.
        OkHttpClient client = new OkHttpClient();
        String api = server.getUri() + "/s/Sites-MAW-Site/dw/shop/v16_4/customers/";
        Response login = client.newCall(new Request.Builder().url(api + "auth")
                .header("Authorization", Credentials.basic(email, password))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"type\":\"credentials\"}")).build()).execute();
        // The token comes back in a header, not the body, so the login response is closed unread.
        String token = login.header("Authorization");
        login.close();
        Response profile = client.newCall(new Request.Builder().url(api + id).header("Authorization", token).build()).execute();
        return new JSONObject(profile.body().string());
    }

    @Test
    public void registerCreatesTheCustomerAndOpensTheMemberPage() throws Exception {
        // The address already has an account, so registration fails with account_exists_error.
        Activity taken = start(RegisterAccountFormActivity.class, RegisterAccountFormActivity.createIntent(context));
        waitForGuestToken(taken);
        fillRegisterForm(taken, "piet@example.com");
        taken.findViewById(R.id.register_button).performClick();
        TextView error = (TextView) taken.findViewById(R.id.general_error);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.account_exists_error), error.getText().toString());

        Activity form = start(RegisterAccountFormActivity.class, RegisterAccountFormActivity.createIntent(context));
        waitForGuestToken(form);
        fillRegisterForm(form, "kees@example.com");
        ((CheckBox) form.findViewById(R.id.loyalty)).setChecked(true);
        form.findViewById(R.id.male).performClick();
        form.findViewById(R.id.register_button).performClick();
        Intent next = nextStarted(form);
        assertEquals(LoggedInMemberActivity.class.getName(), component(next));
        // no token is stored at registration: the member page logs in with the stored credentials
        Activity member = start(LoggedInMemberActivity.class, next);
        // The no-orders view appears only after the member page has logged in with the remembered
        // credentials and loaded the empty order list.
        idleUntil(() -> member.findViewById(R.id.no_orders_placed).getVisibility() == View.VISIBLE);
        String id = storage.getUserId(context);
        assertEquals("kees@example.com", storage.getUserName(context));
        // Reading the customer back with the chosen password also proves that the password reached
        // the server.
        JSONObject customer = customerAsServed("kees@example.com", "kaaskop123", id);
        assertEquals("Kees", customer.getString("first_name"));
        assertEquals("de Vries", customer.getString("last_name"));
        assertEquals("kees@example.com", customer.getString("email"));
        assertEquals(1, customer.getInt("gender"));
        assertEquals("1990-03-03", customer.getString("birthday"));
        assertTrue(customer.getBoolean("c_spaazaOptIn"));
        assertFalse(customer.getBoolean("c_newsletterSubscriber"));
    }

    @Test
    public void memberPageShowsOrdersAndOpensAccountPagesWithASession() throws Exception {
        Activity form = loginForm(LoginFormActivity.createIntent(context), "jan@example.com", "welkom123", false);
        Activity member = start(LoggedInMemberActivity.class, nextStarted(form));
        RecyclerView orders = (RecyclerView) member.findViewById(R.id.order_list_view);
        // Waits until the order list has an adapter with at least one row; before that the adapter
        // can be null.
        idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);

        member.findViewById(R.id.button_addressbook).performClick();
        Intent web = nextStarted(member);
        assertEquals(CookieWebActivity.class.getName(), component(web));
        Activity page = start(CookieWebActivity.class, web);
        CookieWebView view = (CookieWebView) page.findViewById(R.id.cookie_web_view);
        idleUntil(() -> shadowOf(view).getLastLoadedUrl() != null);
        // The path and utm_source are checked on their own, so any other query parameters are
        // free.
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("/on/demandware.store/Sites-MAW-Site/nl_NL/Address-List", loaded.getPath());
        assertEquals("mobile_app", loaded.getQueryParameter("utm_source"));
        // The cookie string doubles as the failure message; the page needs both the dwsid and the
        // x-maw-app-agent cookies for the server.
        String cookies = CookieManager.getInstance().getCookie(server.getUri());
        assertTrue(cookies, cookies.contains("dwsid="));
        assertTrue(cookies, cookies.contains("x-maw-app-agent="));
    }

    @Test
    public void logoutClearsTheLoginAndTheMemberPageNeedsALoginAgain() throws Exception {
        Activity form = loginForm(LoginFormActivity.createIntent(context), "jan@example.com", "welkom123", true);
        Activity member = start(LoggedInMemberActivity.class, nextStarted(form));
        settle();
        // Gives the basket manager a basket id and an authorization, so the test can check that
        // logout clears them as well.
        BasketManager.getInstance(context).getBasketIdentification().setBasketId("some-basket");
        BasketManager.getInstance(context).setAuthorization(storage.getToken(context));

        // Logout is synchronous here: straight after the click the page is finishing, and storage
        // and basket state are all null.
        member.findViewById(R.id.button_logout).performClick();
        assertTrue(member.isFinishing());
        assertNull(storage.getToken(context));
        assertNull(storage.getUserId(context));
        assertNull(storage.getUserName(context));
        assertNull(storage.getPassword(context));
        assertNull(BasketManager.getInstance(context).getBasketIdentification().getBasketId());
        assertNull(BasketManager.getInstance(context).getAuthorization());

        // Once logged out, the my-account link goes to the login landing again.
        Activity home = start(StartActivity.class, myAccountLink());
        assertEquals(LoginActivity.class.getName(), component(nextStarted(home)));
    }

    private Intent myAccountLink() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("maw://x/myaccount"), context, StartActivity.class)
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void myAccountLinkOpensTheMemberPageWhenLoggedInElseTheLoginLanding() throws Exception {
        Activity loggedOut = start(StartActivity.class, myAccountLink());
        assertEquals(LoginActivity.class.getName(), component(nextStarted(loggedOut)));

        // The login is made without remember-me, yet the link still treats the user as logged in
        // afterwards.
        Activity form = loginForm(LoginFormActivity.createIntent(context), "jan@example.com", "welkom123", false);
        nextStarted(form);
        Activity loggedIn = start(StartActivity.class, myAccountLink());
        assertEquals(LoggedInMemberActivity.class.getName(), component(nextStarted(loggedIn)));
    }

    @Test
    public void firstRunLoginAndRegisterLandOnHome() throws Exception {
        Activity choice = start(SelectLoginRegister.class, new Intent(context, SelectLoginRegister.class));
        choice.findViewById(R.id.button_login).performClick();
        // follow starts the activity the choice screen launched and returns it.
        Activity form = follow(choice);
        type(form, R.id.login_userName, "jan@example.com");
        type(form, R.id.login_passWord, "welkom123");
        form.findViewById(R.id.login_button).performClick();
        // From the first-run choice, a successful login ends on StartActivity, not on the member
        // page.
        assertEquals(StartActivity.class.getName(), component(nextStarted(form)));

        // The same choice screen is reused for the register branch.
        choice.findViewById(R.id.button_register).performClick();
        Activity register = follow(choice);
        waitForGuestToken(register);
        fillRegisterForm(register, "kees@example.com");
        register.findViewById(R.id.register_button).performClick();
        assertEquals(StartActivity.class.getName(), component(nextStarted(register)));
    }
}
