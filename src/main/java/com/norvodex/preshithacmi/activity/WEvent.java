package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

/**
 * One group of an event list, filled by hand: a title, its detail rows and the date, time and
 * calendar values the list shows. Family groups also carry their id, image, login and username.
 * eventDate starts as "", as the family group list reads its length without setting it.
 */
public class WEvent {

    private String title;
    private ArrayList<WEventDetails> eventDetails;
    private String eventDate = "";
    private String eventTime;
    private String fdate;
    private String startTime;
    private String endTime;
    private String cal_url;
    private String id;
    private String image;
    private String login;
    private String username;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<WEventDetails> getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(ArrayList<WEventDetails> eventDetails) {
        this.eventDetails = eventDetails;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getFdate() {
        return fdate;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCal_url() {
        return cal_url;
    }

    public void setCal_url(String cal_url) {
        this.cal_url = cal_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
