package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One religious (a sister or brother), filled by Gson: name, designation, house and its photo,
 * contacts, and the greeting text and banner of the birthday lists.
 */
public class Religious {

    @SerializedName("m_name")
    private String m_name;

    @SerializedName("m_desig")
    private String m_desig;

    @SerializedName("c_photo")
    private String c_photo;

    @SerializedName("c_home")
    private String c_home;

    @SerializedName("m_phone")
    private String m_phone;

    @SerializedName("m_email")
    private String m_email;

    @SerializedName("banner")
    private String banner;

    @SerializedName("text")
    private String text;

    public String getM_name() {
        return m_name;
    }

    public String getM_desig() {
        return m_desig;
    }

    public String getC_photo() {
        return c_photo;
    }

    public String getC_home() {
        return c_home;
    }

    public String getM_phone() {
        return m_phone;
    }

    public String getM_email() {
        return m_email;
    }

    public String getBanner() {
        return banner;
    }

    public String getText() {
        return text;
    }
}
