package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One lesson of a catechism class, filled by Gson: its title and text.
 */
public class StudentLession {

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
