/*
 * Plain holder filled through setters. Which kind of row it is depends only on members. A null
 * members marks the closing row, which uses nonmembers, remarks and notes. Any non-null value,
 * even an empty string, makes it a member row.
 */
package com.norvodex.preshithacmi.activity;

/**
 * One row under a service: a member with contacts, or the closing row with non-members,
 * remarks and notes.
 */
public class ServicesScheduleModel {

    /**
     * Null is the marker for the closing row, so a member row must set this to a non-null value.
     */
    private String members;
    private String membersphone;
    /**
     * May contain spaces. ServicesScheduleAdapter encodes them as %20 before loading.
     */
    private String membersphoto;
    private String membersemail;
    /**
     * This field and the two below are read only for the closing row.
     */
    private String nonmembers;
    private String remarks;
    private String notes;

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMembersphone() {
        return membersphone;
    }

    public void setMembersphone(String membersphone) {
        this.membersphone = membersphone;
    }

    public String getMembersphoto() {
        return membersphoto;
    }

    public void setMembersphoto(String membersphoto) {
        this.membersphoto = membersphoto;
    }

    public String getMembersemail() {
        return membersemail;
    }

    public void setMembersemail(String membersemail) {
        this.membersemail = membersemail;
    }

    public String getNonmembers() {
        return nonmembers;
    }

    public void setNonmembers(String nonmembers) {
        this.nonmembers = nonmembers;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
