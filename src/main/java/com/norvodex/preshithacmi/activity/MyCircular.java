package com.norvodex.preshithacmi.activity;

/**
 * One circular of a family group: title (HTML), date and document URL, filled by hand.
 */
public class MyCircular {

    private String title;
    private String date;
    private String document;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }
}
