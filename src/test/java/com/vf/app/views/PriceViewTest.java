/*
 * Drives one PriceView through setData with price sets from the prices helper, then reads its two
 * price fields back through assertShows. assertShows checks the main text, the strike-through
 * paint flag and whether the sale field is shown. Several tests call setData again on the same
 * view, so they also check that a later call undoes what an earlier call set, such as the strike
 * or the visible sale field.
 */
package com.vf.app.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.Prices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/**
 * PriceView's rules: a from-price when there is a maximum variant price, else a struck regular
 * price beside a lower non-zero sale price, else the regular price; 0.00 shows "-".
 */
@RunWith(RobolectricTestRunner.class)
public class PriceViewTest {

    /**
     * The view is built with Robolectric's application context, so its layout inflates without a
     * device. JUnit makes a new test instance for each test method, so each test starts from a
     * fresh view.
     */
    private final PriceView view = new PriceView(RuntimeEnvironment.getApplication());

    @Test
    public void saleShowsTheStruckRegularPriceBesideTheSalePriceAndTheMinMaxPricesComeFirst() {
        Prices prices = prices("99.95", "79.95", "0.00", "0.00", "0.00");
        view.setData(prices, null);
        assertShows("\u20AC99.95", true, "\u20AC79.95");

        // Setting a non-zero min and max on the same object changes the result from 99.95 struck
        // beside 79.95 to 89.95 struck beside 59.95. So these two prices take precedence over the
        // list and sale prices.
        prices.setcMinPrice(new BigDecimal("59.95"));
        prices.setcMaxPrice(new BigDecimal("89.95"));
        view.setData(prices, null);
        assertShows("\u20AC89.95", true, "\u20AC59.95");
    }

    @Test
    public void noLowerSalePriceShowsTheRegularPriceUnstruck() {
        view.setData(prices("99.95", "79.95", "0.00", "0.00", "0.00"), null);
        // Equal sale and regular price, on the view that showed a sale before.
        view.setData(prices("99.95", "99.95", "0.00", "0.00", "0.00"), null);
        // The call before this one left the main price struck and the sale field visible; this
        // checks that both are reset.
        assertShows("\u20AC99.95", false, null);
        // Only "price" set.
        view.setData(prices("0.00", "0.00", "0.00", "0.00", "49.9"), null);
        // 49.9 is shown with two decimals.
        assertShows("\u20AC49.90", false, null);
        view.setData(prices("0.00", "0.00", "0.00", "0.00", "0.00"), null);
        // With every price zero there is nothing to show, and the main field carries the dash.
        assertShows("-", false, null);
    }

    @Test
    public void aMaximumVariantPriceShowsFromTheLowestPrice() {
        Prices prices = prices("99.95", "79.95", "0.00", "0.00", "0.00");
        // A non-zero priceMax switches to the from-price of the lower of 99.95 and 79.95. It has
        // no strike, and the sale field stays hidden even though there is a lower sale price.
        prices.setPriceMax(new BigDecimal("120.00"));
        view.setData(prices, null);
        assertShows("Vanaf \u20AC79.95", false, null);
    }

    @Test
    public void pricesWithMoreThanTwoDecimalsShowRoundedToCents() {
        // 49.996 rounds to 50.00 and 79.955 to 79.96, so the third decimal is not simply cut off.
        view.setData(prices("0.00", "0.00", "0.00", "0.00", "49.996"), null);
        assertShows("\u20AC50.00", false, null);
        Prices prices = prices("99.95", "79.955", "0.00", "0.00", "0.00");
        prices.setPriceMax(new BigDecimal("120.00"));
        view.setData(prices, null);
        assertShows("Vanaf \u20AC79.96", false, null);
    }

    @Test
    public void theVariantsPricesReplaceTheProducts() {
        Variant variant = new Variant();
        // Only min 39.95 and max 49.95 are set on the variant. Its prices win over the product's
        // 99.95 list price, giving 49.95 struck beside 39.95.
        variant.setPrices(prices("0.00", "0.00", "39.95", "49.95", "0.00"));
        view.setData(prices("99.95", "0.00", "0.00", "0.00", "0.00"), variant);
        assertShows("\u20AC49.95", true, "\u20AC39.95");
    }

    /**
     * Arguments are in the order list, sale, min, max, price. Building the BigDecimals from
     * strings keeps values such as 79.955 exact, which a double literal would not. A string that
     * is not a number throws NumberFormatException.
     */
    private static Prices prices(String list, String sale, String min, String max, String price) {
        Prices prices = new Prices();
        prices.setEurListPrices(new BigDecimal(list));
        prices.setEurSalePrices(new BigDecimal(sale));
        prices.setcMinPrice(new BigDecimal(min));
        prices.setcMaxPrice(new BigDecimal(max));
        prices.setPrice(new BigDecimal(price));
        return prices;
    }

    /**
     * A null sale means the sale field must be GONE, not merely INVISIBLE; otherwise it must be
     * VISIBLE with exactly that text. The strike is read as the strike-through bit of the main
     * field's paint flags.
     */
    private void assertShows(String main, boolean struck, String sale) {
        TextView mainPrice = (TextView) view.findViewById(R.id.product_price);
        TextView salePrice = (TextView) view.findViewById(R.id.sales_price);
        assertEquals(main, mainPrice.getText().toString());
        assertEquals(struck, (mainPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(sale == null ? View.GONE : View.VISIBLE, salePrice.getVisibility());
        if (sale != null) {
            assertEquals(sale, salePrice.getText().toString());
        }
    }
}
