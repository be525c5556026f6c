/*
 * Checks the brands screen that BrandsListActivity builds from a category id and a title. It
 * starts the screen through its own createIntent, waits with idleUntil until the expected rows
 * appear, and then either clicks a row to follow it into a product list or checks the empty state.
 */
package com.vf.app.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vf.app.R;
import com.vf.app.ShopTestBase;
import com.vf.app.productsearch.ProductListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BrandsListTest extends ShopTestBase {

    @Test
    public void brandsSortedWithSectionLettersAndABrandOpensItsList() throws Exception {
        Activity brands = start(BrandsListActivity.class, BrandsListActivity.createIntent(RuntimeEnvironment.getApplication(), "brands", "Merken"));
        idleUntil(() -> texts(brands).contains("Alpha Industries"));
        // The sublist takes the ten visible texts from index 3 to 12: the title first, then each
        // lowercase section letter directly before the brands that start with it, with digits
        // sorted ahead of letters.
        assertEquals("[Merken, 8, 8MM., a, Alpha Industries, Arkk, g, G-STAR, j, J.C. Rags]", texts(brands).subList(3, 13).toString());
        ListView list = (ListView) brands.findViewById(R.id.list_view);
        // A click at position and id 8 must open ProductListActivity for category "nike", and its
        // products must then load.
        list.performItemClick(null, 8, 8);
        Activity nike = follow(brands);
        assertEquals(ProductListActivity.class, nike.getClass());
        assertEquals("nike", nike.getIntent().getStringExtra("categoryId"));
        idleUntil(() -> texts(nike).contains("Air Runner") && texts(nike).contains("Court Vision Sneaker"));
    }

    @Test
    public void aCategoryWithoutChildrenOrUnknownShowsNoItems() throws Exception {
        // Both ids take the same path: a category with no children and an unknown id each end with
        // the list hidden and the no_items view shown.
        for (String id : new String[]{"men-jackets", "no-such-category"}) {
            Activity brands = start(BrandsListActivity.class, BrandsListActivity.createIntent(RuntimeEnvironment.getApplication(), id, "Merken"));
            idleUntil(() -> brands.findViewById(R.id.no_items).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, brands.findViewById(R.id.list_view).getVisibility());
            assertTrue(texts(brands).contains("No items"));
        }
    }
}
