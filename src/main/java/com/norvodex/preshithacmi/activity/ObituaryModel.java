/*
 * Plain holder for one obituary entry: thirteen String fields, each with a getter and setter, with
 * no checks or conversion. Fields named as dates, such as exp_date and burial_date, are kept as
 * raw text in whatever format the caller supplies. Every field is null until something sets it.
 */
package com.norvodex.preshithacmi.activity;

public class ObituaryModel {
    /**
     * These fields are package-private, so any class in this package can read or write them
     * directly without using the setters below.
     */
    String name, member_photo, gr_name, gr_relation, gr_phone, gr_email, app_rip_note;
    String exp_date, burial_date;
    String dob, profile, location;
    String parish_name;

    /**
     * Every accessor passes the reference straight in or out. Nothing is trimmed, checked for
     * empty text or reformatted, so callers must handle null themselves.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMember_photo() {
        return member_photo;
    }

    public void setMember_photo(String member_photo) {
        this.member_photo = member_photo;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getBurial_date() {
        return burial_date;
    }

    public void setBurial_date(String burial_date) {
        this.burial_date = burial_date;
    }

    public String getGr_name() {
        return gr_name;
    }

    public void setGr_name(String gr_name) {
        this.gr_name = gr_name;
    }

    public String getGr_relation() {
        return gr_relation;
    }

    public void setGr_relation(String gr_relation) {
        this.gr_relation = gr_relation;
    }

    public String getGr_phone() {
        return gr_phone;
    }

    public void setGr_phone(String gr_phone) {
        this.gr_phone = gr_phone;
    }

    public String getGr_email() {
        return gr_email;
    }

    public void setGr_email(String gr_email) {
        this.gr_email = gr_email;
    }

    public String getApp_rip_note() {
        return app_rip_note;
    }

    public void setApp_rip_note(String app_rip_note) {
        this.app_rip_note = app_rip_note;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParish_name() {
        return parish_name;
    }

    public void setParish_name(String parish_name) {
        this.parish_name = parish_name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
