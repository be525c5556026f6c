/*
 * Drives the app's side menu under Robolectric. Each test stores a gender, starts a screen that
 * hosts the fragment tagged "menu", waits for the menu's expandable list to show the expected
 * entries, and taps entries to check which activity and categoryId extra each one starts. The
 * static helpers read that list back as text (labels), tap groups and children as a finger would
 * (tap), and pop the next started intent to check it (assertOpened). Gender is shared state in the
 * auth storage: the tabs write it and the menu reads it.
 */
package com.vf.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.account.LoginActivity;
import com.vf.app.account.models.Gender;
import com.vf.app.brands.BrandsListActivity;
import com.vf.app.productsearch.ProductListActivity;
import com.vf.app.push.InboxActivity;
import com.vf.app.search.SearchActivity;
import com.vf.app.shopbylook.ShopByLookActivity;
import com.vf.app.stores.StoreLocatorActivity;
import com.vf.app.wishlist.WishListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MenuTest extends ShopTestBase {

    @Test
    public void menuShowsTheGendersCategoriesAndASubCategoryOpensItsList() throws Exception {
        Activity home = home(Gender.MALE);
        ExpandableListView menu = menu(home);
        // Waiting on the men's clothing group shows that the stored MALE gender drove the first
        // categories load.
        idleUntil(() -> labels(menu).contains("Kleding [Jassen, Jeans, Shirts & T-shirts]"));
        // Runs the outstanding loads to their end before the women's tab is clicked.
        finishLoads();
        menu.getRootView().findViewById(R.id.menu_women).performClick();
        idleUntil(() -> labels(menu).contains("Kleding [Jurken, Jassen, Jeans, Tops]"));
        // Clicking the tab also stores the gender, not only the menu contents.
        assertEquals(Gender.FEMALE, ServiceFactory.getAuthStorage().getGender(home));
        idleUntil(() -> texts(home).contains("Jurken"));

        // The group is expanded first and then its child is clicked; the child's category id
        // becomes the extra checked below.
        tap(menu, "Kleding", "Jurken");
        Activity list = follow(home);
        assertEquals(ProductListActivity.class, list.getClass());
        assertEquals("women-dresses", list.getIntent().getStringExtra("categoryId"));
        // The product names show that the opened list loaded that category, not just that the
        // screen started.
        idleUntil(() -> texts(list).contains("Vilja Jurk") && texts(list).contains("Linnen Jurk"));
    }

    @Test
    public void fixedEntriesAndSearchOpenTheirScreensForTheStoredGender() throws Exception {
        Activity home = home(Gender.FEMALE);
        ExpandableListView menu = menu(home);
        idleUntil(() -> labels(menu).contains("Kleding [Jurken, Jassen, Jeans, Tops]"));
        // The whole order of groups and children is fixed here; a group without children prints
        // without brackets, as labels builds it.
        assertEquals("[Kleding [Jurken, Jassen, Jeans, Tops], Schoenen [Sneakers], Nieuw binnen, Sale, "
                + "Brands [8MM., Nike, Alpha Industries, Less, Levi's, Arkk, J.C. Rags, Minimum, G-STAR, Scotch & Soda, Alle merken A-Z], "
                + "Shop by look, Store Locator, Inbox, Scanner]", labels(menu).toString());
        // Each tap below is checked by the assertOpened after it, which pops that tap's intent;
        // the stored FEMALE gender picks women's ids such as sale-women.
        tap(menu, "Nieuw binnen", null);
        assertOpened(home, ProductListActivity.class, "Women-1");
        tap(menu, "Sale", null);
        assertOpened(home, ProductListActivity.class, "sale-women");
        tap(menu, "Brands", "Nike");
        assertOpened(home, ProductListActivity.class, "nike");
        tap(menu, "Brands", "Alle merken A-Z");
        assertOpened(home, BrandsListActivity.class, "brands");
        tap(menu, "Shop by look", null);
        assertOpened(home, ShopByLookActivity.class, null);
        tap(menu, "Store Locator", null);
        assertOpened(home, StoreLocatorActivity.class, null);
        tap(menu, "Inbox", null);
        assertOpened(home, InboxActivity.class, null);
        // Search is a button outside the list, yet its start is queued like the menu entries.
        menu.getRootView().findViewById(R.id.search_button).performClick();
        assertOpened(home, SearchActivity.class, null);
        // On the home screen an entry only starts its activity; home itself stays open under it.
        assertFalse(home.isFinishing());
    }

    @Test
    public void onAnotherScreenTheMenuFollowsTheStoredGenderAndReplacesThatScreen() throws Exception {
        // The gender is stored before the screen starts, so its menu shows the men's categories
        // and the men's sale id.
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), Gender.MALE);
        Activity looks = start(ShopByLookActivity.class, ShopByLookActivity.createIntent(RuntimeEnvironment.getApplication()));
        ExpandableListView menu = menu(looks);
        idleUntil(() -> labels(menu).contains("Kleding [Jassen, Jeans, Shirts & T-shirts]"));
        tap(menu, "Sale", null);
        assertOpened(looks, ProductListActivity.class, "sale-men");
        // Unlike home, this screen finishes itself when a menu entry starts another screen.
        assertTrue(looks.isFinishing());
    }

    @Test
    public void aLoginEntryOnAnotherScreenOpensLoginBeforeThatScreenCloses() throws Exception {
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), Gender.MALE);
        Activity looks = start(ShopByLookActivity.class, ShopByLookActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The fragment is used directly, so a LOGGED_IN entry can be passed to handleMenuClick
        // without being in the list.
        MenuFragment menu = (MenuFragment) looks.getFragmentManager().findFragmentByTag("menu");

        menu.handleMenuClick(new MenuGroupData("Verlanglijst",
                new MenuItemAction(MenuItemAction.Type.LOGGED_IN, WishListActivity.createIntent(looks))));

        // a finished screen is stopped, and its menu's profile load with it
        assertFalse(looks.isFinishing());
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity on the next
        // line consumes it.
        idleUntil(() -> shadowOf(looks).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(looks).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes only after the login intent has been started.
        assertTrue(looks.isFinishing());
    }

    @Test
    public void bothGendersCategoriesLoadSoTheOtherTabShowsAtOnce() throws Exception {
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), Gender.MALE);
        Activity looks = start(ShopByLookActivity.class, ShopByLookActivity.createIntent(RuntimeEnvironment.getApplication()));
        ExpandableListView menu = menu(looks);
        idleUntil(() -> labels(menu).contains("Kleding [Jassen, Jeans, Shirts & T-shirts]"));
        // After this both genders' categories are loaded, so the check after the tab click runs
        // without waiting.
        finishLoads();
        menu.getRootView().findViewById(R.id.menu_women).performClick();
        assertTrue(labels(menu).contains("Kleding [Jurken, Jassen, Jeans, Tops]"));
    }

    /**
     * Pops the next started intent, so consecutive calls check consecutive starts; a null
     * categoryId expects the extra to be absent.
     */
    private static void assertOpened(Activity from, Class<?> type, String categoryId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(categoryId, next.getStringExtra("categoryId"));
    }

    /**
     * The gender is written before the start, so the new screen's menu reads it on its first load.
     */
    static Activity home(Gender gender) {
        ServiceFactory.getAuthStorage().storeGender(RuntimeEnvironment.getApplication(), gender);
        return start(StartActivity.class, StartActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    static ExpandableListView menu(Activity activity) {
        // Looks up the ExpandableListView with id scroller inside the view of the fragment tagged
        // "menu".
        return (ExpandableListView) activity.getFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.scroller);
    }

    /** The menu's entries as "group [child, child]". */
    static List<String> labels(ExpandableListView menu) {
        List<String> labels = new ArrayList<>();
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Before the adapter is set the result is an empty list, which the idleUntil callers keep
        // polling.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            List<String> children = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                children.add(adapter.getChild(g, c).toString());
            }
            // For example, group Schoenen with child Sneakers gives "Schoenen [Sneakers]" through
            // List.toString; a group without children stays bare, as "Sale".
            labels.add(adapter.getGroup(g) + (children.isEmpty() ? "" : " " + children));
        }
        return labels;
    }

    /** Taps a group (child null), or opens the group and taps its child, as a finger on the list would. */
    static void tap(ExpandableListView menu, String group, String child) {
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g).toString().equals(group)) {
                // An item click needs the row's flat index in the visible list, which shifts as
                // groups expand, so the packed group position is converted.
                int position = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                // Clicking an expanded group would collapse it, so for a child the group is
                // clicked only while it is closed; with no child, that click is the action itself.
                if (child == null || !menu.isGroupExpanded(g)) {
                    menu.performItemClick(null, position, g);
                }
                for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
                    if (adapter.getChild(g, c).toString().equals(child)) {
                        // The child's flat position is taken after the expanding click above, so
                        // it counts the rows now shown.
                        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                        return;
                    }
                }
                // If the child was not found, the loop goes on to any later group with the same
                // label before failing.
                if (child == null) {
                    return;
                }
            }
        }
        // Reached when no group matches, or when no matching group has the child.
        throw new AssertionError("no menu entry " + group + " / " + child);
    }
}
