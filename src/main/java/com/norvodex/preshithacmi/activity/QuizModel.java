/*
 * Holds one quiz question as the server sends it. Every server field is a String, including
 * ans_key and marks, so any scoring has to convert between text and numbers. The two int fields
 * hold the user's answer. Only the setters here change them.
 */
package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One quiz question, filled by Gson. selectedResource is the checked radio button's id and
 * selectedOption its number (1 to 4), compared with ans_key when the marks are added up.
 */
public class QuizModel {

    @SerializedName("quiz_id")
    private String quiz_id;

    @SerializedName("family_id")
    private String family_id;

    @SerializedName("parish_id")
    private String parish_id;

    @SerializedName("diocese_id")
    private String diocese_id;

    @SerializedName("q_title")
    private String q_title;

    @SerializedName("option1")
    private String option1;

    @SerializedName("option2")
    private String option2;

    @SerializedName("option3")
    private String option3;

    @SerializedName("option4")
    private String option4;

    @SerializedName("ans_key")
    private String ans_key;

    @SerializedName("marks")
    private String marks;

    /**
     * Holds a view id, not an option number, so keep it separate from selectedOption.
     */
    private int selectedResource;
    /**
     * Starts at 0, which is outside the 1 to 4 range, until setSelectedOption is called.
     */
    private int selectedOption;

    public String getQuiz_id() {
        return quiz_id;
    }

    public String getFamily_id() {
        return family_id;
    }

    public String getParish_id() {
        return parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public String getQ_title() {
        return q_title;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    /**
     * Returned as text. Comparing it with the int selectedOption needs a conversion: an answer of
     * option 2 matches "2".
     */
    public String getAns_key() {
        return ans_key;
    }

    /**
     * Also text, so it must be parsed before marks can be added up.
     */
    public String getMarks() {
        return marks;
    }

    public int getSelectedResource() {
        return selectedResource;
    }

    public void setSelectedResource(int selectedResource) {
        this.selectedResource = selectedResource;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }
}
