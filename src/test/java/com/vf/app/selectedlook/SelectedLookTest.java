/*
 * Checks the selected-look screen for look LOOK-M1. One test waits until the look image has a
 * drawable and a product tile is clickable, compares the texts shown, and opens a tile's product.
 * The other checks the promotion badge's loader and then switches to a second look through the
 * fragment's product-click handler.
 */
package com.vf.app.selectedlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.vf.app.R;
import com.vf.app.ShopTestBase;
import com.vf.app.productdetails.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SelectedLookTest extends ShopTestBase {

    @Test
    public void lookShowsItsItemsUnderItsImageAndNameAndATileOpensItsProduct() throws Exception {
        Activity look = start(SelectedLookActivity.class, SelectedLookActivity.createIntent(RuntimeEnvironment.getApplication(), "LOOK-M1", ""));
        View setImage = look.findViewById(R.id.productSetImage);
        // Both conditions are needed: the look's image is loaded, and at least one product tile
        // exists and has its click listener.
        idleUntil(() -> ((ImageView) setImage.findViewById(R.id.categoryThumbnail)).getDrawable() != null
                && look.findViewById(R.id.product_image) != null && look.findViewById(R.id.product_image).hasOnClickListeners());
        assertEquals("[Urban Commuter, Alpha Industries MA-1 Bomber, €229.95, Levi's 501 Original Jeans, €99.95, €79.95, Nike Air Runner, €99.95]",
                texts(look).subList(3, texts(look).size()).toString());
        look.findViewById(R.id.product_image).performClick();
        Activity detail = follow(look);
        assertEquals(ProductDetailActivity.class, detail.getClass());
        // The detail screen gets M1003-GRN-M as its id and must load it until MA-1 Bomber appears.
        assertEquals("M1003-GRN-M", detail.getIntent().getStringExtra("productId"));
        idleUntil(() -> texts(detail).contains("MA-1 Bomber"));
    }

    @Test
    public void aSetTapLoadsThatLookAndThePromotionBadgeHasItsOwnLoader() throws Exception {
        Activity look = start(SelectedLookActivity.class, SelectedLookActivity.createIntent(RuntimeEnvironment.getApplication(), "LOOK-M1", ""));
        SelectedLookFragment fragment = (SelectedLookFragment) look.getFragmentManager().findFragmentByTag("selectedLookFragment");
        idleUntil(() -> texts(look).contains("Nike Air Runner"));
        // The Nike tile's promotion badge loads under the promotion ids, apart from the tile images.
        assertNotNull(fragment.getLoaderManager().getLoader(50000));

        // The handler is called directly with the second look's id, a flag and its name.
        // Afterwards the first look's items must be gone from the screen.
        fragment.onClickOnProduct("LOOK-M2", true, "Weekend Casual");
        idleUntil(() -> texts(look).contains("Scotch & Soda Crew T-shirt"));
        assertFalse(texts(look).contains("Nike Air Runner"));
    }
}
