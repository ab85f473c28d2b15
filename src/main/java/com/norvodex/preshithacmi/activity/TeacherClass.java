package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A catechism class: class, section (division) and language (medium). Gson fills it from the
 * teacher's class list; it travels to the lesson, roll and download screens as the Parcelable
 * extra "extra_object". The JSON key "class" is a Java keyword, so the field takes another name.
 */
public class TeacherClass implements Parcelable {

    @SerializedName("class")
    private String teacherClass;

    @SerializedName("section")
    private String section;

    @SerializedName("lang")
    private String lang;

    public TeacherClass() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TeacherClass(Parcel in) {
        teacherClass = in.readString();
        section = in.readString();
        lang = in.readString();
    }

    public static final Creator<TeacherClass> CREATOR = new Creator<TeacherClass>() {
        @Override
        public TeacherClass createFromParcel(Parcel in) {
            return new TeacherClass(in);
        }

        @Override
        public TeacherClass[] newArray(int size) {
            return new TeacherClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(teacherClass);
        parcel.writeString(section);
        parcel.writeString(lang);
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
