/*
 * Holds one store as plain strings plus three lists, with a comparator that sorts stores nearest
 * first. Each string field stays null until its setter runs. The lists exist from construction,
 * and their getters hand out the stored list itself, so a caller fills or clears a store's hours,
 * events and employees in place.
 */
package com.vf.app.stores.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A store from the stores search. Hours, events, employees and the staff image are added by the
 * store detail call; the lists start empty so that call can clear and fill them.
 */
public class Store implements Serializable {

    /**
     * A fixed version id stops Java serialization from deriving one from the class members, so
     * adding or removing a method does not by itself break reading an instance that was written
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nearest first. The distance arrives as the JSON string "distance" and is compared as a number.
     */
    public static final Comparator<Store> distanceOrder = new Comparator<Store>() {
        @Override
        public int compare(Store lhs, Store rhs) {
            // Both distances are parsed on every comparison. A null distance throws
            // NullPointerException and a non-numeric one throws NumberFormatException, and either
            // ends the sort. Comparing numbers rather than strings matters: "9.2" against "10.5"
            // gives Double.compare(9.2, 10.5) = -1, so the 9.2 store comes first, where string
            // order would put "10.5" first. distanceUnit plays no part.
            return Double.compare(Double.parseDouble(lhs.getDistance()), Double.parseDouble(rhs.getDistance()));
        }
    };

    private String id;
    private String name;
    private String latitude;
    private String longitude;
    private String address1;
    private String address2;
    private String city;
    private String email;
    private String countryCode;
    /**
     * Kept as the text that was received; distanceOrder parses it, and distanceUnit holds its unit
     * separately.
     */
    private String distance;
    private String distanceUnit;
    private String image;
    private String inventoryId;
    private String phone;
    private String postalCode;
    private String stateCode;
    private String storeDescription;
    private String storehoursHtml;
    private String staffImage;
    /**
     * Assigned at declaration, so each new Store has its own empty lists before any setter runs.
     * No setter replaces these lists; callers change only their contents, through the getters.
     */
    private List<OpeningHours> storeHours = new ArrayList<>();
    private List<Event> events = new ArrayList<>();
    private List<Employee> employees = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setinventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public void setStoreDescription(String storeDescription) {
        this.storeDescription = storeDescription;
    }

    public void setStorehoursHtml(String storehoursHtml) {
        this.storehoursHtml = storehoursHtml;
    }

    public String getStaffImage() {
        return staffImage;
    }

    public void setStaffImage(String staffImage) {
        this.staffImage = staffImage;
    }

    public List<OpeningHours> getStoreHours() {
        return storeHours;
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Returns the stored list, not a copy, so changes a caller makes show up in this store.
     */
    public List<Employee> getEmployees() {
        return employees;
    }
}
