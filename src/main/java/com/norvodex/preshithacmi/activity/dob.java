/*
 * Plain holder for three strings, dob, priestName and phone, each with a getter and setter.
 * Nothing is parsed or validated, so dob stays whatever string was set.
 */
package com.norvodex.preshithacmi.activity;

public class dob {
    String dob,priestName,phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPriestName() {
        return priestName;
    }

    public void setPriestName(String priestName) {
        this.priestName = priestName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
