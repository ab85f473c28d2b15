package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

/**
 * One group of the daily calendar: the reply key as its title, and the entries under it.
 */
public class DailyCalendarGroup {

    private String title;
    private ArrayList<DailyCalendarChild> calendarEntry;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<DailyCalendarChild> getCalendarEntry() {
        return calendarEntry;
    }

    public void setCalendarEntry(ArrayList<DailyCalendarChild> calendarEntry) {
        this.calendarEntry = calendarEntry;
    }
}
