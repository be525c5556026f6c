/*
 * Runs the store locator, store detail and route screens, and the Store sorting and loading rules,
 * in Robolectric. Device position comes from the location manager shadow, which locateAt fills for
 * both GPS and network providers. Postcodes come from PostcodeGeocoder, a shadow fed by place and
 * emptied after each test. The locator list is measured and laid out by hand before its rows are
 * read, and the detail tests go through the locator's top row. The opening-hours tests rewrite the
 * served shop data and restart the server before opening a detail.
 */
package com.vf.app.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.stores.models.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Store locator, store detail and route against the stand-in server. The device's position comes
 * from Robolectric's location manager; the geocoder from the small shadow below, because
 * Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName and keeps its
 * answers per Geocoder instance, while the app makes its own instance and asks the plain form.
 */
@Config(shadows = StoresTest.PostcodeGeocoder.class)
public class StoresTest extends ShopTestBase {

    /** Plays the device geocoder: the places set in a test, by name. */
    @Implements(Geocoder.class)
    public static class PostcodeGeocoder {
        /**
         * Static because each Geocoder gets its own shadow object, which the test cannot reach;
         * forgetPlaces empties it after each test so places do not carry over.
         */
        static final Map<String, Address> places = new HashMap<>();

        @Implementation
        protected static boolean isPresent() {
            // Geocoder.isPresent answers true for the whole run.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address address = places.get(name);
            // An unknown name gives an empty, mutable list and a known name a one-element list,
            // whatever maxResults asks for.
            return address == null ? new ArrayList<Address>() : Collections.singletonList(address);
        }
    }

    @After
    public void forgetPlaces() {
        // The map is static and outlives a test, so it is cleared here.
        PostcodeGeocoder.places.clear();
    }

    private static void place(String name, double latitude, double longitude) {
        // Only latitude and longitude are set; the address is returned only for the exact name
        // given.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PostcodeGeocoder.places.put(name, address);
    }

    private static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so every test that calls locateAt also passes the
        // locator's permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // Each provider is enabled and given the same last known fix, so the position is the
            // same whichever provider is read.
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
        }
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.stores_list);
        // A RecyclerView makes child views only in a layout pass, so it is measured and laid out
        // at 480 by 4000 pixels; rows below that height would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** City, address and distance of each store row shown, top to bottom. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads like Amsterdam | Kalverstraat 100 ,1012 PK | 0.18 km.
            rows.add(((TextView) row.findViewById(R.id.city)).getText() + " | " + ((TextView) row.findViewById(R.id.address)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.distance)).getText());
        }
        return rows;
    }

    private static List<String> cities(Activity activity) {
        List<String> cities = new ArrayList<>();
        for (String row : rows(activity)) {
            // Everything before the first " |", for example Amsterdam from the row above.
            cities.add(row.substring(0, row.indexOf(" |")));
        }
        return cities;
    }

    /** Opens the store locator through the app's maw://x/storelocator link. */
    private static Activity openLocator() throws Exception {
        // A view link with the browsable category is handed to StartActivity, which must route it
        // to the locator.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("maw://x/storelocator"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        final Activity locator = follow(start(StartActivity.class, link));
        assertEquals(StoreLocatorActivity.class, locator.getClass());
        // Returns once the laid-out list has at least one row.
        idleUntil(() -> list(locator).getChildCount() > 0);
        return locator;
    }

    private static Activity openFirstStore(Activity locator) throws Exception {
        // The top row is the nearest store, given the distance order.
        list(locator).getChildAt(0).performClick();
        final Activity detail = follow(locator);
        // The detail counts as loaded once its week of opening days has rows.
        idleUntil(() -> ((ViewGroup) detail.findViewById(R.id.store_days_open)).getChildCount() > 0);
        return detail;
    }

    @Test
    public void storeLocatorListsTheStoresNearTheDeviceNearestFirst() throws Exception {
        locateAt(52.37, 4.89);
        // From 52.37,4.89 five stores are listed, nearest first, with distances to two decimals.
        List<String> rows = rows(openLocator());
        assertEquals(5, rows.size());
        assertEquals("Amsterdam | Kalverstraat 100 ,1012 PK | 0.18 km", rows.get(0));
        assertEquals("Utrecht | Godebaldkwartier 10 ,3511 DX | 34.63 km", rows.get(1));
    }

    @Test
    public void storeLocatorClosesWithoutLocationPermission() throws Exception {
        // locateAt is not called, so neither location permission is held.
        Activity locator = start(StoreLocatorActivity.class, StoreLocatorActivity.createIntent(RuntimeEnvironment.getApplication()));
        ShadowActivity.PermissionsRequest request = shadowOf(locator).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        assertFalse(locator.isFinishing());
        // The request's own code and permissions are answered with both denied, which makes the
        // screen finish.
        locator.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(locator.isFinishing());
    }

    @Test
    public void storeDetailShowsAddressHoursEventsAndStaff() throws Exception {
        locateAt(52.37, 4.89);
        Activity detail = openFirstStore(openLocator());
        settle();
        List<String> texts = texts(detail);
        // The full list of texts is the failure message, so a mismatch prints everything found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Amsterdam", "Kalverstraat 100 ,1012 PK", "Tel: 020-1234567",
                "Afstand: 0.18 km", "Onze grootste winkel, midden in het centrum.")));
        assertNotNull(((ImageView) detail.findViewById(R.id.shop_image).findViewById(R.id.categoryThumbnail)).getDrawable());
        // the week from Monday to Sunday
        ViewGroup week = (ViewGroup) detail.findViewById(R.id.store_days_open);
        // Seven day rows, Monday first; row 3 is Thursday with a 21:00 close and its extra info.
        assertEquals(7, week.getChildCount());
        assertEquals("Monday", ((TextView) week.getChildAt(0).findViewById(R.id.day_open)).getText());
        assertEquals("12:00", ((TextView) week.getChildAt(0).findViewById(R.id.starttime)).getText());
        assertEquals("Thursday", ((TextView) week.getChildAt(3).findViewById(R.id.day_open)).getText());
        assertEquals("21:00", ((TextView) week.getChildAt(3).findViewById(R.id.endtime)).getText());
        assertEquals("Koopavond", ((TextView) week.getChildAt(3).findViewById(R.id.extrainfo)).getText());
        assertEquals("Sunday", ((TextView) week.getChildAt(6).findViewById(R.id.day_open)).getText());
        // today's times, and either the open bar or the closed note
        assertTrue(detail.findViewById(R.id.store_open_bar).getVisibility() == View.VISIBLE
                || "Nu gesloten".equals(((TextView) detail.findViewById(R.id.open_closed)).getText().toString()));
        // the event
        ViewGroup event = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.store_events)).getChildAt(0);
        assertEquals("Styling avond", ((TextView) event.findViewById(R.id.store_event_name)).getText());
        assertEquals("12-06-30", ((TextView) event.findViewById(R.id.store_event_date)).getText());
        assertEquals("19:00 - 21:00", ((TextView) event.findViewById(R.id.store_event_time)).getText());
        assertEquals("Laat je adviseren door onze stylisten.", ((TextView) event.findViewById(R.id.store_event_description)).getText());
        assertNotNull(((ImageView) event.findViewById(R.id.store_event_image).findViewById(R.id.categoryThumbnail)).getDrawable());
        // staff, three to a row
        ViewGroup staff = (ViewGroup) detail.findViewById(R.id.store_employees);
        // Two staff rows: Lotte is found by the third slot's tag in the first row, and Bram by the
        // first slot's tag in the second row.
        assertEquals(2, staff.getChildCount());
        assertEquals("Lotte", ((TextView) staff.getChildAt(0).findViewWithTag("store_employee_name3")).getText());
        assertEquals("Verkoper", ((TextView) staff.getChildAt(0).findViewWithTag("store_employee_title3")).getText());
        assertEquals("Bram", ((TextView) staff.getChildAt(1).findViewWithTag("store_employee_name1")).getText());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.staff_image).getVisibility());
    }

    @Test
    public void routeAsksTheWebViewForTheMapsRouteFromTheDeviceToTheStore() throws Exception {
        locateAt(52.37, 4.89);
        Activity detail = openFirstStore(openLocator());
        detail.findViewById(R.id.route_button).performClick();
        Activity route = follow(detail);
        assertEquals(ShowRouteActivity.class, route.getClass());
        WebView web = (WebView) route.findViewById(R.id.routeplanner);
        // The start point is the position from locateAt, and the destination is the first store's
        // coordinates as the test expects them served.
        assertEquals("https://www.google.com/maps?saddr=52.37,4.89&daddr=52.3702,4.8926", shadowOf(web).getLastLoadedUrl());
    }

    private static int locationRequests() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        int requests = 0;
        // Counts the open location requests across every provider the manager knows.
        for (String provider : lm.getAllProviders()) {
            requests += shadowOf(lm).getLocationRequests(provider).size();
        }
        return requests;
    }

    @Test
    public void theLocatorListensForLocationOnlyWhileItIsOpen() throws Exception {
        locateAt(52.37, 4.89);
        ActivityController<StoreLocatorActivity> locator = Robolectric.buildActivity(StoreLocatorActivity.class,
                StoreLocatorActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        // recreate destroys the first instance and makes a new one. A count of one afterwards
        // shows that the old instance's request did not remain.
        locator.recreate();
        assertEquals(1, locationRequests());
        // Once the screen is destroyed, no request remains.
        locator.pause().stop().destroy();
        assertEquals(0, locationRequests());
    }

    @Test
    public void withNoLocationProviderTheStoresNearTheFallbackPlaceAreListed() throws Exception {
        locateAt(52.37, 4.89);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Permissions and a position are in place, but every provider is disabled, so no fix can
        // be used.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        final Activity locator = start(StoreLocatorActivity.class, StoreLocatorActivity.createIntent(RuntimeEnvironment.getApplication()));
        idleUntil(() -> list(locator).getChildCount() > 0);
        // The only store search sent uses 51.89767,4.39176, not the device's 52.37,4.89.
        assertEquals(Arrays.asList("51.89767,4.39176"), server.getStoreSearches());
    }

    // ------------------------------------------------------------------------------- rules

    @Test
    public void distanceOrderIsNumericNotAlphabetic() {
        List<Store> stores = new ArrayList<>();
        // As strings these would sort 0.18, 111.1, 34.63, 9.5; distanceOrder must compare them as
        // numbers.
        for (String distance : new String[]{"111.1", "9.5", "34.63", "0.18"}) {
            Store store = new Store();
            store.setDistance(distance);
            stores.add(store);
        }
        Collections.sort(stores, Store.distanceOrder);
        List<String> order = new ArrayList<>();
        for (Store store : stores) {
            order.add(store.getDistance());
        }
        assertEquals(Arrays.asList("0.18", "9.5", "34.63", "111.1"), order);
    }

    @Test
    public void aStoreDetailLoadedAgainListsEachDayOnce() {
        Store store = new Store();
        store.setId("store-ams");
        // The same Store is filled twice. Seven entries afterwards means the second load replaced
        // the week instead of adding seven more, which would make 14.
        ServiceFactory.getStoreService().getStoreDetail(store);
        ServiceFactory.getStoreService().getStoreDetail(store);
        assertEquals(7, store.getStoreHours().size());
    }

    @Test
    public void aPostcodeIsGeocodedAndOtherTextFiltersByCity() throws Exception {
        locateAt(52.37, 4.89);
        // 3011AB is geocoded to 51.92,4.48; no other name is known to the geocoder in this test.
        place("3011AB", 51.92, 4.48);
        final Activity locator = openLocator();
        EditText search = (EditText) locator.findViewById(R.id.search_location);
        // four digits alone are not yet a postcode: nothing changes
        search.setText("3011");
        settle();
        // Still Amsterdam first, as for the device's own position.
        assertEquals("Amsterdam", cities(locator).get(0));
        // a whole postcode loads the stores near its place
        search.setText("3011AB");
        // Rotterdam first with five stores shows that the list now comes from the search around
        // the postcode's place.
        idleUntil(() -> "Rotterdam".equals(cities(locator).get(0)));
        assertEquals(5, cities(locator).size());
        // left in the field, it is not geocoded again after its load: the loads come to rest
        settle();
        // other text keeps the order and filters by city
        search.setText("dam");
        // dam keeps Rotterdam and Amsterdam in the distance order from the postcode's place and
        // drops the other three.
        idleUntil(() -> cities(locator).size() == 2);
        assertEquals(Arrays.asList("Rotterdam", "Amsterdam"), cities(locator));
        // Exactly one search was sent for the postcode's coordinates, despite the settle and the
        // later edits.
        assertEquals(1, Collections.frequency(server.getStoreSearches(), "51.92,4.48"));
        search.setText("");
        // An empty field shows all five stores again.
        idleUntil(() -> cities(locator).size() == 5);
    }

    /** Restarts the server with the given opening hours for every store, every day listed. */
    private void openingHours(String start, String end, boolean everyDay) throws Exception {
        // The served shop data is read as JSON, and each store's opening_hours is replaced before
        // the server restarts.
        JsonObject data = shopData();
        for (JsonElement store : data.getAsJsonArray("stores")) {
            JsonArray hours = new JsonArray();
            // With everyDay false the loop body never runs, so every store gets an empty
            // opening_hours array; with true, days 1 to 7 each get the same start and end.
            for (int day = 1; everyDay && day <= 7; day++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("DayNumber", day);
                entry.addProperty("Start", start);
                entry.addProperty("End", end);
                entry.addProperty("ExtraInfo", "");
                hours.add(entry);
            }
            store.getAsJsonObject().add("opening_hours", hours);
        }
        // Must run before any screen loads stores, since only the restarted server serves the
        // changed hours.
        restartServer(data);
    }

    private Activity openDetailWithHours(String start, String end, boolean everyDay) throws Exception {
        openingHours(start, end, everyDay);
        locateAt(52.37, 4.89);
        Activity locator = openLocator();
        list(locator).getChildAt(0).performClick();
        final Activity detail = follow(locator);
        // Waits only for the city to be shown, not for the week, because the empty-hours case
        // never fills the week.
        idleUntil(() -> ((TextView) detail.findViewById(R.id.city)).getText().length() > 0);
        settle();
        return detail;
    }

    @Test
    public void todayIsOpenBetweenItsHoursAndClosedOutsideThem() throws Exception {
        // 00:00-23:59 holds the time of day except in its last minute: wait that minute out
        Calendar amsterdam = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"));
        // For example, at 23:59:40 it sleeps (61 − 40) × 1000 = 21000 ms and wakes at 00:00:01,
        // inside 00:00 to 23:59 again.
        if (amsterdam.get(Calendar.HOUR_OF_DAY) == 23 && amsterdam.get(Calendar.MINUTE) == 59) {
            Thread.sleep((61 - amsterdam.get(Calendar.SECOND)) * 1000L);
        }
        Activity open = openDetailWithHours("00:00", "23:59", true);
        assertEquals(View.VISIBLE, open.findViewById(R.id.store_open_bar).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.open_closed).getVisibility());
        // Each time is shown on its own line under its label.
        assertEquals("Open\n00:00", ((TextView) open.findViewById(R.id.time_open)).getText().toString());
        assertEquals("Sluit\n23:59", ((TextView) open.findViewById(R.id.time_closed)).getText().toString());

        // 00:00 to 00:00 covers no time of day, so the store is shown as closed.
        Activity closed = openDetailWithHours("00:00", "00:00", true);
        assertEquals(View.GONE, closed.findViewById(R.id.store_open_bar).getVisibility());
        assertEquals("Nu gesloten", ((TextView) closed.findViewById(R.id.open_closed)).getText().toString());

        // With no hours at all, neither the bar nor the closed note is shown, and the week is
        // empty.
        Activity none = openDetailWithHours("", "", false);
        assertEquals(View.GONE, none.findViewById(R.id.store_open_bar).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.open_closed).getVisibility());
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.store_days_open)).getChildCount());
    }
}
