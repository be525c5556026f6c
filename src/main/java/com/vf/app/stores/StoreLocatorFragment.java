/*
 * Lists stores near a position, sorted by distance, and lets the user narrow them by city or move
 * the search to a postcode. On creation it takes a position from the best enabled location
 * provider, or falls back to fixed coordinates, and starts StoresLoader. Each finished load builds
 * a fresh adapter and reapplies any city filter. Typed text goes through processSearchArgument:
 * text starting with digits is treated as a postcode and geocoded to start a new load, while other
 * text filters the current list by city. Permission is asked through the activity, which calls
 * back onRequestPermissionsResult.
 */
package com.vf.app.stores;

import android.Manifest;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vf.app.R;
import com.vf.app.stores.models.Store;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StoreLocatorFragment extends Fragment {

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    private StoreListViewAdapter adapter;
    /**
     * Used inside the anonymous loader callbacks, where this would mean the callbacks object
     * instead of the fragment.
     */
    private final StoreLocatorFragment storeLocatorFragment = this;

    private static final int MY_PERMISSIONS = 99;

    /**
     * Used while no device fix is known: no enabled provider or no cached fix yet.
     */
    private static final double FALLBACK_LATITUDE = 51.89767;
    private static final double FALLBACK_LONGITUDE = 4.39176;

    /**
     * Starts at the fallback, so a load or a detail screen has coordinates even before any fix.
     */
    private double latitude = FALLBACK_LATITUDE;
    private double longitude = FALLBACK_LONGITUDE;
    /**
     * Kept so onDestroy can unregister it; it stays null when permission was missing or no
     * provider was found.
     */
    private LocationListener locationListener;

    public static StoreLocatorFragment newInstance() {
        return new StoreLocatorFragment();
    }

    private RecyclerView storesListView;

    public StoreLocatorFragment() {
    }

    private final LoaderManager.LoaderCallbacks<List<Store>> getStoresLoader = new LoaderManager.LoaderCallbacks<List<Store>>() {
        @Override
        public Loader<List<Store>> onCreateLoader(int id, Bundle bundle) {
            // onCreate can start this loader before onCreateView has run, so the view may still be
            // null here.
            View v = getView();
            if (v != null) {
                v.findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);
            }
            // The coordinates arrive as the strings startStoresLoader put in the bundle.
            return new StoresLoader(getActivity(), bundle.getString(LATITUDE), bundle.getString(LONGITUDE));
        }

        @Override
        public void onLoadFinished(Loader<List<Store>> loader, List<Store> stores) {
            // Sorts the list in place by Store.distanceOrder; the new adapter keeps this same list
            // as its full set.
            Collections.sort(stores, Store.distanceOrder);

            // Each load builds a new adapter, which drops any filter. A city filter in the search
            // text is reapplied below; a postcode has already given this load its place.
            adapter = new StoreListViewAdapter(stores, storeLocatorFragment, getActivity());
            storesListView.setAdapter(adapter);
            storesListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter.notifyDataSetChanged();
            getView().findViewById(R.id.image_loader_central).setVisibility(View.GONE);

            EditText search = (EditText) getView().findViewById(R.id.search_location);
            if (search != null) {
                String text = search.getText().toString();
                if (text.length() > 0 && !all4Numeric(text)) {
                    processSearchArgument(text);
                }
            }
        }


        @Override
        public void onLoaderReset(Loader<List<Store>> loader) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the location lookup and the first load before the view exists, unless a
        // permission prompt is shown instead and the load waits for its callback.
        getCurrentLocation();
        
    }

    private void startStoresLoader(double lat, double lon) {
        Bundle bundle = new Bundle();
        bundle.putString(LATITUDE, Double.toString(lat));
        bundle.putString(LONGITUDE, Double.toString(lon));
        // Always uses id 20 through restartLoader, so a newer request replaces any load still
        // running and only the latest coordinates deliver results.
        getLoaderManager().restartLoader(20, bundle, getStoresLoader);
    }

    private void getCurrentLocation() {
        // Proceeds when either fine or coarse permission is granted; a request for both is made
        // only when both are missing.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest
                            .permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS);
        } else {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria locationCriteria = new Criteria();
            locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            // Picks the best enabled provider for coarse accuracy and medium power; the result is
            // null when none is enabled.
            String providerName = lm.getBestProvider(locationCriteria, true);
            if (providerName != null) {
                // Request location updates every 2 minutes, if user has moved 1 meter
                lm.requestLocationUpdates(providerName, 2 * 60 * 1000L, 1, locationListener = new LocationListener() {
                    // Only updates the fields and starts no new load, but clickOnStore then passes
                    // the newer position.
                    public void onLocationChanged(Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }

                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }

                    public void onProviderEnabled(String s) {
                    }

                    public void onProviderDisabled(String s) {
                    }
                });
                // A cached fix sets the coordinates at once; without one, the fallback is used
                // even on a repeat call.
                Location location = lm.getLastKnownLocation(providerName);
                if (location == null) {
                    latitude = FALLBACK_LATITUDE;
                    longitude = FALLBACK_LONGITUDE;
                } else {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

            }
            // Runs even when no provider was found. The fields then keep their previous values,
            // which are the fallback coordinates on the first call.
            startStoresLoader(latitude, longitude);
        }

    }

    /**
     * Called by StoreLocatorActivity after a grant; the lookup now passes the permission check and
     * starts the load.
     */
    public void onRequestPermissionsResult() {
        getCurrentLocation();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_finder, null, false);
        storesListView = (RecyclerView) v.findViewById(R.id.stores_list);
        final EditText location = (EditText) v.findViewById(R.id.search_location);
            location.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit runs the search, deletions included, and clearing the field sends
                    // an empty string that restores the full list.
                    processSearchArgument(s);
                }
            });
        return v;
    }

    private void processSearchArgument(CharSequence s) {
        // Routing examples: "Springfield" and "12a" filter by city, "1234AB" and "1234 AB" are
        // geocoded, "12", "1234" and "1234X" do nothing, and empty text clears the filter.
        if (s.length() > 0 && all4Numeric(s)) {
            if (s.length() > 4 && isPostCode(s)) {
                Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
                try {
                    // Takes at most one match; with no match, or when an IOException is swallowed,
                    // the current list stays as it is.
                    List<Address> locations = geoCoder.getFromLocationName(s.toString(), 1);
                    if (locations.size() > 0) {
                        getView().findViewById(R.id.image_loader_central).setVisibility(View.VISIBLE);
                        // Loads stores around the postcode but leaves the latitude and longitude
                        // fields unchanged.
                        startStoresLoader(locations.get(0).getLatitude(), locations.get(0).getLongitude());
                    }
                } catch (IOException e) {

                }
            }
        } else {
            // Passes through onSearchLocation, which does nothing until the first load has created
            // an adapter.
            storeLocatorFragment.onSearchLocation(s.toString());
        }
    }

    private boolean all4Numeric(CharSequence s) {
        boolean result = true;
        // Checks at most the first four characters, and empty text returns true. For example, "12"
        // passes, and "12a4" fails at index 2.
        for (int i = 0, length = s.length() > 4 ? 4 : s.length(); i < length; i++) {
            if (!Character.isDigit(s.charAt(i))) {
                result = false;
                break;
            }
        }
        return result;
    }

    private boolean isPostCode(CharSequence s) {
        // Accepts four digits followed either by a space and two letters (length 7) or by two
        // letters (length 6). For example, "1234 AB" and "1234AB" pass, while "1234 A" fails
        // because index 4 is not a letter.
        return all4Numeric(s) && (s.length() < 8 && ((s.length() == 7 && s.charAt(4) == ' ' && Character.isLetter(s.charAt(5)) &&
                Character.isLetter(s.charAt(6))) ||
                (s.length() == 6 && Character.isLetter(s.charAt(4)) && Character.isLetter(s.charAt(5)))));
    }

    /**
     * The restored EditText text is processed again after recreation. Before the first load ends
     * there is no adapter yet, and onLoadFinished reapplies a city filter.
     */
    private void repeatSearchPostRotation() {
        EditText editText = (EditText) getView().findViewById(R.id.search_location);
        if (!TextUtils.isEmpty(editText.getText())) {
            processSearchArgument(editText.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after rotation, so a non-empty search is reapplied each
        // time the screen returns.
        repeatSearchPostRotation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener registered in getCurrentLocation must not outlive the fragment.
        if (locationListener != null) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    public void onSearchLocation(String searchWord) {
        if (adapter != null) {
            adapter.getFilter().filter(searchWord);
        }
    }

    public void clickOnStore(Store store) {
        // Passes the device position or the fallback as the start point, never a geocoded
        // postcode.
        Intent intent = StoreDetailActivity.createIntent(getActivity(), store, latitude, longitude);
        startActivity(intent);
    }


}
