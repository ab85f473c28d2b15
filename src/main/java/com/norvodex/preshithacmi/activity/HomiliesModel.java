/*
 * Holds the four strings Gson fills from one homily and copies them through a Parcel, so a whole
 * list can travel in an intent extra.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One homily, filled by Gson; the list travels to HomiliesDetailsActivity as a Parcelable list.
 * desc is the homily's text for the details screen.
 */
public class HomiliesModel implements Parcelable {

    @SerializedName("h_title")
    private String h_title;

    @SerializedName("h_writer")
    private String h_writer;

    @SerializedName("h_date")
    private String h_date;

    @SerializedName("desc")
    private String desc;

    /**
     * A public no-argument constructor for plain construction; CREATOR uses the Parcel constructor
     * instead.
     */
    public HomiliesModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HomiliesModel(Parcel in) {
        // Must read the same four strings in the same order writeToParcel writes them; swapping
        // two would put, for example, the writer into the date.
        h_title = in.readString();
        h_writer = in.readString();
        h_date = in.readString();
        desc = in.readString();
    }

    public static final Creator<HomiliesModel> CREATOR = new Creator<HomiliesModel>() {
        @Override
        public HomiliesModel createFromParcel(Parcel in) {
            return new HomiliesModel(in);
        }

        @Override
        public HomiliesModel[] newArray(int size) {
            return new HomiliesModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null and readString returns it as null, so absent JSON fields stay
        // null after the trip.
        parcel.writeString(h_title);
        parcel.writeString(h_writer);
        parcel.writeString(h_date);
        parcel.writeString(desc);
    }

    public String getH_title() {
        return h_title;
    }

    public String getH_writer() {
        return h_writer;
    }

    public String getH_date() {
        return h_date;
    }

    public String getDesc() {
        return desc;
    }
}
