package com.norvodex.preshithacmi.activity;

/**
 * A person row of the detail and priest lists, filled by hand. The fields are reused per list:
 * for example DetailPageActivity puts the phone number in dob. selected marks a row the user has
 * already contacted.
 */
public class Priest {

    private String name;
    private String dob;
    private String phone;
    private String desc;
    private String email;
    private String imageUrl;
    private String ripNote;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRipNote() {
        return ripNote;
    }

    public void setRipNote(String ripNote) {
        this.ripNote = ripNote;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
