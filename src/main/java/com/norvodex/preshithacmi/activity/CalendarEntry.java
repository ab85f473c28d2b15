/*
 * Holds one calendar entry as parsed from JSON by Gson. Each field is bound to the key named in
 * its @SerializedName annotation, and every value, ids and date parts included, is kept as a
 * String, so callers do their own conversion. The getters and setters only read and write the
 * fields, with no checks or derived values.
 */
package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are package-private and have no initial values, so any key absent from the JSON leaves
 * its field null.
 */
public class CalendarEntry {

    @SerializedName("m")
    String m;
    @SerializedName("d")
    String d;
    @SerializedName("y")
    String y;
    @SerializedName("start_time")
    String start_time;
    @SerializedName("end_time")
    String end_time;
    @SerializedName("text")
    String text;
    @SerializedName("title")
    String title;
    /**
     * The key is matched literally, so "occurence" must stay spelled exactly as in the payload for
     * Gson to fill this field.
     */
    @SerializedName("occurence")
    String occurence;
    @SerializedName("days")
    String days;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("cal_id")
    String cal_id;
    /**
     * tomonth, today and toyear come from their own keys and are kept separately from m, d and y;
     * nothing in this class relates or checks them against each other.
     */
    @SerializedName("tomonth")
    String tomonth;
    @SerializedName("today")
    String today;
    @SerializedName("toyear")
    String toyear;
    @SerializedName("parent_id")
    String parent_id;
    @SerializedName("c_cat")
    String c_cat;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Declared after its accessors; source order does not matter, because Gson maps this field
     * through its annotation like the others.
     */
    @SerializedName("user_name")
    String user_name;
    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOccurence() {
        return occurence;
    }

    public void setOccurence(String occurence) {
        this.occurence = occurence;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getCal_id() {
        return cal_id;
    }

    public void setCal_id(String cal_id) {
        this.cal_id = cal_id;
    }

    public String getTomonth() {
        return tomonth;
    }

    public void setTomonth(String tomonth) {
        this.tomonth = tomonth;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getToyear() {
        return toyear;
    }

    public void setToyear(String toyear) {
        this.toyear = toyear;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getC_cat() {
        return c_cat;
    }

    public void setC_cat(String c_cat) {
        this.c_cat = c_cat;
    }

}
