/*
 * Plain holder for three strings, feastDay, priestName and Phone, each with a getter and setter.
 * feastDay is kept as an unparsed string, and nothing is validated.
 */
package com.norvodex.preshithacmi.activity;

public class feast {
    String feastDay,priestName,Phone;

    public String getFeastDay() {
        return feastDay;
    }

    public void setFeastDay(String feastDay) {
        this.feastDay = feastDay;
    }

    public String getPriestName() {
        return priestName;
    }

    public void setPriestName(String priestName) {
        this.priestName = priestName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
