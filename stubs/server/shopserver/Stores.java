// Part of the stand-in shop server (see ShopServer): the stores of the data file, found near a
// point (shop API stores?latitude&longitude&count, nearest first, with each store's distance in
// km) and one store's hours, events and staff (pipeline StoreObject-Get?brand&demandwareId).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Stores {

    private static final String[] KEYS = {"id", "name", "address1", "address2", "postal_code", "city", "country_code",
            "state_code", "phone", "email", "latitude", "longitude", "inventory_id", "image", "c_storeDescription", "store_hours"};

    private final JsonArray stores;
    /** The points stores were asked for, as "latitude,longitude", in order. */
    final List<String> searches = new ArrayList<>();

    Stores(JsonObject data) {
        stores = data.getAsJsonArray("stores");
    }

    ShopServer.Res find(ShopServer.Req req) {
        // Only a point is accepted here, while the shop API can also find stores by country_code
        // and postal_code; the API also leaves out stores beyond max_distance and pages with
        // start, whereas this stub ignores both, ranks every store of the data file by distance
        // and always reports start 0.
        if (!req.query.containsKey("latitude") || !req.query.containsKey("longitude")) {
            throw new ShopServer.Fault(400, "MissingParameterException", "The parameters 'latitude' and 'longitude' are required.");
        }
        double latitude = Double.parseDouble(req.query.get("latitude"));
        double longitude = Double.parseDouble(req.query.get("longitude"));
        int count = Integer.parseInt(req.q("count", "25"));
        searches.add(req.query.get("latitude") + "," + req.query.get("longitude"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : stores) {
            JsonObject raw = element.getAsJsonObject();
            JsonObject store = new JsonObject();
            store.addProperty("_type", "store");
            for (String key : KEYS) {
                store.add(key, raw.get(key));
            }
            store.addProperty("distance", ShopServer.round2(km(latitude, longitude,
                    raw.get("latitude").getAsDouble(), raw.get("longitude").getAsDouble())));
            store.addProperty("distance_unit", "km");
            found.add(store);
        }
        found.sort(Comparator.comparingDouble(store -> store.get("distance").getAsDouble()));
        JsonArray data = new JsonArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            data.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("_type", "store_result");
        result.addProperty("count", data.size());
        result.add("data", data);
        result.addProperty("start", 0);
        result.addProperty("total", found.size());
        return new ShopServer.Res(200, result);
    }

    ShopServer.Res detail(ShopServer.Req req) {
        String id = req.q("demandwareId", "");
        for (JsonElement element : stores) {
            JsonObject raw = element.getAsJsonObject();
            if (raw.get("id").getAsString().equals(id)) {
                JsonObject hours = new JsonObject();
                hours.add("OpeningHours", raw.get("opening_hours"));
                JsonObject staffImage = new JsonObject();
                staffImage.add("Url", raw.get("staff_image"));
                JsonObject result = new JsonObject();
                result.addProperty("StoreId", id);
                result.addProperty("Brand", req.q("brand", ""));
                result.add("StoreOpeningHours", hours);
                result.add("StaffImage", staffImage);
                result.add("Events", raw.get("events"));
                result.add("Employees", raw.get("employees"));
                return new ShopServer.Res(200, result);
            }
        }
        JsonObject error = new JsonObject();
        error.addProperty("Error", "No store with id '" + id + "'.");
        return new ShopServer.Res(404, error);
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
