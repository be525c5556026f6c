/*
 * Checks the rules the account screens rest on: the register form's field checks,
 * AuthService.getTokenState on hand-built tokens, and how server faults map to ErrorType values.
 * The form test drives a real RegisterAccountFormActivity through AccountJobsTest's static helpers
 * and reads each field's error view by tag. The token and fault tests call AuthService directly
 * and use the values it returns.
 */
package com.vf.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.account.models.BaseAuthResponseModel.ErrorType;
import com.vf.app.account.models.Gender;
import com.vf.app.account.service.AuthService;
import com.vf.app.account.service.AuthService.TokenState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import androidkeystore.AndroidKeyStoreStandIn;

/** The rules the account jobs rest on: register form checks, token states, fault types. */
public class AccountRulesTest extends ShopTestBase {

    private Context context;
    private AuthService auth;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
        auth = ServiceFactory.getAuthService();
    }

    /**
     * Finds the view tagged with the field name plus "_error" under R.id.frame and returns its
     * text only while it is visible. A null therefore means the field passed.
     */
    private static String error(Activity form, String tag) {
        TextView view = (TextView) form.findViewById(R.id.frame).findViewWithTag(tag + "_error");
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void registerFormChecksShowTheirErrorsAndHoldTheCallBack() throws Exception {
        // setup runs the activity through create, start and resume before the test touches it.
        Activity form = Robolectric.buildActivity(RegisterAccountFormActivity.class, RegisterAccountFormActivity.createIntent(context)).setup().get();
        idleUntil(() -> form.findViewById(R.id.register_button).isEnabled());
        String empty = context.getString(R.string.empty_error);

        // An empty form flags every required field with empty_error, except the birth date, which
        // has its own message.
        form.findViewById(R.id.register_button).performClick();
        assertEquals(empty, error(form, "first_name"));
        assertEquals(empty, error(form, "last_name"));
        assertEquals(empty, error(form, "email"));
        assertEquals(empty, error(form, "password"));
        assertEquals(context.getString(R.string.birth_date_error), error(form, "birth_date"));

        AccountJobsTest.type(form, R.id.first_name, "Kees");
        AccountJobsTest.type(form, R.id.last_name, "de Vries");
        // "kees@example" is refused as an email while first_name now passes.
        AccountJobsTest.type(form, R.id.email, "kees@example");
        AccountJobsTest.type(form, R.id.password, "kaaskop123");
        form.findViewById(R.id.register_button).performClick();
        assertNull(error(form, "first_name"));
        assertEquals(context.getString(R.string.email_error), error(form, "email"));
        // password2 is still empty, so it gets empty_error.
        assertEquals(empty, error(form, "password2"));

        AccountJobsTest.type(form, R.id.password2, "kaaskop124");
        form.findViewById(R.id.register_button).performClick();
        assertEquals(context.getString(R.string.passwords_do_not_match), error(form, "password"));
        assertEquals(context.getString(R.string.passwords_do_not_match), error(form, "password2"));

        // The two values carry the space on opposite sides; the form reports password_too_short on
        // password, not a mismatch.
        AccountJobsTest.type(form, R.id.password, "kaas123 ");
        AccountJobsTest.type(form, R.id.password2, " kaas123");
        form.findViewById(R.id.register_button).performClick();
        assertEquals(context.getString(R.string.password_too_short), error(form, "password"));

        // Month 2 is March because months are zero-based, so the button shows 3-3-1990:
        // day-month-year without zero padding.
        AccountJobsTest.pickBirthDate(form, 1990, 2, 3);
        assertEquals("3-3-1990", ((Button) form.findViewById(R.id.birth_date_button)).getText().toString());
        assertNull(error(form, "birth_date"));
        // No screen was started, because every failed check holds back the call.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    /**
     * Builds a three-part Bearer token whose middle part is standard Base64 of {"exp": now +
     * seconds}. getTokenState reads only that payload, so the outer parts are arbitrary letters.
     */
    private static String tokenWithSecondsLeft(long seconds) {
        String payload = "{\"exp\":" + (System.currentTimeMillis() / 1000 + seconds) + "}";
        return "Bearer x." + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP) + ".y";
    }

    @Test
    public void tokenStateFollowsTheSecondsLeftUntilItsExp() {
        // 3600 s left is OK, 600 s is NEED_REFRESH and 5 s is EXPIRED; null and a token with no
        // dot-separated payload also count as EXPIRED.
        assertEquals(TokenState.OK, auth.getTokenState(tokenWithSecondsLeft(3600)));
        assertEquals(TokenState.NEED_REFRESH, auth.getTokenState(tokenWithSecondsLeft(600)));
        assertEquals(TokenState.EXPIRED, auth.getTokenState(tokenWithSecondsLeft(5)));
        assertEquals(TokenState.EXPIRED, auth.getTokenState(null));
        assertEquals(TokenState.EXPIRED, auth.getTokenState("Bearer opaque"));
        // a payload in URL-safe Base64, as such tokens usually come: "???" gives a '_' there
        String payload = "{\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"sub\":\"???\"}";
        // URL_SAFE with NO_PADDING, so this reads as OK only if getTokenState decodes that
        // alphabet and accepts missing padding.
        String urlSafe = "Bearer x." + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".y";
        assertEquals(TokenState.OK, auth.getTokenState(urlSafe));
    }

    /**
     * Fixed names, a birth date of new Date(0), which is the epoch, no opt-ins and MALE; only the
     * email, password and token vary. Returns just the error type.
     */
    private ErrorType register(String email, String password, String token) {
        return auth.registerUser(context, email, "de Vries", "Kees", password, new Date(0), false, false, Gender.MALE, token).getErrorType();
    }

    @Test
    public void serverFaultsMapToTheirErrorTypes() {
        assertEquals(ErrorType.AUTH_FAILED, auth.login("jan@example.com", "fout", context).getErrorType());
        // A guest token from loginGuest authorises the registrations below.
        String guest = auth.loginGuest(context).getAuthToken();
        assertEquals(ErrorType.LOGIN_IN_USE, register("anna@example.com", "kaaskop123", guest));
        assertEquals(ErrorType.INVALID_EMAIL, register("kees@", "kaaskop123", guest));
        assertEquals(ErrorType.INVALID_PASSWORD, register("kees@example.com", "kort", guest));
        // An empty token and a well-formed token the server never issued map to two different
        // types.
        assertEquals(ErrorType.TOKEN_HEADER_INVALID, register("kees@example.com", "kaaskop123", ""));
        assertEquals(ErrorType.INVALID_TOKEN, register("kees@example.com", "kaaskop123", tokenWithSecondsLeft(3600)));
        // Tokens now expire on issue, so the refresh after this login is reported as UNKNOWN.
        server.setTokenSeconds(0);
        auth.login("jan@example.com", "welkom123", context);
        assertEquals(ErrorType.UNKNOWN, auth.refreshToken(context).getErrorType());
    }
}
