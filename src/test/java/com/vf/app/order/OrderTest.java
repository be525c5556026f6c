/*
 * Checks the member page's order list and the order detail screen by reading their views back as
 * strings. Tests log in through WishListTest.logIn and use the returned activity as the member
 * page. They poll orderCount until the list is filled, and openOrder clicks a row and follows the
 * started detail activity. The helpers turn a list row, the price block and a line's image into
 * plain lists or flags, and the last test asks the order service directly for the status text of
 * four state combinations.
 */
package com.vf.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.order.model.Order;
import com.vf.app.order.service.OrderService;
import com.vf.app.wishlist.WishListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class OrderTest extends ShopTestBase {

    static RecyclerView orderRows(Activity member) {
        return (RecyclerView) member.findViewById(R.id.order_list_view);
    }

    static int orderCount(Activity member) {
        RecyclerView rows = orderRows(member);
        // Returns -1 while the list has no adapter or is hidden, so a wait such as orderCount >= 0
        // ends as soon as the list shows, whatever its size, including 0.
        return rows.getAdapter() == null || rows.getVisibility() != View.VISIBLE ? -1 : rows.getAdapter().getItemCount();
    }

    /** The texts of one row of the member page's order list: number, date, status. */
    static List<String> orderRow(Activity member, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen.
        View row = orderRows(member).findViewHolderForAdapterPosition(position).itemView;
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.order_number_label, R.id.order_date_label, R.id.order_status_label}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The rows of the price block of the order detail, as "label value" or the header text. */
    static List<String> priceRows(Activity detail) {
        List<String> rows = new ArrayList<>();
        ViewGroup layout = (ViewGroup) detail.findViewById(R.id.order_details_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            TextView header = (TextView) row.findViewById(R.id.header);
            TextView label = (TextView) row.findViewById(R.id.label);
            // A child with a header id is a section title; one with a label id is a price line
            // joined with its value, so "Verzendkosten" and "€ 4.95" give "Verzendkosten € 4.95".
            // Children with neither are skipped.
            if (header != null) {
                rows.add(header.getText().toString());
            } else if (label != null) {
                rows.add(label.getText() + " " + ((TextView) row.findViewById(R.id.value)).getText());
            }
        }
        return rows;
    }

    @Test
    public void memberPageListsThePaidOrdersOfWhoeverIsLoggedIn() throws Exception {
        final Activity jan = WishListTest.logIn("jan@example.com", "welkom123");
        idleUntil(() -> orderCount(jan) == 2);
        assertEquals(List.of("00010002", "02-05-2017", "Betaald, niet verzonden"), orderRow(jan, 0));
        assertEquals(List.of("00010001", "14-03-2017", "Betaald, verzonden"), orderRow(jan, 1));
        // Logging out before the next login makes the second list belong to the second account
        // alone.
        jan.findViewById(R.id.button_logout).performClick();

        final Activity anna = WishListTest.logIn("anna@example.com", "geheim123");
        // Waits only for the list to show, then checks the count exactly, so a wrong count fails
        // at once instead of timing out.
        idleUntil(() -> orderCount(anna) >= 0);
        assertEquals(1, orderCount(anna));
        assertEquals(List.of("00020001", "08-04-2017", "Betaald, verzonden"), orderRow(anna, 0));
    }

    static Activity openOrder(int position) throws Exception {
        final Activity jan = WishListTest.logIn("jan@example.com", "welkom123");
        idleUntil(() -> orderCount(jan) == 2);
        // Position 0 holds the order with the higher number and position 1 the other, as the first
        // test shows.
        orderRows(jan).findViewHolderForAdapterPosition(position).itemView.performClick();
        final Activity detail = follow(jan);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        // A set adapter on the line list means the lines are bound; their images may still be
        // loading.
        idleUntil(() -> lines(detail).getAdapter() != null);
        return detail;
    }

    static RecyclerView lines(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.order_line_list_view);
    }

    static boolean lineHasImage(Activity detail, int position) {
        RecyclerView.ViewHolder holder = lines(detail).findViewHolderForAdapterPosition(position);
        // A row without a holder counts as having no image, and the image must be visible and hold
        // a drawable, so an image load that has not finished reads false.
        ImageView image = holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.categoryThumbnail);
        return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void orderDetailShowsDiscountsShippingTotalsAndTheProducts() throws Exception {
        final Activity detail = openOrder(1);
        // Waits for both product images as well, so the texts read below come from fully bound
        // rows.
        idleUntil(() -> lines(detail).getAdapter().getItemCount() == 2 && lineHasImage(detail, 0) && lineHasImage(detail, 1));
        assertEquals("00010001", text(detail, R.id.order_number_label));
        assertEquals("14-03-2017", text(detail, R.id.order_date_label));
        assertEquals("Betaald, verzonden", text(detail, R.id.order_status_label));
        // Worked totals: the -5.00 discount plus the -4.95 free shipping give -9.95 total
        // discount; 151.86 + 4.95 - 9.95 = 146.86, and shipping nets 4.95 - 4.95 = 0.00.
        assertEquals(List.of("Korting", "Korting uit spaartegoed € -5.00",
                "Verzending", "Verzendkosten € 4.95", "Gratis verzending € -4.95", "Totale verzendkosten € 0.00",
                "Totalen", "Subtotaal producten € 151.86", "Verzendkosten € 4.95", "Totale korting € -9.95", "Totaal € 146.86",
                "Bestelde producten"), priceRows(detail));
        List<String> texts = texts(detail);
        // Each line shows eight texts in a row, starting at its name: name, article id, the colour
        // label and value, the size label and value, and the quantity label and value.
        int jeans = texts.indexOf("Levi's 501 Original Jeans");
        assertEquals(List.of("Levi's 501 Original Jeans", "M1002-BLU-32", "Kleur:", "Blauw", "Maat:", "32", "Aantal:", "1"), texts.subList(jeans, jeans + 8));
        int shirt = texts.indexOf("Scotch & Soda Crew T-shirt");
        assertEquals(List.of("Scotch & Soda Crew T-shirt", "M1005-NAV-L", "Kleur:", "Navy", "Maat:", "L", "Aantal:", "2"), texts.subList(shirt, shirt + 8));
    }

    @Test
    public void orderWithoutDiscountsShowsNoDiscountOrShippingRows() throws Exception {
        final Activity detail = openOrder(0);
        idleUntil(() -> lines(detail).getAdapter().getItemCount() == 1);
        assertEquals("Betaald, niet verzonden", text(detail, R.id.order_status_label));
        List<String> rows = priceRows(detail);
        // Without discounts the Korting and Verzending sections are left out, which leaves the
        // header, subtotal, shipping, total and products header.
        assertEquals(5, rows.size());
        assertEquals("Totalen", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Subtotaal producten € "));
        assertEquals("Verzendkosten € 4.95", rows.get(2));
        // The subtotal is read back rather than fixed, and the total must equal it plus 4.95;
        // Locale.US gives the dot decimal separator the shown prices use.
        double subtotal = Double.parseDouble(rows.get(1).substring("Subtotaal producten € ".length()));
        assertEquals(String.format(java.util.Locale.US, "Totaal € %.2f", subtotal + 4.95), rows.get(3));
        assertEquals("Bestelde producten", rows.get(4));
    }

    @Test
    public void statusTextNamesTheFirstOutstandingStep() {
        OrderService service = ServiceFactory.getOrderService();
        Context context = RuntimeEnvironment.getApplication();
        // The message names the first step not yet done: not confirmed outranks everything else,
        // and confirmed but unpaid reads that way even when shipped.
        assertEquals("Niet bevestigd", service.getOrderStatusMessage(context, Order.ConfirmationStatus.NOT_CONFIRMED, Order.PaymentStatus.NOT_PAID, Order.ShippingStatus.NOT_SHIPPED));
        assertEquals("Bevestigd, niet betaald", service.getOrderStatusMessage(context, Order.ConfirmationStatus.CONFIRMED, Order.PaymentStatus.NOT_PAID, Order.ShippingStatus.SHIPPED));
        assertEquals("Betaald, niet verzonden", service.getOrderStatusMessage(context, Order.ConfirmationStatus.CONFIRMED, Order.PaymentStatus.PAID, Order.ShippingStatus.NOT_SHIPPED));
        assertEquals("Betaald, verzonden", service.getOrderStatusMessage(context, Order.ConfirmationStatus.CONFIRMED, Order.PaymentStatus.PAID, Order.ShippingStatus.SHIPPED));
    }
}
