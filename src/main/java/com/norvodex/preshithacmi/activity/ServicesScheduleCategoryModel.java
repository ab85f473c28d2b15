package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

/**
 * One service of the schedule, filled by hand: dates, title, remarks, calendar URL, and the rows
 * shown under it (the members, then one row of non-members and notes).
 */
public class ServicesScheduleCategoryModel {

    private String dt_from;
    private String dt_to;
    private String title;
    private String remarks;
    private String calUrl;
    private ArrayList<ServicesScheduleModel> members_details;

    public String getDt_from() {
        return dt_from;
    }

    public void setDt_from(String dt_from) {
        this.dt_from = dt_from;
    }

    public String getDt_to() {
        return dt_to;
    }

    public void setDt_to(String dt_to) {
        this.dt_to = dt_to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCalUrl() {
        return calUrl;
    }

    public void setCalUrl(String calUrl) {
        this.calUrl = calUrl;
    }

    public ArrayList<ServicesScheduleModel> getMembers_details() {
        return members_details;
    }

    public void setMembers_details(ArrayList<ServicesScheduleModel> members_details) {
        this.members_details = members_details;
    }
}
