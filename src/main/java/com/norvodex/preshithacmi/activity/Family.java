package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One member of a quiz-winner family, filled by Gson from a winner's "members". The first
 * member carries the congratulation text.
 */
public class Family {

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("congrats")
    private String congrats;

    @SerializedName("member_photo")
    private String member_photo;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    public String getFirst_name() {
        return first_name;
    }

    public String getCongrats() {
        return congrats;
    }

    public String getMember_photo() {
        return member_photo;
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
}
