/*
 * Checks how the app drives the push SDK's shared instance. It covers launch and anonymous
 * registration with the Android tag, the user id taken from a stored or logged-in email, and the
 * member tag and user data from the loyalty profile. It also covers session events on a screen's
 * resume and pause, and opening a notification. Most tests wait through idleUntil on SDK state
 * rather than on views. logIn submits the login form; laterStart clears the static authService
 * field of ServiceFactory.
 */
package com.vf.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.vf.app.account.LoginFormActivity;
import com.vf.app.productsearch.ProductListActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import re.notifica.Notificare;
import re.notifica.NotificareEventLogger;
import re.notifica.model.NotificareInboxItem;
import re.notifica.model.NotificareNotification;
import re.notifica.push.gcm.DefaultIntentReceiver;

public class PushTest extends ShopTestBase {

    private final Notificare push = Notificare.shared();

    @Test
    public void theApplicationLaunchesThePushSdkAndRegistersTheDeviceAnonymouslyWithTheAndroidTag() throws Exception {
        // No screen is started: the test waits for the Android tag set at app startup before
        // reading the registration state.
        idleUntil(() -> push.getDeviceTags().contains("Android"));

        assertTrue(push.isLaunched());
        assertEquals(PushIntentReceiver.class, push.getIntentReceiver());
        assertNotNull(push.getDeviceId());
        // Without a stored email the device registers with no user id.
        assertNull(push.getUserId());
        assertEquals(Collections.singletonList("Android"), push.getDeviceTags());
    }

    @Test
    public void aStoredEmailRegistersTheDeviceByIt() throws Exception {
        // An email stored before registration becomes both the user id and the user name.
        ServiceFactory.getAuthStorage().storeEmail(RuntimeEnvironment.getApplication(), "jan@example.com");

        idleUntil(() -> push.getDeviceTags().contains("Android"));

        assertEquals("jan@example.com", push.getUserId());
        assertEquals("jan@example.com", push.getUserName());
    }

    @Test
    public void loggingInRegistersTheDeviceByTheEmail() throws Exception {
        // Waits for the anonymous registration first, so the user id seen afterwards comes from
        // the login.
        idleUntil(() -> push.getDeviceId() != null);

        logIn("jan@example.com", "welkom123");

        idleUntil(() -> "jan@example.com".equals(push.getUserId()));
    }

    @Test
    public void aLoyaltyMembersProfileAddsTheMemberTagAndANonMembersRemovesIt() throws Exception {
        logIn("jan@example.com", "welkom123");
        // A later start of the app: the member page fetches the member's profile.
        laterStart();
        start(LoggedInMemberActivity.class, new Intent());

        // The first account's profile is a member's and adds MEMBER. The second account, after its
        // own login and later start, must remove it.
        idleUntil(() -> push.getDeviceTags().contains("MEMBER"));

        // anna, who is no loyalty member, logs in on the same device
        logIn("anna@example.com", "geheim123");
        laterStart();
        start(LoggedInMemberActivity.class, new Intent());

        idleUntil(() -> !push.getDeviceTags().contains("MEMBER"));
    }

    @Test
    public void aCardBalanceWithMoreThanTwoDecimalsIsSavedRoundedToCents() throws Exception {
        JsonObject data = shopData();
        // The first customer's loyalty balance gets three decimals; the expected amount rounds
        // 12.345 up to 12.35.
        data.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonObject("loyalty").addProperty("balance", 12.345);
        restartServer(data);
        logIn("jan@example.com", "welkom123");

        start(LoggedInMemberActivity.class, new Intent());

        idleUntil(() -> push.getUserData() != null && "\u20AC12.35".equals(push.getUserData().getValue("amount")));
    }

    /** A later start of the app with the login kept: the services, and so the profile cache, are new. */
    public static void laterStart() throws Exception {
        Field authService = ServiceFactory.class.getDeclaredField("authService");
        authService.setAccessible(true);
        // The field is static, so set takes null as its target object.
        authService.set(null, null);
    }

    public static void logIn(String email, String password) throws Exception {
        Activity login = start(LoginFormActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_userName)).setText(email);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Waits until the login form is finishing before the caller goes on.
        idleUntil(() -> login.isFinishing());
    }

    @Test
    public void aScreensResumeAndPauseStartAndEndThePushSession() throws Exception {
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class, new Intent()).setup();
        // setup takes the activity through resume, which logs one session start and puts the SDK
        // in the foreground.
        assertEquals(Collections.singletonList(NotificareEventLogger.START_SESSION), push.getEventLogger().getLoggedEvents());
        assertTrue(push.isForeground());

        // Pausing logs the matching session end and takes the SDK out of the foreground.
        inbox.pause();

        assertEquals(Arrays.asList(NotificareEventLogger.START_SESSION, NotificareEventLogger.END_SESSION),
                push.getEventLogger().getLoggedEvents());
        assertFalse(push.isForeground());
    }

    @Test
    public void anArrivingNotificationGoesIntoTheInboxAndTheOpenInboxShowsIt() throws Exception {
        Activity inbox = start(InboxActivity.class, new Intent());

        push.deliverNotification(new NotificareNotification("Nieuwe collectie binnen", Collections.<String, String>emptyMap()));
        // After one idle the item is in the SDK inbox, but the open screen shows it only once the
        // looper has advanced by a second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, push.getInboxManager().getItems().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(inbox).contains("Nieuwe collectie binnen"));
    }

    @Test
    public void openingANotificationFromTheSystemOpensItAndItsCategory() throws Exception {
        NotificareNotification notification = new NotificareNotification("Sale bij heren", Collections.singletonMap("category", "men-sale"));
        push.deliverNotification(notification);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the notification makes the application start an activity with the SDK's
        // notification-opened action.
        push.tapNotification(notification);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultIntentReceiver.ACTION_NOTIFICATION_OPENED, opened.getAction());

        // Handed to StartActivity, that intent opens the product list for the category extra,
        // records the notification as opened and marks its inbox item read.
        StartActivity home = start(StartActivity.class, opened);

        Intent productList = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), productList.getComponent().getClassName());
        assertEquals("men-sale", productList.getStringExtra("categoryId"));
        assertEquals(notification.getNotificationId(), push.getOpenedNotifications().get(0).getNotificationId());
        NotificareInboxItem item = push.getInboxManager().getItems().first();
        assertTrue("opened notification is read in the inbox", item.getStatus());
    }
}
