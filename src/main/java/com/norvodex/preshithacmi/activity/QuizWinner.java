package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One winning family of the quiz, filled by Gson: the winner label, family name and photo, and its
 * members.
 */
public class QuizWinner {

    @SerializedName("winner")
    private String winner;

    @SerializedName("family_name")
    private String family_name;

    @SerializedName("family_photo")
    private String family_photo;

    @SerializedName("members")
    private ArrayList<Family> members;

    public String getWinner() {
        return winner;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getFamily_photo() {
        return family_photo;
    }

    public ArrayList<Family> getMembers() {
        return members;
    }
}
