/*
 * Holds one announcement entry. Gson fills its six string fields from the JSON keys named in
 * @SerializedName, and the class moves between Android components as a Parcelable. The Parcel
 * constructor reads the strings in the exact order writeToParcel writes them: cal_time,
 * event_date, title, cal_url, attachment, desc.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParishAnnouncement implements Parcelable {

    /**
     * Android uses this public static CREATOR to rebuild an announcement from a parcel through the
     * protected constructor, and to size typed arrays.
     */
    public final static Creator<ParishAnnouncement> CREATOR = new Creator<ParishAnnouncement>() {
        @Override
        public ParishAnnouncement createFromParcel(Parcel source) {
            return new ParishAnnouncement(source);
        }

        @Override
        public ParishAnnouncement[] newArray(int size) {
            return new ParishAnnouncement[size];
        }
    };

    /**
     * All values stay as raw strings, including cal_time and event_date; nothing here parses or
     * checks their format.
     */
    @SerializedName("cal_time")
    String cal_time;
    @SerializedName("event_date")
    String event_date;
    @SerializedName("title")
    String title;
    @SerializedName("cal_url")
    String cal_url;
    @SerializedName("attachment")
    String attachment;
    @SerializedName("desc")
    String desc;

    /**
     * No-argument constructor for Gson; every field stays null until JSON or a setter fills it.
     */
    public ParishAnnouncement() {
    }

    /**
     * Must mirror writeToParcel line for line. Swapping two reads, such as title and cal_url,
     * would silently put each one's text into the other field.
     */
    protected ParishAnnouncement(Parcel in) {
        this.cal_time = in.readString();
        this.event_date = in.readString();
        this.title = in.readString();
        this.cal_url = in.readString();
        this.attachment = in.readString();
        this.desc = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Six strings in fixed order. A null field is written as a null string and read back as
        // null.
        dest.writeString(this.cal_time);
        dest.writeString(this.event_date);
        dest.writeString(this.title);
        dest.writeString(this.cal_url);
        dest.writeString(this.attachment);
        dest.writeString(this.desc);
    }

    public String getCal_time() {
        return cal_time;
    }

    public void setCal_time(String cal_time) {
        this.cal_time = cal_time;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCal_url() {
        return cal_url;
    }

    public void setCal_url(String cal_url) {
        this.cal_url = cal_url;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
