package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One document of an event, filled by Gson from the event's "docs" list: its title and URL.
 */
public class MyEventDocument {

    @SerializedName("title")
    private String title;

    @SerializedName("document")
    private String document;

    public String getTitle() {
        return title;
    }

    public String getDocument() {
        return document;
    }
}
