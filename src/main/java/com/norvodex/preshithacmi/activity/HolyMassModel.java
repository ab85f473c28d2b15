/*
 * A Parcelable holder for a list of HolyMassTitle entries. Gson fills the list from a JSON "title"
 * array, and the Parcel constructor and writeToParcel move the list between components. Both sides
 * use the typed-list form, so what writeTypedList writes, createTypedArrayList reads back.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HolyMassModel implements Parcelable {

    @SerializedName("title")
    private ArrayList<HolyMassTitle> title;

    public static final Parcelable.Creator<HolyMassModel> CREATOR = new Parcelable.Creator<HolyMassModel>() {
        @Override
        public HolyMassModel createFromParcel(Parcel in) {
            return new HolyMassModel(in);
        }

        @Override
        public HolyMassModel[] newArray(int size) {
            return new HolyMassModel[size];
        }
    };

    protected HolyMassModel(Parcel in) {
        // A list written as null comes back as null, so getTitle can return null after a round
        // trip through a Parcel.
        title = in.createTypedArrayList(HolyMassTitle.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(title);
    }

    public ArrayList<HolyMassTitle> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<HolyMassTitle> title) {
        this.title = title;
    }
}
