/*
 * Gson fills the four strings from the keys named in the annotations and leaves any absent key
 * null. With no setters, the values change only through that parse.
 */
package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * The Contact reply: the parish's and the diocese's phone and email, filled by Gson.
 */
public class ContactModel {

    /**
     * The mapping is decided by the annotation values, not by the Java names.
     */
    @SerializedName("parish_phone")
    private String parish_phone;

    @SerializedName("parish_email")
    private String parish_email;

    @SerializedName("diocese_phone")
    private String diocese_phone;

    @SerializedName("diocese_email")
    private String diocese_email;

    public String getParish_phone() {
        return parish_phone;
    }

    public String getParish_email() {
        return parish_email;
    }

    public String getDiocese_phone() {
        return diocese_phone;
    }

    public String getDiocese_email() {
        return diocese_email;
    }
}
