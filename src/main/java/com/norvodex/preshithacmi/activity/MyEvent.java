/*
 * Carries an event's ids, description, name, seat count and member ids, plus the details and
 * documents lists attached through setters. Parceling writes the six plain values in a fixed order
 * and leaves the two lists out.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One event open for registration, filled by hand from the event list. It travels to
 * EventPriestRegistrationActivity as the Parcelable extra "event"; the parcel carries its own
 * values and the member ids, not the details and documents lists.
 */
public class MyEvent implements Parcelable {

    private String sub_cat_id;
    private String group_id;
    private String description;
    private String sub_cat_name;
    private String avl_seat;
    /**
     * The only list that goes through the parcel; writeStringList writes null as a marker, and
     * createStringArrayList reads it back as null.
     */
    private List<String> memberIds;
    /**
     * This list and docs are not parcelled, so on a copy rebuilt from a Parcel getEventDetails and
     * getDocs return null.
     */
    private ArrayList<MyEventDetails> eventDetails;
    private ArrayList<MyEventDocument> docs;

    public MyEvent() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MyEvent(Parcel in) {
        // Reads the six values in the same order writeToParcel writes them, with the member id
        // list last.
        sub_cat_id = in.readString();
        group_id = in.readString();
        description = in.readString();
        sub_cat_name = in.readString();
        avl_seat = in.readString();
        memberIds = in.createStringArrayList();
    }

    public static final Creator<MyEvent> CREATOR = new Creator<MyEvent>() {
        @Override
        public MyEvent createFromParcel(Parcel in) {
            return new MyEvent(in);
        }

        @Override
        public MyEvent[] newArray(int size) {
            return new MyEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sub_cat_id);
        parcel.writeString(group_id);
        parcel.writeString(description);
        parcel.writeString(sub_cat_name);
        parcel.writeString(avl_seat);
        // The list goes last to match the constructor's last read; a new field must be added at
        // the same place in both methods.
        parcel.writeStringList(memberIds);
    }

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSub_cat_name() {
        return sub_cat_name;
    }

    public void setSub_cat_name(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public String getAvl_seat() {
        return avl_seat;
    }

    public void setAvl_seat(String avl_seat) {
        this.avl_seat = avl_seat;
    }

    /**
     * The caller's list is stored as it is, so later changes the caller makes to it show up here
     * and in the next parcel.
     */
    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public ArrayList<MyEventDetails> getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(ArrayList<MyEventDetails> eventDetails) {
        this.eventDetails = eventDetails;
    }

    public ArrayList<MyEventDocument> getDocs() {
        return docs;
    }

    public void setDocs(ArrayList<MyEventDocument> docs) {
        this.docs = docs;
    }
}
