/*
 * A mutable holder of seven strings for one person, filled and read through plain accessors by the
 * list code. There is no validation: each field stays null until set, and doo has a setter but no
 * getter.
 */
package com.norvodex.preshithacmi.activity;

/**
 * One person of the anniversary and birthday lists, filled by hand.
 */
public class WeddingAnniversaryModel {

    private String name;
    /**
     * Phone and e-mail are stored exactly as given, with no format check here.
     */
    private String phone;
    private String email;
    private String profile;
    private String banner;
    private String text;
    private String doo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Nothing in this class reads doo back.
     */
    public void setDoo(String doo) {
        this.doo = doo;
    }
}
