/*
 * Holds one family directory entry as Gson reads it from the directory JSON, with each field tied
 * to its JSON key by SerializedName; any key absent from the JSON leaves its field null. The same
 * six string fields can be passed between Android components through a Parcel. writeToParcel
 * writes them in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyDirectoryMember implements Parcelable {
    @SerializedName("family_photo")
    String family_photo;
    @SerializedName("name")
    String name;
    @SerializedName("first_name")
    String first_name;

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @SerializedName("native_parish")
    String native_parish;

    @SerializedName("pres_email")
    String pres_email;

    @SerializedName("pres_phone")
    String pres_phone;

    /**
     * Gson creates instances through this no-argument constructor and then sets the fields by
     * reflection.
     */
    public FamilyDirectoryMember() {

    }

    /**
     * The reads must follow the write order in writeToParcel exactly. A new field has to be added
     * at the same position in both methods, or every later field is read into the wrong slot.
     */
    protected FamilyDirectoryMember(Parcel in) {
        family_photo = in.readString();
        name = in.readString();
        first_name = in.readString();
        native_parish = in.readString();
        pres_email = in.readString();
        pres_phone = in.readString();
    }

    public static final Creator<FamilyDirectoryMember> CREATOR = new Creator<FamilyDirectoryMember>() {
        @Override
        public FamilyDirectoryMember createFromParcel(Parcel in) {
            return new FamilyDirectoryMember(in);
        }

        @Override
        public FamilyDirectoryMember[] newArray(int size) {
            return new FamilyDirectoryMember[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(family_photo);
        dest.writeString(name);
        dest.writeString(first_name);
        dest.writeString(native_parish);
        dest.writeString(pres_email);
        dest.writeString(pres_phone);
    }

    public String getFamily_photo() {
        return family_photo;
    }

    public void setFamily_photo(String family_photo) {
        this.family_photo = family_photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getNative_parish() {
        return native_parish;
    }

    public void setNative_parish(String native_parish) {
        this.native_parish = native_parish;
    }

    public String getPres_email() {
        return pres_email;
    }

    public void setPres_email(String pres_email) {
        this.pres_email = pres_email;
    }

    public String getPres_phone() {
        return pres_phone;
    }

    public void setPres_phone(String pres_phone) {
        this.pres_phone = pres_phone;
    }
}
