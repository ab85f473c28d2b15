/*
 * A plain holder for one member's ids and name, plus the check state of that member's row;
 * everything is set through setters.
 */
package com.norvodex.preshithacmi.activity;

/**
 * One member who can be registered for an event; checked is the row's check box.
 */
public class Member {

    /**
     * The ids are kept as the strings the caller sets; nothing here parses or checks them.
     */
    private String user_id;
    private String member_id;
    private String parish_id;
    private String diocese_id;
    private String registered_id;
    private String name;
    /**
     * Starts false, so a new Member is unchecked until setChecked(true) is called.
     */
    private boolean checked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getParish_id() {
        return parish_id;
    }

    public void setParish_id(String parish_id) {
        this.parish_id = parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getRegistered_id() {
        return registered_id;
    }

    public void setRegistered_id(String registered_id) {
        this.registered_id = registered_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
