package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One guideline, filled by Gson: title and description (HTML) and an optional attachment URL.
 * expanded is list state only.
 */
public class Guideline {

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("attach")
    private String attach;

    private boolean expanded;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAttach() {
        return attach;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
