/*
 * Carries one child row of the catechism list: a name shown as the teacher, email and phone,
 * class, division and medium, two absence values, total and term marks, lesson and download
 * counts, and student and teacher image URLs. Gson fills it from JSON under the names given, and
 * CatechismAdapter reads it to bind a row. It is parcelled field by field so it can pass between
 * components.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CatechismModel implements Parcelable {

    @SerializedName("name")
    String name;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    @SerializedName("mclass")
    String mclass;

    @SerializedName("division")
    String division;

    @SerializedName("medium")
    String medium;

    @SerializedName("absent")
    String absent;

    @SerializedName("absent1")
    String absent1;

    @SerializedName("totalmarks")
    String totalmarks;

    @SerializedName("termmarks")
    String termmarks;

    /**
     * In CatechismAdapter the lesson card is shown only when this count is above zero; count_dwl
     * controls the download card the same way.
     */
    @SerializedName("count_lesson")
    int count_lesson;

    @SerializedName("count_dwl")
    int count_dwl;

    @SerializedName("studentImageUrl") // this is student image url
    String studentImageUrl;

    @SerializedName("teacherImageUrl")
    String teacherImageUrl;

    /**
     * Reads ten strings, then the two int counts, then the two image URLs. This must mirror
     * writeToParcel exactly, or values land in the wrong fields.
     */
    protected CatechismModel(Parcel in) {
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        mclass = in.readString();
        division = in.readString();
        medium = in.readString();
        absent = in.readString();
        absent1 = in.readString();
        totalmarks = in.readString();
        termmarks = in.readString();
        count_lesson = in.readInt();
        count_dwl = in.readInt();
        studentImageUrl = in.readString();
        teacherImageUrl = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR; newArray only
     * allocates an array of the requested size.
     */
    public static final Creator<CatechismModel> CREATOR = new Creator<CatechismModel>() {
        @Override
        public CatechismModel createFromParcel(Parcel in) {
            return new CatechismModel(in);
        }

        @Override
        public CatechismModel[] newArray(int size) {
            return new CatechismModel[size];
        }
    };

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public void setTeacherImageUrl(String teacherImageUrl) {
        this.teacherImageUrl = teacherImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMclass() {
        return mclass;
    }

    public void setMclass(String mclass) {
        this.mclass = mclass;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getAbsent1() {
        return absent1;
    }

    public void setAbsent1(String absent1) {
        this.absent1 = absent1;
    }

    public String getTotalmarks() {
        return totalmarks;
    }

    public void setTotalmarks(String totalmarks) {
        this.totalmarks = totalmarks;
    }

    public String getTermmarks() {
        return termmarks;
    }

    public void setTermmarks(String termmarks) {
        this.termmarks = termmarks;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public int getCount_lesson() {
        return count_lesson;
    }

    public void setCount_lesson(int count_lesson) {
        this.count_lesson = count_lesson;
    }

    public int getCount_dwl() {
        return count_dwl;
    }

    public void setCount_dwl(int count_dwl) {
        this.count_dwl = count_dwl;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(phone);
        parcel.writeString(mclass);
        parcel.writeString(division);
        parcel.writeString(medium);
        parcel.writeString(absent);
        parcel.writeString(absent1);
        parcel.writeString(totalmarks);
        parcel.writeString(termmarks);
        parcel.writeInt(count_lesson);
        parcel.writeInt(count_dwl);
        parcel.writeString(studentImageUrl);
        parcel.writeString(teacherImageUrl);
    }

    /**
     * This public no-arg constructor lets Gson and callers create instances. Keys missing from the
     * JSON keep Java defaults, null for strings and 0 for the counts, and a 0 count hides the
     * matching card.
     */
    public CatechismModel() {
    }
}
