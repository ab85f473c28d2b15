/*
 * Holds a calendar entry's strings exactly as the reply gives them, with getters only, so Gson's
 * parse is the only place in the class where its values are set.
 */
package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the daily calendar, filled by Gson from the objects of a group's list. Appointment
 * entries use the bishop/contact fields; the others use title, desc, dates and times.
 */
public class DailyCalendarChild {

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("type")
    private String type;

    @SerializedName("status")
    private String status;

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("bishop")
    private String bishop;

    @SerializedName("location")
    private String location;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    @SerializedName("contact_person")
    private String contact_person;

    @SerializedName("notes")
    private String notes;

    @SerializedName("contact_person_email")
    private String contact_person_email;

    @SerializedName("contact_person_phone")
    private String contact_person_phone;

    /**
     * Times stay as text exactly as sent; no parsing or format check happens here, so a bad value
     * surfaces only where a caller parses it.
     */
    @SerializedName("start_time")
    private String start_time;

    /**
     * f_date and date are separate keys and separate fields, and nothing here derives one from the
     * other.
     */
    @SerializedName("f_date")
    private String f_date;

    @SerializedName("date")
    private String date;

    @SerializedName("end_time")
    private String end_time;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBishop() {
        return bishop;
    }

    public String getLocation() {
        return location;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getNotes() {
        return notes;
    }

    public String getContact_person_email() {
        return contact_person_email;
    }

    public String getContact_person_phone() {
        return contact_person_phone;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getF_date() {
        return f_date;
    }

    public String getDate() {
        return date;
    }

    public String getEnd_time() {
        return end_time;
    }
}
