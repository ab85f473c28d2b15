package com.norvodex.preshithacmi.activity;

/**
 * The detail row of an event: its last registration date and remarks (HTML).
 */
public class MyEventDetails {

    private String last_reg_date;
    private String remarks;

    public MyEventDetails(String last_reg_date, String remarks) {
        this.last_reg_date = last_reg_date;
        this.remarks = remarks;
    }

    public String getLast_reg_date() {
        return last_reg_date;
    }

    public String getRemarks() {
        return remarks;
    }
}
