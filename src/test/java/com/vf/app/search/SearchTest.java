/*
 * Exercises the search screen: text is set in its input field, the main looper's clock is moved
 * past the typing delay, and the rows of its two result lists are read back as joined labels.
 * Clicking a row's first child starts the screen for that row, and the test checks the started
 * intent's target and extras. A third test only checks that pending search work run after the
 * screen is destroyed throws nothing.
 */
package com.vf.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ShopTestBase;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends ShopTestBase {

    @Test
    public void threeLettersShowSuggestionsWhoseRowsOpenTheirTargets() throws Exception {
        Activity search = start(SearchActivity.class, SearchActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Two letters are not enough: after two seconds and a settle the list still has no
        // adapter, so no search ran.
        type(search, "ni");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertNull(((RecyclerView) search.findViewById(R.id.list)).getAdapter());

        type(search, "nik");
        // Rows come in screen order, first list then second. Each label joins a row's visible
        // texts, so a product row reads name then price, as in Nike Air Runner €99.95.
        List<View> rows = waitForRows(search);
        assertEquals(Arrays.asList("Bedoelde je: nike", "Producten", "Nike Air Runner \u20AC99.95", "Nike Court Vision Sneaker \u20AC79.95",
                "Alle resultaten", "Categorie\u00EBn", "Nike", "Zoeksuggesties", "Nike"), labels(rows));
        // Product images load under their own ids, clear of the search's 19000.
        assertNotNull(search.getFragmentManager().findFragmentById(R.id.frame).getLoaderManager().getLoader(40001));

        // Index 2 is the first product, coming after the correction row and the Producten header.
        Intent product = click(search, rows.get(2));
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("M1001", product.getStringExtra("productId"));
        // The all-results row opens the product list with searchString nike, not the typed nik.
        Intent all = click(search, rows.get(4));
        assertEquals(ProductListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("nike", all.getStringExtra("searchString"));
        // A category row sends its id as categoryId instead of a search string.
        Intent category = click(search, rows.get(6));
        assertEquals(ProductListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("nike", category.getStringExtra("categoryId"));
        // A phrase suggestion reopens the search screen with the phrase as its search term.
        Intent phrase = click(search, rows.get(8));
        assertEquals(SearchActivity.class.getName(), phrase.getComponent().getClassName());
        assertEquals("Nike", phrase.getStringExtra(SearchActivity.SEARCH_TERM));
    }

    @Test
    public void aTermWithoutResultsShowsTheNoResultRow() throws Exception {
        Activity search = start(SearchActivity.class, SearchActivity.createIntent(RuntimeEnvironment.getApplication()));
        // A term with no hits yields one row in total across both lists.
        type(search, "xqzxqz");
        assertEquals(Arrays.asList("No results"), labels(waitForRows(search)));
    }

    @Test
    public void leavingWithinTheTypingDelaySearchesNothing() throws Exception {
        // A controller is used so that the screen can be paused, stopped and destroyed while the
        // typed text's delay is still pending.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        type(controller.get(), "nik");
        controller.pause().stop().destroy();
        // There is no assertion: the test passes if the delayed work that runs after destroy
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.searchInput)).setText(text);
    }

    /** Waits out the typing delay and the load; the rows of both lists, in order. */
    private static List<View> waitForRows(final Activity search) throws Exception {
        // One second of main-looper time is run first. The wait then needs both an adapter on the
        // first list and the central loader view GONE, and settle runs before any view holder is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> ((RecyclerView) search.findViewById(R.id.list)).getAdapter() != null
                && search.findViewById(R.id.image_loader_central).getVisibility() == View.GONE);
        settle();
        List<View> rows = new ArrayList<>();
        for (int id : new int[]{R.id.list, R.id.list2}) {
            RecyclerView list = (RecyclerView) search.findViewById(id);
            // Every position up to the adapter's item count is read, so each row must have a view
            // holder at this point.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                rows.add(list.findViewHolderForAdapterPosition(i).itemView);
            }
        }
        return rows;
    }

    private static List<String> labels(List<View> rows) {
        List<String> labels = new ArrayList<>();
        for (View row : rows) {
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            // The texts are joined with single spaces, so Nike Air Runner and €99.95 become Nike
            // Air Runner €99.95.
            labels.add(String.join(" ", texts));
        }
        return labels;
    }

    private static void collect(View view, List<String> texts) {
        // Only the view's own visibility is checked, so a VISIBLE text inside a hidden parent is
        // still counted; empty texts are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first in child order, so the texts keep their order in the
            // layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Intent click(Activity search, View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
        return shadowOf(search).getNextStartedActivity();
    }
}
