/*
 * Holds one time zone read from XML, plus a checked flag for the list. Zones sort west to east by
 * parsing the offset text into minutes, with the name as tie-break.
 */
package com.prinono.conring.entity;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of res/xml/timezones.xml: <timezone id="Asia/Shanghai" offset="GMT+08:00">Beijing</timezone>.
 * Sorted by offset, then by name.
 */
public class TimeZoneBean implements Serializable, Comparable<TimeZoneBean> {
    private String timezoneid;
    private String timezonename;
    /** Offset text, e.g. "GMT+08:00". */
    private String timezone;
    /**
     * In-memory selection flag only; parseXml always leaves it false.
     */
    private boolean isChecked;

    public TimeZoneBean(String timezoneid, String timezonename, String timezone) {
        this.timezoneid = timezoneid;
        this.timezonename = timezonename;
        this.timezone = timezone;
    }

    public String getTimezoneid() {
        return timezoneid;
    }

    public String getTimezonename() {
        return timezonename;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** Offset in minutes from "GMT+hh:mm" / "GMT-hh:mm"; 0 for anything else. */
    private int offsetMinutes() {
        // Needs the fixed layout "GMT+hh:mm" of 9 characters: sign at index 3, hours at 4-5,
        // minutes at 7-8. "GMT+08:00" gives 480 and "GMT-03:30" gives -210. null, "GMT" or
        // non-digits give 0, so such zones sort with GMT+00:00.
        if (timezone == null || timezone.length() < 9) {
            return 0;
        }
        try {
            int minutes = Integer.parseInt(timezone.substring(4, 6)) * 60 + Integer.parseInt(timezone.substring(7, 9));
            return timezone.charAt(3) == '-' ? -minutes : minutes;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(TimeZoneBean o) {
        int diff = Integer.compare(offsetMinutes(), o.offsetMinutes());
        // String.valueOf turns a null name into "null", so the comparison never throws.
        return diff != 0 ? diff : String.valueOf(timezonename).compareTo(String.valueOf(o.timezonename));
    }

    /** Reads every <timezone> element; returns an ArrayList (empty when the file cannot be read). */
    public static List parseXml(XmlResourceParser parser) {
        ArrayList<TimeZoneBean> list = new ArrayList<>();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "timezone".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    String offset = parser.getAttributeValue(null, "offset");
                    // nextText returns the element's text and leaves the parser on its END_TAG,
                    // which next() then steps past.
                    String name = parser.nextText();
                    list.add(new TimeZoneBean(id, name, offset));
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parser is always closed, so the caller cannot reuse it.
            parser.close();
        }
        return list;
    }
}
