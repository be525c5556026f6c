/*
 * Shows a route from a start point to a store by building a Google Maps directions address and
 * loading it into a WebView. createIntent packs the store and the start coordinates as extras, and
 * onCreate reads them back under the same keys, so the keys on both sides must stay in step. The
 * start point comes from the extras, and the destination comes from the store's own latitude and
 * longitude.
 */
package com.vf.app.stores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.stores.models.Store;

public class ShowRouteActivity extends SlidingActivity {

    private static final String STOREKEY = "storekey";
    private static final String LATITUDE = "latitudeFrom";
    private static final String LONGITUDE = "longitudeFrom";

    /**
     * The store is added as a Serializable extra, matching the getSerializableExtra call that
     * reads it back in onCreate.
     */
    public static Intent createIntent(Context context, Store model, double latitude, double longitude) {
        Intent intent = new Intent(context, ShowRouteActivity.class);
        intent.putExtra(STOREKEY, model);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_routeplanner);
        WebView route = (WebView) findViewById(R.id.routeplanner);

        Store store = (Store) getIntent().getSerializableExtra(STOREKEY);

        StringBuffer url = new StringBuffer();
        url.append("https://www.google.com/maps?saddr=");
        // A missing coordinate extra reads as 0, so the start point would then be 0,0.
        url.append(getIntent().getDoubleExtra(LATITUDE, 0));
        url.append(",");
        url.append(getIntent().getDoubleExtra(LONGITUDE, 0));
        url.append("&daddr=");
        url.append(store.getLatitude());
        url.append(",");
        url.append(store.getLongitude());

        route.getSettings().setJavaScriptEnabled(true);
        // JavaScript is switched on for the map page, and returning false from
        // shouldOverrideUrlLoading keeps every link the page follows inside this WebView instead
        // of handing it to another app.
        route.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Applies link locally
                return false;
            }
        });

        route.loadUrl(url.toString());
        // Uses the store locator header text as the screen title.
        showSissyBoyTitle(getString(R.string.storelocator_header), this);
    }


    @Override
    public String getTrackingName() {
        return "SHOW_ROUTE_ACTIVITY";
    }
}
