/*
 * Gson model for a monthly winner entry, filled by reflection with no constructor or setters. The
 * winners field holds the same type again. One JSON object can therefore carry a group's header
 * fields and, under it, a list of parish entries of the same shape.
 */
package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One monthly (forane) quiz winner, filled by Gson. A group's winners are parishes of the same
 * shape, listed in winners.
 */
public class QuizWinnerMonthly {

    @SerializedName("winner")
    private String winner;

    @SerializedName("parish_name")
    private String parish_name;

    @SerializedName("parish_location")
    private String parish_location;

    @SerializedName("title1")
    private String title1;

    @SerializedName("priest_image")
    private String priest_image;

    @SerializedName("parish_email")
    private String parish_email;

    @SerializedName("parish_phone")
    private String parish_phone;

    /**
     * Gson leaves this null when the JSON has no "winners" key, which is normal for a single
     * parish entry.
     */
    @SerializedName("winners")
    private ArrayList<QuizWinnerMonthly> winners;

    public String getWinner() {
        return winner;
    }

    public String getParish_name() {
        return parish_name;
    }

    public String getParish_location() {
        return parish_location;
    }

    public String getTitle1() {
        return title1;
    }

    public String getPriest_image() {
        return priest_image;
    }

    public String getParish_email() {
        return parish_email;
    }

    public String getParish_phone() {
        return parish_phone;
    }

    public ArrayList<QuizWinnerMonthly> getWinners() {
        return winners;
    }
}
