package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a poll, filled by Gson: its id and label (HTML). selected is the user's pick.
 */
public class PollOptions {

    @SerializedName("op_id")
    private String op_id;

    @SerializedName("option")
    private String option;

    private boolean selected;

    public String getOp_id() {
        return op_id;
    }

    public String getOption() {
        return option;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
