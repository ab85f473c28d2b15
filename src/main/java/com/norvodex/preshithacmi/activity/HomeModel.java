package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's home: parish, family or house names that the message signature and the
 * menu show. Gson fills it from the login reply's "home" object.
 */
public class HomeModel {

    @SerializedName("name")
    private String name;

    @SerializedName("family_name")
    private String familyName;

    @SerializedName("family_group_name")
    private String familyGroupName;

    @SerializedName("location")
    private String location;

    @SerializedName("priest_name")
    private String priest_name;

    @SerializedName("priest_desig")
    private String priest_desig;

    public String getName() {
        return name;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyGroupName() {
        return familyGroupName;
    }

    public String getLocation() {
        return location;
    }

    public String getPriest_name() {
        return priest_name;
    }

    public String getPriest_desig() {
        return priest_desig;
    }
}
