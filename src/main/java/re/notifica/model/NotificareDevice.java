/*
 * Holds one device's identity, versions, location, country, last-active time and UI permission,
 * and converts it between JSON and an Android Parcel. The JSON constructor and toJSONObject use
 * camelCase keys such as "deviceID". The Parcel path stores the same fields in one Bundle under
 * the snake_case key constants. Both output paths treat a NaN latitude or longitude as unknown and
 * leave it out, and they carry lastActive as text through ISODateFormatter, leaving it out when
 * null. CREATOR rebuilds instances from a Parcel written by writeToParcel.
 */
package re.notifica.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.util.ISODateFormatter;

public class NotificareDevice implements Parcelable {

    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /**
     * Bundle keys shared by writeToParcel and the Parcel constructor. Both must use the same
     * constant for a field, or that value is lost on the round trip.
     */
    private static String DEVICE_ID_KEY = "device_id";
    private static String USER_ID_KEY = "user_id";
    private static String USER_NAME_KEY = "user_name";
    private static String OS_VERSION_KEY = "os_version";
    private static String APP_VERSION_KEY = "app_version";
    private static String SDK_VERSION_KEY = "sdk_version";
    private static String DEVICE_STRING_KEY = "device_string";
    private static String TIME_ZONE_OFFSET_KEY = "time_zone_offset";
    private static String LATITUDE_KEY = "latitude";
    private static String LONGITUDE_KEY = "longitude";
    private static String COUNTRY_KEY = "country";
    private static String LAST_ACTIVE_KEY = "last_active";
    private static String ALLOWED_UI_KEY = "allowed_ui";

    private String deviceId;
    private String userId;
    private String userName;
    private String osVersion;
    private String appVersion;
    private String sdkVersion;
    private String deviceString;
    private double timeZoneOffset;
    /**
     * NaN means no known position. It is the default when the JSON or the Bundle lacks the key.
     */
    private double latitude;
    private double longitude;
    private String country;
    private Date lastActive;
    private boolean allowedUI;

    public NotificareDevice(JSONObject json) throws JSONException {
        // Requires deviceID, osVersion, appVersion, sdkVersion and deviceString. org.json's isNull
        // is true for a missing key as well as for a JSON null, so either case throws before any
        // field is set.
        if (json.isNull("deviceID") || json.isNull("osVersion") || json.isNull("appVersion") || json.isNull("sdkVersion") || json.isNull("deviceString")) {
            throw new JSONException("invalid device json value");
        }

        this.deviceId = json.getString("deviceID");
        // Optional strings fall back to null when the key is absent or JSON null.
        this.userId = json.isNull("userID") ? null : json.optString("userID", null);
        this.userName = json.isNull("userName") ? null : json.optString("userName", null);
        this.osVersion = json.getString("osVersion");
        this.appVersion = json.getString("appVersion");
        this.sdkVersion = json.getString("sdkVersion");
        this.deviceString = json.getString("deviceString");
        // A missing or non-numeric offset becomes 0.
        this.timeZoneOffset = json.optDouble("timeZoneOffset", 0d);
        // optDouble without a fallback returns NaN when the key is missing or not a number, which
        // marks the position as unknown.
        this.latitude = json.optDouble("latitude");
        this.longitude = json.optDouble("longitude");
        this.country = json.isNull("country") ? null : json.optString("country", null);
        // If ISODateFormatter rejects the text, including optString's default for a missing key,
        // with a ParseException, lastActive stays null instead of failing the whole device.
        try {
            this.lastActive = ISODateFormatter.parse(json.optString("lastActive"));
        } catch (ParseException e) {
            this.lastActive = null;
        }
        // UI is allowed unless the JSON explicitly says false.
        this.allowedUI = json.optBoolean("allowedUI", true);
    }

    /**
     * Reads back the single Bundle written by writeToParcel. Latitude and longitude are written
     * only when not NaN, so a missing key comes back as NaN. A missing offset reads as 0 and a
     * missing allowed_ui as true, matching the JSON defaults.
     */
    public NotificareDevice(Parcel parcel) {
        Bundle bundle = parcel.readBundle(NotificareDevice.class.getClassLoader());

        this.deviceId = bundle.getString(DEVICE_ID_KEY);
        this.userId = bundle.getString(USER_ID_KEY);
        this.userName = bundle.getString(USER_NAME_KEY);
        this.osVersion = bundle.getString(OS_VERSION_KEY);
        this.appVersion = bundle.getString(APP_VERSION_KEY);
        this.sdkVersion = bundle.getString(SDK_VERSION_KEY);
        this.deviceString = bundle.getString(DEVICE_STRING_KEY);
        this.timeZoneOffset = bundle.getDouble(TIME_ZONE_OFFSET_KEY);
        this.latitude = bundle.getDouble(LATITUDE_KEY, Double.NaN);
        this.longitude = bundle.getDouble(LONGITUDE_KEY, Double.NaN);
        this.country = bundle.getString(COUNTRY_KEY);
        try {
            // last_active is absent when lastActive was null at write time, so getString passes
            // null to the parser. A ParseException still leaves the field null.
            this.lastActive = ISODateFormatter.parse(bundle.getString(LAST_ACTIVE_KEY));
        } catch (ParseException e) {
            this.lastActive = null;
        }
        this.allowedUI = bundle.getBoolean(ALLOWED_UI_KEY, true);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceString() {
        return deviceString;
    }

    public void setDeviceString(String deviceString) {
        this.deviceString = deviceString;
    }

    public double getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(double timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Date getLastActive() {
        return lastActive;
    }

    public void setLastActive(Date lastActive) {
        this.lastActive = lastActive;
    }

    public boolean getAllowedUI() {
        return allowedUI;
    }

    public void setAllowedUI(boolean allowedUI) { this.allowedUI = allowedUI; }

    /**
     * Writes the same camelCase keys the JSON constructor reads, so the JSON constructor can read
     * the output back as long as the five required strings are non-null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("deviceID", this.getDeviceId());
        // On Android's JSONObject a null value removes the key, so a null userID, userName or
        // country is simply absent from the output.
        object.put("userID", this.getUserId());
        object.put("userName", this.getUserName());
        object.put("osVersion", this.getOsVersion());
        object.put("appVersion", this.getAppVersion());
        object.put("sdkVersion", this.getSdkVersion());
        object.put("deviceString", this.getDeviceString());
        object.put("timeZoneOffset", this.getTimeZoneOffset());
        // Double.compare returns 0 for NaN against NaN, so this skips unknown coordinates. Putting
        // NaN into a JSONObject would throw JSONException.
        if (Double.compare(Double.NaN, this.getLatitude()) != 0) {
            object.put("latitude", this.getLatitude());
        }
        if (Double.compare(Double.NaN, this.getLongitude()) != 0) {
            object.put("longitude", this.getLongitude());
        }
        object.put("country", this.getCountry());
        if (this.getLastActive() != null) {
            // Uses the same ISODateFormatter that the constructors parse with, so the text can be
            // read back.
            object.put("lastActive", ISODateFormatter.format(this.getLastActive()));
        }
        object.put("allowedUI", this.getAllowedUI());

        return object;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_ID_KEY, this.getDeviceId());
        bundle.putString(USER_ID_KEY, this.getUserId());
        bundle.putString(USER_NAME_KEY, this.getUserName());
        bundle.putString(OS_VERSION_KEY, this.getOsVersion());
        bundle.putString(APP_VERSION_KEY, this.getAppVersion());
        bundle.putString(SDK_VERSION_KEY, this.getSdkVersion());
        bundle.putString(DEVICE_STRING_KEY, this.getDeviceString());
        bundle.putDouble(TIME_ZONE_OFFSET_KEY, this.getTimeZoneOffset());
        // NaN coordinates are left out here, and the Parcel constructor's NaN default restores
        // them.
        if (Double.compare(Double.NaN, this.getLatitude()) != 0) {
            bundle.putDouble(LATITUDE_KEY, this.getLatitude());
        }
        if (Double.compare(Double.NaN, this.getLongitude()) != 0) {
            bundle.putDouble(LONGITUDE_KEY, this.getLongitude());
        }
        bundle.putString(COUNTRY_KEY, this.getCountry());
        if (this.getLastActive() != null) {
            bundle.putString(LAST_ACTIVE_KEY, ISODateFormatter.format(this.getLastActive()));
        }
        bundle.putBoolean(ALLOWED_UI_KEY, this.getAllowedUI());

        parcel.writeBundle(bundle);
    }

    /**
     * Required by Parcelable so Android can rebuild instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static Creator<NotificareDevice> CREATOR = new Creator<NotificareDevice>() {
        @Override
        public NotificareDevice[] newArray(int size) {
            return new NotificareDevice[size];
        }

        @Override
        public NotificareDevice createFromParcel(Parcel parcel) {
            return new NotificareDevice(parcel);
        }
    };

    @Override
    public String toString() {
        // Only the device id, which may be null if it was never set.
        return this.getDeviceId();
    }

}
