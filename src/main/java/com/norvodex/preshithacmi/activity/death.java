/*
 * Plain holder for three strings, priesName, Phone and expDay, each with a getter and setter.
 * Values are stored and returned exactly as given, with no checks.
 */
package com.norvodex.preshithacmi.activity;

public class death {
    String priesName,Phone,expDay;

    public String getExpDay() {
        return expDay;
    }

    public void setExpDay(String expDay) {
        this.expDay = expDay;
    }

    public String getPriesName() {
        return priesName;
    }

    public void setPriesName(String priesName) {
        this.priesName = priesName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
