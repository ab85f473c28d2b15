package com.norvodex.preshithacmi.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One student of a class roll, filled by Gson. It carries the class too, which the roll POST
 * sends back; value is "1" when the student is marked, else "0".
 */
public class TeacherRollClass extends TeacherClass {

    @SerializedName("weekday")
    private String weekday;

    @SerializedName("parish_id")
    private String parish_id;

    @SerializedName("diocese_id")
    private String diocese_id;

    @SerializedName("student_id")
    private String student_id;

    @SerializedName("name")
    private String name;

    @SerializedName("photo")
    private String photo;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("value")
    private String value;

    public String getWeekday() {
        return weekday;
    }

    public String getParish_id() {
        return parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
