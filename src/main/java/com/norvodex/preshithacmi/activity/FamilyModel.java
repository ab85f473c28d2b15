package com.norvodex.preshithacmi.activity;

/**
 * A family row of FamilyAdapter; the adapter shows its title.
 */
public class FamilyModel {

    private String title;

    public String getTitle() {
        return title;
    }
}
