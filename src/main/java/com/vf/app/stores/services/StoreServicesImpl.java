/*
 * Fetches stores over HTTP with OkHttp and turns the JSON replies into Store objects. getStores
 * sends one GET with the coordinates and a fixed count, then hands each element of the reply's
 * data array to parseStore, which copies string fields into a new Store. getStoreDetail sends a
 * second GET keyed by the store's id and fills the same Store instance in place. It sets the staff
 * image, opening hours, events and employees, clearing each list before its own parse helper
 * refills it. Both calls block the calling thread and, on an IO or JSON error, log it and return
 * what they hold.
 */
package com.vf.app.stores.services;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.stores.models.Employee;
import com.vf.app.stores.models.Event;
import com.vf.app.stores.models.OpeningHours;
import com.vf.app.stores.models.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServicesImpl implements StoreServices {

    private static final String LOG_TAG = "StoreServicesImpl";
    private static final String FALLBACKVALUE = "";
    private static final String GETSTORES_OPERATION = "stores";
    private static final String GETSTORE_OPERATION = "/on/demandware.store/Sites-MAW-Site/nl_NL/StoreObject-Get";


    /**
     * Retrieves the stores from service using Demandware rest api.
     *
     * @param latitude
     * @param longitude
     * @return a list of Store instances
     */
    @Override
    public List getStores(String latitude, String longitude) {
        // Created before the try, so callers get an empty list rather than null when the request
        // or parsing fails.
        List<Store> stores = new ArrayList<>();
        try {
            RequestBuilder requestBuilder = new RequestBuilder(Config.API_PATH + GETSTORES_OPERATION);
            requestBuilder.addGetParameter("latitude", latitude);
            requestBuilder.addGetParameter("longitude", longitude);
            // Sent as a fixed string; the method makes a single request and does no paging.
            requestBuilder.addGetParameter("count", "200");

            // client id
            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");
            Request httpGet = requestBuilder.get().build(false);
            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();

            // execute is synchronous and waits for the full reply, so this method must not run on
            // the Android main thread, where network access raises an exception.
            Response response = client.newCall(httpGet).execute();
            // The whole body is read into a string and parsed as one JSON object; a reply that is
            // not a JSON object raises JSONException, which is caught below.
            JSONObject jsonData = new JSONObject(response.body().string());

            // optJSONArray gives null when data is missing or not an array; the check below then
            // leaves the list empty.
            JSONArray storeArray = jsonData.optJSONArray("data");

            // parse each store
            if (storeArray != null) {
                for (int i = 0; i < storeArray.length(); i++) {
                    JSONObject item = storeArray.optJSONObject(i);
                    parseStore(stores, item);
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return stores;
    }

    /**
     * Each field is read with optString, so a missing key yields FALLBACKVALUE instead of an
     * exception, and a numeric value is turned into text, e.g. latitude 52.37 becomes "52.37". The
     * new store is appended to the caller's list, keeping the reply's order.
     */
    private void parseStore(List stores, JSONObject item) {
        Store store = new Store();

        store.setId(item.optString("id", FALLBACKVALUE));
        store.setName(item.optString("name", FALLBACKVALUE));
        store.setLatitude(item.optString("latitude", FALLBACKVALUE));
        store.setLongitude(item.optString("longitude", FALLBACKVALUE));
        store.setAddress1(item.optString("address1", FALLBACKVALUE));
        store.setAddress2(item.optString("address2", FALLBACKVALUE));
        store.setCity(item.optString("city", FALLBACKVALUE));
        store.setEmail(item.optString("email", FALLBACKVALUE));
        store.setCountryCode(item.optString("country_code", FALLBACKVALUE));
        store.setDistance(item.optString("distance", FALLBACKVALUE));
        store.setDistanceUnit(item.optString("distance_unit", FALLBACKVALUE));
        store.setImage(item.optString("image", FALLBACKVALUE));
        store.setinventoryId(item.optString("inventory_id", FALLBACKVALUE));
        store.setPhone(item.optString("phone", FALLBACKVALUE));
        store.setPostalCode(item.optString("postal_code", FALLBACKVALUE));
        store.setStateCode(item.optString("state_code", FALLBACKVALUE));
        store.setStoreDescription(item.optString("c_storeDescription", FALLBACKVALUE));
        store.setStorehoursHtml(item.optString("store_hours", FALLBACKVALUE));
        stores.add(store);
    }


    /**
     * Retrieves the details of a store: staff image, opening hours, events and employees.
     *
     * @param store           store object to fill with the retrieved information
     */
    @Override
    public Store getStoreDetail(Store store) {
        try {
            // Unlike getStores, this path is used as given, without Config.API_PATH in front of
            // it.
            RequestBuilder requestBuilder = new RequestBuilder(GETSTORE_OPERATION);
            requestBuilder.addGetParameter("brand", "MAW");
            // The id that parseStore copied from the list reply is the lookup key for the detail
            // request.
            requestBuilder.addGetParameter("demandwareId", store.getId());
            Request httpGet = requestBuilder.get().build(true);
            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();

            Response response = client.newCall(httpGet).execute();
            JSONObject jsonData = new JSONObject(response.body().string());

            // Without StoreOpeningHours the store gets no hours; the rest is still read.
            JSONObject storeOpeningshours = jsonData.optJSONObject("StoreOpeningHours");
            JSONObject staffImage  = jsonData.optJSONObject("StaffImage");
            // The staff image is overwritten on every successful call: with StaffImage.Url when
            // that object exists, otherwise with this fallback, so a value from an earlier call
            // does not survive.
            String staffImageUrl = "";
            if(staffImage != null) {
                staffImageUrl = staffImage.optString("Url", "");
            }
            store.setStaffImage(staffImageUrl);
            // Cleared first, as the events and employees below are.
            store.getStoreHours().clear();
            // parse each store hours
            if (storeOpeningshours != null) {
                JSONArray storeSchedule = storeOpeningshours.optJSONArray("OpeningHours");
                if (storeSchedule != null) {
                    for (int i = 0; i < storeSchedule.length(); i++) {
                        JSONObject schedule = storeSchedule.optJSONObject(i);
                        // Entries are appended in reply order after the clear above, so the list
                        // reflects only this reply.
                        parseSchedule(store, schedule);
                    }
                }
            }


            // Parse Events
            JSONArray events = jsonData.optJSONArray("Events");
            store.getEvents().clear();
            if(events != null) {
                for(int i = 0; i < events.length(); i++) {
                    JSONObject jsonEvent = events.optJSONObject(i);
                    parseEvents(store, jsonEvent);
                }
            }

            // Parse Employees
            JSONArray employees = jsonData.optJSONArray("Employees");
            store.getEmployees().clear();
            if(employees != null) {
                for(int i = 0; i < employees.length(); i++) {
                    JSONObject jsonEmployee = employees.optJSONObject(i);
                    parseEmployees(store, jsonEmployee);
                }
            }


        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        // Returns the same instance that was passed in, now filled.
        return store;
    }

    /**
     * Builds the employee from FirstName, LastName and Function, then takes its link from Picture
     * using the Event.LABELURL key. Setting the link after the add still reaches the stored
     * employee, because the list holds that same object.
     */
    private void parseEmployees(Store store, JSONObject jsonEmployee) {
        Employee employee = new Employee(jsonEmployee.optString("FirstName", ""), jsonEmployee.optString("LastName", ""), jsonEmployee.optString("Function", ""));
        store.getEmployees().add(employee);
        JSONObject jsonImage = jsonEmployee.optJSONObject("Picture");
        if(jsonImage != null) {
            employee.setLink(jsonImage.optString(Event.LABELURL, ""));
        }
    }

    private void parseEvents(Store store, JSONObject item) {

        // The arguments must follow the constructor's order (name, date, start, end, description),
        // which differs from the order in which the label constants are declared.
        Event event = new Event(item.optString(Event.LABELNAME, ""), item.optString(Event.LABELEVENT, ""), item.optString(Event.LABELSTART, ""), item.optString(Event.LABELEND, ""), item.optString(Event.LABELDESC, ""));
        JSONObject jsonImage = item.optJSONObject("Image");
        if(jsonImage != null) {
            event.setLink(jsonImage.optString(Event.LABELURL, ""));
        }
        store.getEvents().add(event);
    }

    private void parseSchedule(Store store, JSONObject item) {

        // Day falls back to 8 when DayNumber is missing or not a number; the three text fields
        // fall back to an empty string.
        OpeningHours openingHours = new OpeningHours(item.optInt(OpeningHours.LABELDAY, 8), item.optString(OpeningHours.LABELSTART, ""), item.optString(OpeningHours.LABELEND, ""), item.optString(OpeningHours.LABELEXTRAINFO, ""));
        store.getStoreHours().add(openingHours);
    }
}
