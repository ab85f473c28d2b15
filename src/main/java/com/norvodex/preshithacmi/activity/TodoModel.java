/*
 * Holds one task as four strings and lets it be passed between screens as a Parcelable.
 * writeToParcel writes id, title, remarks and date in that order. The Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One to-do task. Gson fills it from the day's list and writes it as the add/edit POST body; it
 * travels to AddTaskActivity as the Parcelable extra "todo".
 */
public class TodoModel implements Parcelable {

    /**
     * The serialized names match the field names, so the JSON keys stay the same even if a field
     * is renamed.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("date")
    private String date;

    /**
     * The no-argument constructor gives Gson and hand-built code an empty task whose fields are
     * filled through the setters.
     */
    public TodoModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        remarks = in.readString();
        date = in.readString();
    }

    /**
     * Android looks up CREATOR by name to rebuild a task from a Parcel. newArray only allocates an
     * array of the requested size.
     */
    public static final Creator<TodoModel> CREATOR = new Creator<TodoModel>() {
        @Override
        public TodoModel createFromParcel(Parcel in) {
            return new TodoModel(in);
        }

        @Override
        public TodoModel[] newArray(int size) {
            return new TodoModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there is nothing special to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this order, or any added field, must be made in the Parcel constructor
        // too, or values land in the wrong fields.
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(remarks);
        parcel.writeString(date);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
