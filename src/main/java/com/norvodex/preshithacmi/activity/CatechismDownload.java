/*
 * Describes one downloadable catechism document. Gson fills it from JSON under the serialized
 * names, and it is passed between Android components as a Parcelable. Five strings and an expanded
 * flag are written and read in one fixed order.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CatechismDownload implements Parcelable {

    @SerializedName("title")
    String title;

    @SerializedName("category")
    String category;

    /**
     * The JSON key "class" is mapped onto teacherClass because class is a reserved word in Java.
     */
    @SerializedName("class")
    String teacherClass;

    @SerializedName("medium")
    String medium;

    @SerializedName("doc")
    String doc;

    /**
     * Row state switched with setExpanded; it is parcelled along with the data fields, so it
     * survives being passed between components.
     */
    private boolean expanded;

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A field added to one
     * method has to be added at the same position in the other, or every later value shifts.
     */
    protected CatechismDownload(Parcel in) {
        title = in.readString();
        category = in.readString();
        teacherClass = in.readString();
        medium = in.readString();
        doc = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        expanded = in.readByte() != 0;
    }

    public static final Creator<CatechismDownload> CREATOR = new Creator<CatechismDownload>() {
        @Override
        public CatechismDownload createFromParcel(Parcel in) {
            return new CatechismDownload(in);
        }

        @Override
        public CatechismDownload[] newArray(int size) {
            return new CatechismDownload[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(category);
        parcel.writeString(teacherClass);
        parcel.writeString(medium);
        parcel.writeString(doc);
        parcel.writeByte((byte) (expanded ? 1 : 0));
    }
}
