/*
 * Exercises the inbox screen through the push SDK's shared instance. deliver hands the SDK a
 * notification with a chosen time and extras and runs the main looper. The tests then open the
 * inbox and compare its rows with the SDK's inbox items and opened notifications. Rows are read
 * through their view holders by message text, date text and the resource id their envelope
 * drawable was created from. swipe calls the list's swipe callback directly to remove an item
 * without a touch gesture.
 */
package com.vf.app.push;

import static com.vf.app.scanner.ProductScannerTest.openMenuEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.productsearch.ProductListActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import re.notifica.Notificare;
import re.notifica.model.NotificareInboxItem;
import re.notifica.model.NotificareNotification;

public class InboxTest extends ShopTestBase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The SDK's shared instance, whose inbox and opened notifications the assertions read.
     */
    private final Notificare push = Notificare.shared();

    @Test
    public void theInboxFromTheMenuListsNotificationsAndATapReadsAndOpensOne() throws Exception {
        NotificareNotification sale = deliver("Sale bij heren", new Date(System.currentTimeMillis() - DAY),
                Collections.singletonMap("category", "men-sale"));
        StartActivity home = start(StartActivity.class, new Intent());
        settle();
        openMenuEntry(home, "Inbox");
        Activity inbox = follow(home);
        settle();
        // Only the last three texts are compared: the heading, the day of the sale sent one day
        // back, and its message.
        assertEquals(Arrays.asList("Berichten", day(sale), "Sale bij heren"), texts(inbox).subList(texts(inbox).size() - 3, texts(inbox).size()));

        // Tapping the only row marks its item read and records it as opened. Because its extras
        // carry a category, it also starts the product list for that category.
        row(inbox, 0).performClick();

        assertTrue(push.getInboxManager().getItems().first().getStatus());
        assertEquals(sale.getNotificationId(), push.getOpenedNotifications().get(0).getNotificationId());
        Intent productList = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), productList.getComponent().getClassName());
        assertEquals("men-sale", productList.getStringExtra("categoryId"));
        settle();
        // After settling, the row's icon shows the read envelope.
        assertEquals(R.drawable.envelope_read, envelope(inbox, 0));
    }

    @Test
    public void theInboxLinkShowsAnEmptyInbox() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("maw://x/inbox")).addCategory(Intent.CATEGORY_BROWSABLE);
        StartActivity home = start(StartActivity.class, link);

        Activity inbox = follow(home);

        assertEquals(InboxActivity.class, inbox.getClass());
        assertTrue(texts(inbox).contains("Geen berichten"));
    }

    @Test
    public void itemsAreNewestFirstAndOnlyTheTappedOneIsRead() throws Exception {
        long now = System.currentTimeMillis();
        // Delivered out of time order, so the check below proves that the list sorts by time,
        // newest first.
        NotificareNotification oldest = deliver("Oudste", new Date(now - 3 * DAY), Collections.<String, String>emptyMap());
        NotificareNotification newest = deliver("Nieuwste", new Date(now), Collections.<String, String>emptyMap());
        NotificareNotification middle = deliver("Middelste", new Date(now - DAY), Collections.<String, String>emptyMap());
        Activity inbox = start(InboxActivity.class, new Intent());
        settle();
        assertEquals(Arrays.asList("Nieuwste", "Middelste", "Oudste"), messages(inbox));
        assertEquals(day(middle), ((TextView) row(inbox, 1).findViewById(R.id.date)).getText().toString());

        row(inbox, 1).performClick();
        settle();

        // Only the middle row, tapped above, shows the read envelope. The SDK's items agree in the
        // same order, with status true meaning read.
        assertEquals(Arrays.asList(R.drawable.envelope_unread, R.drawable.envelope_read, R.drawable.envelope_unread),
                Arrays.asList(envelope(inbox, 0), envelope(inbox, 1), envelope(inbox, 2)));
        List<Boolean> read = new ArrayList<>();
        for (NotificareInboxItem item : push.getInboxManager().getItems()) {
            read.add(item.getStatus());
        }
        assertEquals(Arrays.asList(false, true, false), read);
        assertEquals(Collections.singletonList(middle.getNotificationId()), openedIds());
        // A notification without a category extra starts no activity.
        assertFalse("no category, no product list", shadowOf(inbox).getNextStartedActivity() != null);
    }

    @Test
    public void swipingAnItemRemovesIt() throws Exception {
        deliver("Nieuwste", new Date(), Collections.<String, String>emptyMap());
        deliver("Oudste", new Date(System.currentTimeMillis() - DAY), Collections.<String, String>emptyMap());
        Activity inbox = start(InboxActivity.class, new Intent());
        settle();

        swipe(inbox, 0);
        settle();

        // After the first swipe only the older item remains, both in the list and in the SDK
        // inbox.
        assertEquals(Collections.singletonList("Oudste"), messages(inbox));
        assertEquals("Oudste", push.getInboxManager().getItems().first().getNotification().getMessage());
        assertEquals(1, push.getInboxManager().getItems().size());

        swipe(inbox, 0);
        settle();

        // Swiping the last item empties the SDK inbox, and the screen shows its empty message.
        assertTrue(push.getInboxManager().getItems().isEmpty());
        assertTrue(texts(inbox).contains("Geen berichten"));
    }

    /** The push service delivers the notification, sent at the given time, to the device. */
    private NotificareNotification deliver(String message, Date time, Map<String, String> extra) {
        NotificareNotification notification = new NotificareNotification(UUID.randomUUID().toString(), message, time, extra);
        push.deliverNotification(notification);
        // Idling the main looper lets work posted by the delivery run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return notification;
    }

    private static String day(NotificareNotification notification) {
        // Two-digit day and month and a four-digit year, formatted in the default time zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(notification.getTime());
    }

    private List<String> openedIds() {
        List<String> ids = new ArrayList<>();
        for (NotificareNotification notification : push.getOpenedNotifications()) {
            ids.add(notification.getNotificationId());
        }
        return ids;
    }

    private static RecyclerView list(Activity inbox) {
        return (RecyclerView) inbox.findViewById(R.id.inbox_list);
    }

    private static android.view.View row(Activity inbox, int position) {
        // Reads the holder without scrolling, so the position must already be laid out, as it is
        // in the short lists here.
        return list(inbox).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> messages(Activity inbox) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list(inbox).getAdapter().getItemCount(); i++) {
            messages.add(((TextView) row(inbox, i).findViewById(R.id.message)).getText().toString());
        }
        return messages;
    }

    private static int envelope(Activity inbox, int position) {
        // Robolectric's drawable shadow reports the resource the drawable was created from, so
        // icons compare as R.drawable ids.
        return shadowOf(((ImageView) row(inbox, position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    /** The user swipes the row away; the list's ItemTouchHelper hands the finished swipe to its callback. */
    private static void swipe(Activity inbox, int position) throws Exception {
        RecyclerView list = list(inbox);
        // ItemTouchHelper adds itself to its list as an item decoration, so the decorations are
        // searched for it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback sits in a private field and is read by reflection; onSwiped is then
                // called as a finished left swipe would call it.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
                return;
            }
        }
        // Reached only when the list has no ItemTouchHelper among its decorations.
        throw new AssertionError("no swipe on the inbox list");
    }
}
