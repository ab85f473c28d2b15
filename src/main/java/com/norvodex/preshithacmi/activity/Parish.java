/*
 * Holds one parish record that Gson fills from JSON and that moves between Android components as a
 * Parcelable. The string fields take their JSON keys from @SerializedName. The three boolean flags
 * have no annotation, so Gson uses their field names as keys. writeToParcel and the Parcel
 * constructor must handle the same nineteen values in the same order, sixteen strings then three
 * bytes, because a Parcel stores no field names.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Parish implements Parcelable {
    /**
     * Android rebuilds Parcelable objects through this public static CREATOR. createFromParcel
     * delegates to the protected constructor, and newArray supplies typed arrays.
     */
    public final static Creator<Parish> CREATOR = new Creator<Parish>() {
        @Override
        public Parish createFromParcel(Parcel source) {
            return new Parish(source);
        }

        @Override
        public Parish[] newArray(int size) {
            return new Parish[size];
        }
    };

    /**
     * The annotation fixes the JSON key, so renaming a Java field does not change which key fills
     * it.
     */
    @SerializedName("parish_id")
    String parish_id;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("parish_name")
    String parish_name;
    @SerializedName("diocese_name")
    String diocese_name;
    @SerializedName("location")
    String location;
    @SerializedName("address")
    String address;
    @SerializedName("off_email")
    String off_email;
    @SerializedName("off_phone")
    String off_phone;
    @SerializedName("p_website")
    String p_website;
    @SerializedName("g_map")
    String g_map;
    @SerializedName("priest_name")
    String priest_name;
    @SerializedName("designation")
    String designation;
    @SerializedName("phone")
    String phone;
    @SerializedName("email")
    String email;
    @SerializedName("priest_profile")
    String priest_profile;
    @SerializedName("priest_photo")
    String priest_photo;

    /**
     * These flags default to false. They take part in parceling but are not annotated like the
     * strings above.
     */
    private boolean header;
    private boolean no_data, memberButton;



    /**
     * Lets Gson create instances; strings start as null and flags as false until set.
     */
    public Parish() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. If a field is added in only one of the two
     * places, every later value shifts into the wrong field.
     */
    protected Parish(Parcel in) {
        this.parish_id = in.readString();
        this.diocese_id = in.readString();
        this.parish_name = in.readString();
        this.diocese_name = in.readString();
        this.location = in.readString();
        this.address = in.readString();
        this.off_email = in.readString();
        this.off_phone = in.readString();
        this.p_website = in.readString();
        this.g_map = in.readString();
        this.priest_name = in.readString();
        this.designation = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.priest_profile = in.readString();
        this.priest_photo = in.readString();
        // Any non-zero byte reads as true, so the 1 and 0 written below round-trip.
        this.header = in.readByte() != 0;
        this.no_data = in.readByte() != 0;
        this.memberButton = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parish_id);
        dest.writeString(this.diocese_id);
        dest.writeString(this.parish_name);
        dest.writeString(this.diocese_name);
        dest.writeString(this.location);
        dest.writeString(this.address);
        dest.writeString(this.off_email);
        dest.writeString(this.off_phone);
        dest.writeString(this.p_website);
        dest.writeString(this.g_map);
        dest.writeString(this.priest_name);
        dest.writeString(this.designation);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.priest_profile);
        dest.writeString(this.priest_photo);
        // Each boolean is stored as one byte, 1 or 0, which the constructor reads back with its !=
        // 0 test.
        dest.writeByte(this.header ? (byte) 1 : (byte) 0);
        dest.writeByte(this.no_data ? (byte) 1 : (byte) 0);
        dest.writeByte(this.memberButton ? (byte) 1 : (byte) 0);
    }

    /**
     * Plain accessors with no checks. A string stays null when its JSON key was absent or null.
     */
    public String getParish_id() {
        return parish_id;
    }

    public void setParish_id(String parish_id) {
        this.parish_id = parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getParish_name() {
        return parish_name;
    }

    public void setParish_name(String parish_name) {
        this.parish_name = parish_name;
    }

    public String getDiocese_name() {
        return diocese_name;
    }

    public void setDiocese_name(String diocese_name) {
        this.diocese_name = diocese_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOff_email() {
        return off_email;
    }

    public void setOff_email(String off_email) {
        this.off_email = off_email;
    }

    public String getOff_phone() {
        return off_phone;
    }

    public void setOff_phone(String off_phone) {
        this.off_phone = off_phone;
    }

    public String getP_website() {
        return p_website;
    }

    public void setP_website(String p_website) {
        this.p_website = p_website;
    }

    public String getG_map() {
        return g_map;
    }

    public void setG_map(String g_map) {
        this.g_map = g_map;
    }

    public String getPriest_name() {
        return priest_name;
    }

    public void setPriest_name(String priest_name) {
        this.priest_name = priest_name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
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

    public String getPriest_profile() {
        return priest_profile;
    }

    public void setPriest_profile(String priest_profile) {
        this.priest_profile = priest_profile;
    }

    public String getPriest_photo() {
        return priest_photo;
    }

    public void setPriest_photo(String priest_photo) {
        this.priest_photo = priest_photo;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isNo_data() {
        return no_data;
    }

    public void setNo_data(boolean no_data) {
        this.no_data = no_data;
    }

    public boolean isMemberButton() {
        return memberButton;
    }

    public void setMemberButton(boolean memberButton) {
        this.memberButton = memberButton;
    }
}
