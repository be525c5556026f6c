/*
 * Serializable record of one day's opening hours, created by StoreServicesImpl.parseSchedule from
 * a JSON entry whose keys are the LABEL constants; every field is set once in the constructor and
 * only read afterwards.
 */
package com.vf.app.stores.models;

import java.io.Serializable;

public class OpeningHours implements Serializable{
    public static final String LABELDAY = "DayNumber";
    public static final String LABELSTART = "Start";
    public static final String LABELEND = "End";
    public static final String LABELEXTRAINFO = "ExtraInfo";

    /**
     * Day number from the DayNumber key; parseSchedule stores 8 when that key is missing or not
     * numeric.
     */
    private int day;
    private String start;
    private String end;
    private String extraInfo;

    public OpeningHours(int day, String start, String end, String extraInfo){
        this.day = day;
        this.start = start;
        this.end = end;
        this.extraInfo = extraInfo;

    }

    public int getDay() {
        return day;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
