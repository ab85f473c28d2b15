package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One Holy Mass type of the spinner, filled by Gson from the "title" list. The spinner shows
 * toString, the name; the id is sent as the type of the details request.
 */
public class HolyMassTitle implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public HolyMassTitle() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HolyMassTitle(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<HolyMassTitle> CREATOR = new Creator<HolyMassTitle>() {
        @Override
        public HolyMassTitle createFromParcel(Parcel in) {
            return new HolyMassTitle(in);
        }

        @Override
        public HolyMassTitle[] newArray(int size) {
            return new HolyMassTitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
