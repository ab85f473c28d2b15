/*
 * Holds one parent row of the recurring-payment list: a title, a due date, a paid date, and the
 * child RecurringPaymentModel entries shown when the row expands. The activity gives each row
 * exactly one child. The class implements Parcelable, writing the three strings and then the child
 * list.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The Gson names map JSON keys to fields, while the activity fills the fields through the setters.
 */
public class RecurringPaymentCategoryModel implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("due_date")
    private String due_date;
    @SerializedName("paid_dt")
    private String paid_dt;

    /**
     * Starts as an empty list, so getItemDetail never returns null for a default-built object.
     * setItemDetail swaps in the caller's list instance.
     */
    public ArrayList<RecurringPaymentModel> itemDetail = new ArrayList<RecurringPaymentModel>();



    /**
     * Reads fields in exactly the order writeToParcel writes them: the three strings, then the
     * typed list. Changing one order without the other misreads every field after the change.
     */
    protected RecurringPaymentCategoryModel(Parcel in) {
        title = in.readString();
        due_date = in.readString();
        paid_dt = in.readString();

        itemDetail = in.createTypedArrayList(RecurringPaymentModel.CREATOR);
    }

    public static final Creator<RecurringPaymentCategoryModel> CREATOR = new Creator<RecurringPaymentCategoryModel>() {
        @Override
        public RecurringPaymentCategoryModel createFromParcel(Parcel in) {
            return new RecurringPaymentCategoryModel(in);
        }

        @Override
        public RecurringPaymentCategoryModel[] newArray(int size) {
            return new RecurringPaymentCategoryModel[size];
        }
    };

    public RecurringPaymentCategoryModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(due_date);
        dest.writeString(paid_dt);

        dest.writeTypedList(itemDetail);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getPaid_dt() {
        return paid_dt;
    }

    public void setPaid_dt(String paid_dt) {
        this.paid_dt = paid_dt;
    }

    public ArrayList<RecurringPaymentModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<RecurringPaymentModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
