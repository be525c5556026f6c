/*
 * Converts between Date and text with SimpleDateFormat, building a new formatter on each call.
 * There are three patterns: a JSON form with minutes, a year-first birthday form and a day-first
 * display form.
 */
package com.vf.app.parseutils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser {
    /**
     * The 'Z' is quoted, so it is matched as a literal letter. Times are therefore read and
     * written in the device's default time zone.
     */
    private static final String jsonDateFormat = "yyyy-MM-dd'T'HH:mm'Z'";


    /**
     * Throws ParseException when the text does not begin with the pattern. DateFormat.parse reads
     * from the start, so extra trailing text is ignored.
     */
    public static Date parseJSONStringToDate( String stringDate ) throws ParseException {
        DateFormat format = new SimpleDateFormat( jsonDateFormat);
        Date date = format.parse(stringDate);
        return date;
    }

    public static String parseDateToJsonString( Date date ) throws ParseException {
        DateFormat format = new SimpleDateFormat( jsonDateFormat );
        String stringDate = format.format( date );
        return stringDate;
    }

    public static String parseBirthdayDateToString(Date birthday) throws ParseException{
        DateFormat format = new SimpleDateFormat( "yyyy-MM-dd");
        String stringDate = format.format( birthday );
        return stringDate;
    }
    public static String parseDateToString(Date birthday) throws ParseException{
        DateFormat format = new SimpleDateFormat( "dd-MM-yyyy");
        String stringDate = format.format( birthday );
        return stringDate;
    }
}
