/*
 * Mutable holder for one event's date, time, title and description, all kept as text exactly as
 * set. SEventsListAdapter shows the title on group rows and the other three fields on child rows.
 */
package com.norvodex.preshithacmi.activity;

public class SEvents {
    String Date;
    String Time;
    String Title;
    String Desc;

    public String getDate() {
        return Date;
    }


    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}
