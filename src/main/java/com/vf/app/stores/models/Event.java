/*
 * Serializable value object for one store event, built by StoreServicesImpl.parseEvents from a
 * JSON object whose keys are the LABEL constants below. The link is not a constructor argument. It
 * is filled afterwards through setLink from the event's nested image object, so it stays null when
 * that object is absent.
 */
package com.vf.app.stores.models;

import java.io.Serializable;

public class Event implements Serializable {
    public static final String LABELNAME = "Name";
    public static final String LABELDESC = "Description";
    public static final String LABELEVENT = "DateEvent";
    public static final String LABELSTART = "StartTime";
    public static final String LABELEND = "EndTime";
    /**
     * Not read from the event object itself: parseEvents looks it up inside the nested Image
     * object, and parseEmployees uses it inside an employee's Picture object.
     */
    public static final String LABELURL = "Url";

    private String name;
    private String dateEvent;
    private String start;
    private String end;
    private String description;
    private String url;

    public Event(String name, String dateEvent, String start, String end, String description){
        this.name = name;
        this.start = start;
        this.end = end;
        this.dateEvent = dateEvent;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getDateEvent() {
        return dateEvent;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return url;
    }

    public void setLink(String link) {
        this.url = link;
    }
}
