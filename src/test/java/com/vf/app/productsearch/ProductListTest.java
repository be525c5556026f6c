/*
 * Drives the product list screen end to end against the test server's shop data. Each test starts
 * the list for a category, a search term or a link, then calls waitForRows until the adapter holds
 * the expected row count and the central loader is hidden. It then reads tiles from the rendered
 * rows. Products sit two per grid row by default, so a row count is the product count halved and
 * rounded up. The row and tile helpers scroll the RecyclerView first, because only laid-out
 * positions have a view holder. Some tests restart the server with altered shop data before
 * starting the screen.
 */
package com.vf.app.productsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vf.app.R;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.productdetails.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListTest extends ShopTestBase {

    @Test
    public void categoryListShowsTilesThatOpenTheirProductAndSwitchesRowSize() throws Exception {
        Activity list = start(ProductListActivity.class, ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men", "Heren"));
        // Seven products at two per row: 7 / 2 rounded up gives 4 rows.
        waitForRows(list, 4);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("HEREN", "7 producten")));

        final View nike = tile(list, 0, 0);
        assertEquals("Nike", text(nike, R.id.brand_name));
        assertEquals("Air Runner", text(nike, R.id.product_name));
        assertEquals("\u20AC99.95", text(nike, R.id.product_price));
        assertEquals(View.VISIBLE, nike.findViewById(R.id.promoBadge).getVisibility());
        View levis = tile(list, 0, 1);
        assertEquals("501 Original Jeans", text(levis, R.id.product_name));
        TextView listPrice = (TextView) levis.findViewById(R.id.product_price);
        assertEquals("\u20AC99.95", listPrice.getText().toString());
        // The crossed-out list price is detected through the strike-through paint flag, beside a
        // separate sales price view.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("\u20AC79.95", text(levis, R.id.sales_price));

        // The list may still rebind the first row into another holder, so the row is looked up again.
        idleUntil(() -> tile(list, 0, 0).findViewById(R.id.product_image).hasOnClickListeners());
        tile(list, 0, 0).findViewById(R.id.product_image).performClick();
        // The tap only records the started intent, whose extra must carry the first product's id.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M1001", detail.getStringExtra("productId"));

        // a grid row spans the list and shares it equally between its two cells
        int listWidth = list.findViewById(R.id.list).getWidth();
        assertEquals(listWidth, row(list, 0).getWidth());
        assertEquals(tile(list, 0, 0).getWidth(), tile(list, 0, 1).getWidth());
        // With one product per row, all 7 products take a row each and the single tile fills the
        // list's width.
        list.findViewById(R.id.productListOneRow).performClick();
        waitForRows(list, 7);
        assertEquals(1, ((ViewGroup) row(list, 0)).getChildCount());
        assertEquals(listWidth, tile(list, 0, 0).getWidth());
        // Back to two per row, the 4-row layout returns.
        list.findViewById(R.id.productListMoreRows).performClick();
        waitForRows(list, 4);
        assertEquals(2, ((ViewGroup) row(list, 0)).getChildCount());
    }

    @Test
    public void scrollingToTheEndLoadsThirtyMoreUntilTheTotal() throws Exception {
        // The 33 extra shirts and the category's own 2 make the 35 the title reports; the first
        // load shows 30 of them in 15 rows.
        serveMoreShirts(33);
        Activity list = start(ProductListActivity.class, ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men-shirts", "Shirts"));
        waitForRows(list, 15);
        assertTrue(texts(list).contains("35 producten"));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        List<String> inserted = new ArrayList<>();
        // Records each insertion as start+count, so the test can prove that the next page is
        // appended as one range rather than by rebuilding the list.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // Scrolling to the last loaded row triggers the next page: 5 more products bring the total
        // to 35, and 35 / 2 rounded up is 18 rows, inserted as rows 15 to 17.
        rows.scrollToPosition(14);
        waitForRows(list, 18);
        assertEquals(Arrays.asList("15+3"), inserted);
        rows.scrollToPosition(17);
        settle();
        assertEquals("Shirt 33", text(tile(list, 17, 0), R.id.product_name));
        // Row 17 holds only product 35, so its second cell shows an empty name.
        assertEquals("", text(tile(list, 17, 1), R.id.product_name));

        // Everything is loaded: scrolling to the end asks for no further page.
        Fragment fragment = list.getFragmentManager().findFragmentByTag("productListFragment");
        // Keeps the loader registered under id 5, so assertSame can show that no new loader
        // replaced it after scrolling away and back.
        Loader<?> lastPage = fragment.getLoaderManager().getLoader(5);
        rows.scrollToPosition(0);
        settle();
        rows.scrollToPosition(17);
        settle();
        assertSame(lastPage, fragment.getLoaderManager().getLoader(5));
        // The central loader stays hidden and the adapter keeps its 18 rows.
        assertEquals(View.GONE, list.findViewById(R.id.image_loader_central).getVisibility());
        assertEquals(18, rows.getAdapter().getItemCount());
    }

    @Test
    public void filtersSendTheCheckedValuesAndResetAndSortingReloadFromTheFirstPage() throws Exception {
        Activity list = start(ProductListActivity.class, ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men", "Heren"));
        waitForRows(list, 4);

        View dialog = openFilters(list);
        // Groups: 0 Categorie (the sub-categories of men), 1 Merk, 2 Kleur, 3 Maat, 4 Prijs.
        check(dialog, 1, "brand_1_0");
        // Values are found by tag, built from the filter key, the group index and the value's
        // index in that group.
        check(dialog, 1, "brand_1_1");
        // Both brand values stay checked, so the brand group takes several values. In the category
        // and price groups, checking a second value unchecks the first.
        assertTrue(isChecked(dialog, "brand_1_0"));
        check(dialog, 0, "cgid_0_0");
        check(dialog, 0, "cgid_0_1");
        assertFalse(isChecked(dialog, "cgid_0_0"));
        check(dialog, 4, "price_4_0");
        check(dialog, 4, "price_4_1");
        assertFalse(isChecked(dialog, "price_4_0"));
        dialog.findViewById(R.id.filter_applyButton).performClick();
        // Nike or Levi's, among the shoes, from 50 to 100.
        waitForRows(list, 1);
        assertTrue(texts(list).contains("1 producten"));
        assertEquals("Air Runner", text(tile(list, 0, 0), R.id.product_name));

        dialog = openFilters(list);
        // Reset clears the checked values; applying then reloads the unfiltered 7 products in 4
        // rows.
        dialog.findViewById(R.id.filter_resetButton).performClick();
        dialog.findViewById(R.id.filter_applyButton).performClick();
        waitForRows(list, 4);
        assertTrue(texts(list).contains("7 producten"));

        list.findViewById(R.id.productListSortButton).performClick();
        settle();
        // The sort dialog is found by fragment tag and its options are read from the dialog
        // window's view tree; option 1 sorts by price from low to high.
        View sortDialog = ((DialogFragment) list.getFragmentManager().findFragmentByTag("orderChoiceFragment")).getDialog().getWindow().getDecorView();
        ListView options = (ListView) sortDialog.findViewById(R.id.sortoptionlist);
        assertEquals("Prijs laag - hoog", text(options.getChildAt(1), R.id.label_text));
        options.getChildAt(1).performClick();
        // Sorting reloads from the first page, so the cheapest product heads row 0 while the row
        // count stays 4.
        idleUntil(() -> "Crew T-shirt".equals(text(tile(list, 0, 0), R.id.product_name)));
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void sortAndFilterDialogsOpenWhenTheScreenIsRecreatedStillApply() throws Exception {
        // Built through a controller so the activity can be recreated while a dialog is open.
        ActivityController<ProductListActivity> controller = Robolectric.buildActivity(ProductListActivity.class,
                ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men", "Heren")).setup();
        waitForRows(controller.get(), 4);
        controller.get().findViewById(R.id.productListSortButton).performClick();
        settle();
        // Recreation replaces the activity; the sort dialog is read from the new one, and a choice
        // made there must still re-sort the list.
        controller.recreate();
        Activity list = controller.get();
        waitForRows(list, 4);
        ((ListView) dialog(list, "orderChoiceFragment").findViewById(R.id.sortoptionlist)).getChildAt(1).performClick();
        idleUntil(() -> "Crew T-shirt".equals(text(tile(list, 0, 0), R.id.product_name)));

        openFilters(list);
        // Same for the filter dialog: a brand checked after recreation and then applied must
        // filter the new activity's list to one product.
        controller.recreate();
        Activity again = controller.get();
        waitForRows(again, 4);
        View filters = dialog(again, "filterFragment");
        check(filters, 1, "brand_1_0");
        filters.findViewById(R.id.filter_applyButton).performClick();
        waitForRows(again, 1);
        assertTrue(texts(again).contains("1 producten"));
    }

    @Test
    public void aFailedLoadIsNotKeptSoTheNextOpeningLoadsTheList() throws Exception {
        JsonObject data = shopData();
        // The deep copy leaves the original data intact for the second server start.
        JsonObject failing = data.deepCopy();
        // Without refinement labels the server's product search answers 500.
        failing.remove("refinement_labels");
        restartServer(failing);
        Activity failed = start(ProductListActivity.class, ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men-jackets", "Jassen"));
        // The failed load ends with the no-items view shown.
        idleUntil(() -> failed.findViewById(R.id.no_items).getVisibility() == View.VISIBLE);
        restartServer(data);
        // A fresh screen for the same category, started after the server is restored, must show
        // its product rather than the failed result.
        Activity list = start(ProductListActivity.class, ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men-jackets", "Jassen"));
        waitForRows(list, 1);
    }

    @Test
    public void aCategoryStillLoadingWhenTheScreenIsRecreatedIsListed() throws Exception {
        ActivityController<ProductListActivity> controller = Robolectric.buildActivity(ProductListActivity.class,
                ProductListActivity.createIntent(RuntimeEnvironment.getApplication(), "men-jackets", null)).setup();
        controller.recreate();
        waitForRows(controller.get(), 1);
        assertTrue(texts(controller.get()).containsAll(java.util.Arrays.asList("JASSEN", "2 producten")));
    }

    @Test
    public void categoryLinkOpensTheListUnderTheLoadedName() throws Exception {
        // The browsable category link goes through StartActivity, and the rows are then awaited on
        // the activity that follow returns.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("maw://x/category?id=men-jackets"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity fromLink = follow(start(StartActivity.class, link));
        waitForRows(fromLink, 1);
        assertTrue(texts(fromLink).containsAll(java.util.Arrays.asList("JASSEN", "2 producten", "MA-1 Bomber", "Parka")));
    }

    @Test
    public void searchTermListsTheMatchingProducts() throws Exception {
        Activity list = start(ProductListActivity.class, ProductListActivity.createSearchIntent(RuntimeEnvironment.getApplication(), "jeans"));
        waitForRows(list, 2);
        // Three matches at two per row make 2 rows.
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("ZOEKRESULTATEN VOOR JEANS", "3 producten")));
        assertEquals("501 Original Jeans", text(tile(list, 0, 0), R.id.product_name));
        assertEquals("721 High Rise Skinny", text(tile(list, 0, 1), R.id.product_name));
        assertEquals("3301 Jeans Dames", text(tile(list, 1, 0), R.id.product_name));
    }

    // ------------------------------------------------------------------------------- helpers

    private static void waitForRows(final Activity list, final int rows) throws Exception {
        // The row count alone is not enough: the view must have laid-out children and the central
        // loader must be hidden before tiles are read.
        idleUntil(() -> {
            RecyclerView view = (RecyclerView) list.findViewById(R.id.list);
            return view != null && view.getAdapter() != null && view.getAdapter().getItemCount() == rows
                    && view.getChildCount() > 0
                    && list.findViewById(R.id.image_loader_central).getVisibility() == View.GONE;
        });
    }

    private static View row(Activity list, int position) throws Exception {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        // Scrolling first is needed because findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        rows.scrollToPosition(position);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View tile(Activity list, int position, int column) throws Exception {
        // The column is the child index inside the row's view group, with 0 the left cell.
        return ((ViewGroup) row(list, position)).getChildAt(column);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View dialog(Activity list, String tag) throws Exception {
        settle();
        // Returns the decor view of the tagged dialog fragment's window, so its views can be
        // searched by id or tag.
        return ((DialogFragment) list.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static View openFilters(Activity list) throws Exception {
        list.findViewById(R.id.productListFilterButton).performClick();
        settle();
        DialogFragment filters = (DialogFragment) list.getFragmentManager().findFragmentByTag("filterFragment");
        // Fails the test at once if the filter button opened no dialog.
        assertNotNull(filters);
        return filters.getDialog().getWindow().getDecorView();
    }

    /** Opens the group and taps the value's check box. */
    private static void check(View dialog, int group, String tag) throws Exception {
        ((ExpandableListView) dialog.findViewById(R.id.genericListGridview)).expandGroup(group);
        // The group is expanded before the tag search, because the values of a collapsed group
        // have no views to find.
        settle();
        dialog.findViewWithTag(tag).performClick();
        settle();
    }

    private static boolean isChecked(View dialog, String tag) {
        return ((CheckBox) dialog.findViewWithTag(tag)).isChecked();
    }

    /** Restarts the server with n more men's shirts (M3001..) in its catalogue. */
    private void serveMoreShirts(int n) throws Exception {
        JsonObject data = shopData();
        JsonArray products = data.getAsJsonArray("products");
        // The product at index 4 is the template; each copy changes only id, name and ean.
        JsonObject shirt = products.get(4).getAsJsonObject();
        for (int i = 1; i <= n; i++) {
            JsonObject more = shirt.deepCopy();
            // %03d pads the counter to three digits: i = 7 gives id M3007 and an ean ending in
            // 300007.
            more.addProperty("id", String.format("M3%03d", i));
            more.addProperty("name", "Scotch & Soda Shirt " + i);
            more.addProperty("ean", "8712345300" + String.format("%03d", i));
            products.add(more);
        }
        // The server restarts with the grown catalogue before the test starts the screen.
        restartServer(data);
    }
}
