package com.norvodex.preshithacmi.activity;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * One day-book item: a dated entry like a task (id, remarks, date), with a type and an amount.
 * Gson fills it from the day-book list and writes it as the add/edit POST body; it travels to
 * AddDayBookItemActivity as the Parcelable extra "item". The type is the spinner position plus
 * one, as text.
 */
public class DayBookModel extends TodoModel {

    @SerializedName("type")
    private String type;

    @SerializedName("amount")
    private String amount;

    public DayBookModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected DayBookModel(Parcel in) {
        super(in);
        type = in.readString();
        amount = in.readString();
    }

    public static final Creator<DayBookModel> CREATOR = new Creator<DayBookModel>() {
        @Override
        public DayBookModel createFromParcel(Parcel in) {
            return new DayBookModel(in);
        }

        @Override
        public DayBookModel[] newArray(int size) {
            return new DayBookModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(type);
        parcel.writeString(amount);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
