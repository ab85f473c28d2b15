package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One day-book item. Gson fills it from the day-book list and writes it as the add/edit POST
 * body; it travels to AddDayBookItemActivity as the Parcelable extra "item". The type is the
 * spinner position plus one, as text.
 */
public class DayBookModel implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("amount")
    private String amount;

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("date")
    private String date;

    public DayBookModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected DayBookModel(Parcel in) {
        id = in.readString();
        type = in.readString();
        amount = in.readString();
        remarks = in.readString();
        date = in.readString();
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeString(amount);
        parcel.writeString(remarks);
        parcel.writeString(date);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
