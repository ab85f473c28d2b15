package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One opinion poll, filled by Gson; option holds the choices. When the poll is closed or already
 * answered, option is empty and status carries the portal's message.
 */
public class PollModel {

    @SerializedName("poll_id")
    private String poll_id;

    @SerializedName("poll_type")
    private String poll_type;

    @SerializedName("title")
    private String title;

    @SerializedName("op_label")
    private String op_label;

    @SerializedName("from_date")
    private String from_date;

    @SerializedName("to_date")
    private String to_date;

    @SerializedName("details")
    private String details;

    @SerializedName("poll_doc")
    private String poll_doc;

    @SerializedName("status")
    private String status;

    @SerializedName("option")
    private ArrayList<PollOptions> option;

    public String getPoll_id() {
        return poll_id;
    }

    public String getPoll_type() {
        return poll_type;
    }

    public String getTitle() {
        return title;
    }

    public String getOp_label() {
        return op_label;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getDetails() {
        return details;
    }

    public String getPoll_doc() {
        return poll_doc;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<PollOptions> getOption() {
        return option;
    }

    public void setOption(ArrayList<PollOptions> option) {
        this.option = option;
    }

    /**
     * The option the user picked, or null when none is selected.
     */
    public PollOptions getSelectedOption() {
        for (PollOptions pollOptions : option) {
            if (pollOptions.isSelected())
                return pollOptions;
        }
        return null;
    }
}
