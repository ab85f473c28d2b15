package com.norvodex.preshithacmi.activity;

/**
 * One family of a family group: name, phone, email and photo, filled by hand from the group's
 * member list.
 */
public class FamilyDetailModel {

    private String title;
    private String mobile;
    private String email;
    private String photoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
