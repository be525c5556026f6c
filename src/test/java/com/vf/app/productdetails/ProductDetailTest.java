/*
 * Opens the product detail screen under Robolectric and checks what it shows and how choosing a
 * colour and size changes the current variant. open and waitForDetail start the screen and wait
 * until the detail fragment has a current variant and the loading indicator is gone. The colours,
 * sizes and carousel helpers then read the swatch tags, the size spinner's adapter and the image
 * loaders' URLs back as strings. The select and tapColour helpers act on the same widgets and call
 * settle after each step, so the fragment has reacted before the next assertion. One test holds
 * back the images request with an OkHttp interceptor, and one parses product JSON directly with
 * ParseUtils.
 */
package com.vf.app.productdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.connector.AppCustomerHttpClientFactory;
import com.vf.app.loader.ImageLoader;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productdetails.models.ProductDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ProductDetailTest extends ShopTestBase {

    @Before
    public void spinnersSelectAsOnADevice() {
        // Robolectric otherwise calls a spinner's listener at once from setSelection, also with
        // position -1; a device selects during layout and reports -1 as nothing selected.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void clearSpinnerSetting() {
        // Cleared after each test so the setting does not carry into other tests run in the same
        // JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void detailShowsColoursSizesImagesOfTheColourPriceAndInfo() throws Exception {
        Activity detail = open("M1001");
        // open has already waited for the variant; waiting for the promotion badge as well makes
        // sure the promotion data has arrived.
        idleUntil(() -> detail.findViewById(R.id.promoBadge).getVisibility() == View.VISIBLE);

        assertEquals("Nike", text(detail, R.id.brand_name));
        assertEquals("Air Runner", text(detail, R.id.product_name));
        assertEquals("\u20AC99.95", text(detail, R.id.product_price));
        assertEquals("Extra 10% korting in je winkelmand", ((TextView) detail.findViewById(R.id.mainScrollView)
                .findViewWithTag("promotion_string")).getText().toString().trim());
        assertEquals(Arrays.asList("BLK", "WHT"), colours(detail));
        assertEquals(Arrays.asList("42", "43", "44"), sizes(detail));
        // The carousel holds only the images of the first colour, BLK.
        assertEquals(Arrays.asList("/images/products/M1001/BLK/large-1.png", "/images/products/M1001/BLK/large-2.png"),
                carousel(detail));
        assertTrue(detail.findViewById(R.id.add_to_basket_button).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.product_not_available).getVisibility());

        ExpandableListAdapter info = ((ExpandableListView) detail.findViewById(R.id.productPropertiesList)).getExpandableListAdapter();
        // There are three info groups: the description with the item number appended, then groups
        // whose text holds the season code and the return period.
        assertEquals(3, info.getGroupCount());
        assertEquals("Lichte hardloopsneaker met demping.\nItem no. M1001", info.getChild(0, 0).toString());
        assertTrue(info.getChild(1, 0).toString().contains("SS17"));
        assertTrue(info.getChild(2, 0).toString().contains("14 dagen"));
    }

    @Test
    public void aProductAnsweredBeforeTheScreenStartsButItsImagesAfterStillShowsColoursAndSizes() throws Exception {
        // The screen starts its load when its views are made; its loader starts with the screen.
        final CountDownLatch imagesAsked = new CountDownLatch(1);
        final ReentrantLock imagesHeld = new ReentrantLock();
        AppCustomerHttpClientFactory clients = (AppCustomerHttpClientFactory) ServiceFactory.getHttpClientFactory();
        // The private apiClient field is replaced by a copy of the client that carries the
        // interceptor, so requests through this client pass it.
        Field apiClient = AppCustomerHttpClientFactory.class.getDeclaredField("apiClient");
        apiClient.setAccessible(true);
        apiClient.set(clients, clients.getClient().newBuilder().addInterceptor(chain -> {
            // Only the images request is held; the product request goes through at once.
            if (chain.request().url().encodedPath().endsWith("/images")) {
                imagesAsked.countDown();
                // Blocks until the test releases the lock; unlocking straight after only ends the
                // wait.
                imagesHeld.lock();
                imagesHeld.unlock();
            }
            return chain.proceed(chain.request());
        }).build());

        ActivityController<ProductDetailActivity> controller;
        // Locked before create, so the images request that create starts is blocked as soon as it
        // arrives.
        imagesHeld.lock();
        try {
            controller = Robolectric.buildActivity(ProductDetailActivity.class,
                    ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "M1001")).create();
            // With the images request still held, the rest of the lifecycle runs, so the product
            // answer is in before the screen starts and its images come only after.
            assertTrue(imagesAsked.await(10, TimeUnit.SECONDS));
            controller.start().postCreate(null).resume().visible();
        } finally {
            // Released in finally, so the network thread is not left blocked when an assertion
            // fails.
            imagesHeld.unlock();
        }
        finishLoads();
        waitForDetail(controller.get());
        assertEquals(Arrays.asList("BLK", "WHT"), colours(controller.get()));
        assertEquals(Arrays.asList("42", "43", "44"), sizes(controller.get()));
    }

    @Test
    public void aColourTapKeepsTheSizeWhereThatColourHasItElseTakesItsFirst() throws Exception {
        // M1003 in black has no XL in stock.
        Activity detail = open("M1003");
        assertEquals(Arrays.asList("S", "M", "L", "XL"), sizes(detail));
        select(detail, "L");
        // Worked case: sizes S, M, L, XL with L chosen; black offers S, M and L, so L stays and
        // the variant becomes M1003-BLK-L.
        tapColour(detail, "BLK");
        assertEquals(Arrays.asList("S", "M", "L"), sizes(detail));
        assertEquals("L", selectedSize(detail));
        assertEquals("M1003-BLK-L", fragment(detail).currentVariant.getProductId());
        assertEquals("/images/products/M1003/BLK/large-1.png", carousel(detail).get(0));

        tapColour(detail, "GRN");
        select(detail, "XL");
        assertEquals("M1003-GRN-XL", fragment(detail).currentVariant.getProductId());
        // Green XL, then black: black has no XL, so its first size, S, is chosen.
        tapColour(detail, "BLK");
        assertEquals("S", selectedSize(detail));
        assertEquals("M1003-BLK-S", fragment(detail).currentVariant.getProductId());
    }

    @Test
    public void theVariantChosenStaysChosenWhenTheScreenIsRecreated() throws Exception {
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "M1002")).setup();
        waitForDetail(controller.get());
        select(controller.get(), "34");
        tapColour(controller.get(), "BLK");
        assertEquals("M1002-BLK-34", fragment(controller.get()).currentVariant.getProductId());

        // recreate destroys and rebuilds the activity; the checks below run on the new instance
        // from controller.get().
        controller.recreate();
        waitForDetail(controller.get());
        assertEquals("M1002-BLK-34", fragment(controller.get()).currentVariant.getProductId());
        assertEquals("34", selectedSize(controller.get()));
    }

    @Test
    public void aProductThatCannotBeBoughtSaysSoAndDisablesTheBasketButton() throws Exception {
        // The server sells a look only through its items.
        final Activity detail = start(ProductDetailActivity.class,
                ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "LOOK-M1"));
        idleUntil(() -> detail.findViewById(R.id.product_not_available).getVisibility() == View.VISIBLE);
        assertFalse(detail.findViewById(R.id.add_to_basket_button).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.color_size_row).getVisibility());
        assertEquals("Urban Commuter", text(detail, R.id.product_name));
        assertEquals("\u20AC409.85", text(detail, R.id.sales_price));
    }

    @Test
    public void aProductParsesWithoutVariationValuesOrFirstImagesAndRoundsPricesToCents() throws Exception {
        // The JSON has no variation values and no link, and the getters for those give empty
        // strings.
        ProductDetail product = ParseUtils.getProductFromJson(new JSONObject("{\"id\": \"P1\", \"name\": \"Shirt\","
                + " \"price\": 19.999, \"c_minPrice\": 9.995, \"c_maxPrice\": 29.994,"
                + " \"prices\": {\"MAWSAP-eur-list-prices\": 29.999, \"MAWSAP-eur-sale-prices\": 19.995},"
                + " \"image_groups\": [{\"view_type\": \"large\", \"images\": []}],"
                + " \"variants\": [{\"product_id\": \"P1-1\", \"orderable\": true, \"price\": 19.999}]}"));
        assertEquals("P1-1", product.getVariants().get(0).getProductId());
        assertEquals("", product.getVariants().get(0).getColor());
        assertEquals("", product.getLink());
        // The expected prices equal c_maxPrice 29.994 and c_minPrice 9.995 at two decimals; 9.995
        // sits on a half cent and is expected to go up to 10.00.
        assertEquals("29.99", product.getPrices().getCalculatedPrice().toString());
        assertEquals("10.00", product.getPrices().getCalculatedSalePrice().toString());
    }

    // ------------------------------------------------------------------------------- helpers

    private static Activity open(String productId) throws Exception {
        Activity detail = start(ProductDetailActivity.class,
                ProductDetailActivity.createIntent(RuntimeEnvironment.getApplication(), productId));
        waitForDetail(detail);
        return detail;
    }

    private static void waitForDetail(final Activity detail) throws Exception {
        // A present fragment, a set current variant and a hidden loading indicator together mark a
        // loaded screen; settle then lets the work queued after that finish.
        idleUntil(() -> fragment(detail) != null && fragment(detail).currentVariant != null
                && detail.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        settle();
    }

    private static SuperProductDetailFragment fragment(Activity detail) {
        return (SuperProductDetailFragment) detail.getFragmentManager().findFragmentByTag("productDetailFragment");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> colours(Activity detail) {
        RecyclerView swatches = (RecyclerView) detail.findViewById(R.id.color_list_view);
        List<String> colours = new ArrayList<>();
        for (int i = 0; i < swatches.getChildCount(); i++) {
            // Each swatch carries its colour code as a tag; only swatches the RecyclerView has
            // laid out as children are read.
            colours.add((String) swatches.getChildAt(i).findViewById(R.id.color_list_row).getTag());
        }
        return colours;
    }

    private static List<String> sizes(Activity detail) {
        SpinnerAdapter adapter = ((Spinner) detail.findViewById(R.id.size_spinner)).getAdapter();
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            sizes.add(adapter.getItem(i).toString());
        }
        return sizes;
    }

    private static String selectedSize(Activity detail) {
        return ((Spinner) detail.findViewById(R.id.size_spinner)).getSelectedItem().toString();
    }

    private static void select(Activity detail, String size) throws Exception {
        ((Spinner) detail.findViewById(R.id.size_spinner)).setSelection(sizes(detail).indexOf(size));
        settle();
    }

    private static void tapColour(Activity detail, String colour) throws Exception {
        // The colour code is the swatch's tag, so the tag lookup finds the swatch to click.
        detail.findViewById(R.id.color_list_view).findViewWithTag(colour).performClick();
        settle();
    }

    /** The image paths the carousel's page loaders were given. */
    private static List<String> carousel(Activity detail) throws Exception {
        List<String> paths = new ArrayList<>();
        // Reads the private url field of each ImageLoader by reflection.
        Field url = ImageLoader.class.getDeclaredField("url");
        url.setAccessible(true);
        // The carousel's loaders use consecutive ids from 22000, and the first missing id ends the
        // list.
        for (int id = 22000; fragment(detail).getLoaderManager().getLoader(id) != null; id++) {
            Loader<?> loader = fragment(detail).getLoaderManager().getLoader(id);
            paths.add(((String) url.get(loader)).replaceFirst("^http://[^/]*", ""));
        }
        return paths;
    }
}
