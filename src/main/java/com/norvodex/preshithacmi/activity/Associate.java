package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One associate row, filled by Gson. The name is shown as HTML and searched by the adapter's
 * filter, so it must be present.
 */
public class Associate {

    @SerializedName("name")
    private String name;

    @SerializedName("designation")
    private String designation;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("photo")
    private String photo;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }
}
