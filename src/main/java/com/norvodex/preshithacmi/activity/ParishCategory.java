package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

/**
 * One group of the province list: its title and the parishes under it. toString is the title,
 * which the list's search matches.
 */
public class ParishCategory {

    private String title;
    private ArrayList<Parish> parish;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Parish> getParish() {
        return parish;
    }

    public void setParish(ArrayList<Parish> parish) {
        this.parish = parish;
    }

    @Override
    public String toString() {
        return title;
    }
}
