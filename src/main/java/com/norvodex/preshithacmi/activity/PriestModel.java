/*
 * Holds one priest's record, filled by Gson from the JSON keys named in each @SerializedName, and
 * carries it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the seven strings in the same order, because a Parcel has no field names and is read
 * back strictly by position.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PriestModel implements Parcelable {
    @SerializedName("name")
    String name;

    @SerializedName("priest_photo")
    String priest_photo;

    @SerializedName("phone")
    String phone;

    @SerializedName("email")
    String email;

    @SerializedName("profile")
    String profile;

    @SerializedName("diocese_name")
    String diocese_name;


    @SerializedName("obituary")
    String obituary;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A field added to one
     * method must go in at the same place in the other, or every later field comes back shifted
     * into the wrong member.
     */
    protected PriestModel(Parcel in) {
        name = in.readString();
        priest_photo = in.readString();
        phone = in.readString();
        email = in.readString();
        profile = in.readString();
        diocese_name = in.readString();
        obituary = in.readString();
    }

    /**
     * Lets code build an empty instance; Gson can use it and then set each field from the JSON key
     * given in its annotation.
     */
    public PriestModel() {
    }

    /**
     * The Android framework reads this static field to rebuild instances from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<PriestModel> CREATOR = new Creator<PriestModel>() {
        @Override
        public PriestModel createFromParcel(Parcel in) {
            return new PriestModel(in);
        }

        @Override
        public PriestModel[] newArray(int size) {
            return new PriestModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(priest_photo);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(profile);
        parcel.writeString(diocese_name);
        parcel.writeString(obituary);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriest_photo() {
        return priest_photo;
    }

    public void setPriest_photo(String priest_photo) {
        this.priest_photo = priest_photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDiocese_name() {
        return diocese_name;
    }

    public void setDiocese_name(String diocese_name) {
        this.diocese_name = diocese_name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getObituary() {
        return obituary;
    }

    public void setObituary(String obituary) {
        this.obituary = obituary;
    }
}
