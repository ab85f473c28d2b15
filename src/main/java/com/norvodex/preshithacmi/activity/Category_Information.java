package com.norvodex.preshithacmi.activity;

/**
 * One row of CategoryDataAdapter: title, date and description (HTML), and whether the
 * description is shown.
 */
public class Category_Information {

    private String title, date, description;
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
