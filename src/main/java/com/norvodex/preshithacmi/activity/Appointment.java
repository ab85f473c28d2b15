/*
 * Carries one appointment as plain strings, with no checks or conversions in any accessor. None of
 * the fields carries @SerializedName, so AppointmentActivity's Gson parse matches JSON keys to
 * these exact field names, while the hand-filled and form paths go through the setters. The action
 * texts and URLs have getters only, so they get their values from that reflective parse rather
 * than from callers. AppointmentActivity shows an action button only when the matching URL is
 * non-empty.
 */
package com.norvodex.preshithacmi.activity;

/**
 * One bishop's appointment. BishopAppointmentPublicActivity fills it by hand from the day's list
 * (contact_person, full_date, ...); AddAppointmentActivity fills the form fields (c_person,
 * dateEntry, ...) and sends them in its POST. The action texts and URLs are read by the
 * status/delete/archive/decline dialogs.
 */
public class Appointment {

    /**
     * The only public field and, like the action URLs, it has no setter. AppointmentActivity reads
     * it directly as the target of a row's Edit button and hides that button while it is null or
     * empty. Gson fills it only from a key spelled exactly editActionURL.
     */
    public String editActionURL;

    /**
     * These names double as the JSON keys Gson looks for. Renaming a field leaves it null after
     * parsing a reply that still uses the old key, and keys absent from a reply also leave their
     * fields null.
     */
    private String type, title, locationType, location, c_person, c_phone, c_email, dateEntry;
    private String startDate, startTime, seap, endTime, eeap, endDate, notes, remarks, editURL;
    private String full_date, from, to, bishop, status, time, date;
    private String contact_person, contact_person_email, contact_person_phone;
    /**
     * Label and URL pairs for the row actions: deletetext with deleteurl, archivetext with
     * archiveurl, declineText with declineURL, and statusURL with the status text. Each label
     * becomes a button's text, and the button is hidden when its URL is null or empty. For
     * example, an appointment with deleteurl "" shows no delete button whatever deletetext says.
     */
    private String popText, statusURL, deletetext, popdeletetext, deleteurl, archivetext, poparchivetext;
    private String archiveurl, declineText, popdeclineText, declineURL;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getC_person() {
        return c_person;
    }

    public void setC_person(String c_person) {
        this.c_person = c_person;
    }

    public String getC_phone() {
        return c_phone;
    }

    public void setC_phone(String c_phone) {
        this.c_phone = c_phone;
    }

    public String getC_email() {
        return c_email;
    }

    public void setC_email(String c_email) {
        this.c_email = c_email;
    }

    public String getDateEntry() {
        return dateEntry;
    }

    public void setDateEntry(String dateEntry) {
        this.dateEntry = dateEntry;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSeap() {
        return seap;
    }

    public void setSeap(String seap) {
        this.seap = seap;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEeap() {
        return eeap;
    }

    public void setEeap(String eeap) {
        this.eeap = eeap;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * editURL has no setter either, so this returns whatever Gson put there. It is a separate
     * field from the public editActionURL that the Edit button uses.
     */
    public String getEditURL() {
        return editURL;
    }

    public String getFull_date() {
        return full_date;
    }

    public void setFull_date(String full_date) {
        this.full_date = full_date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBishop() {
        return bishop;
    }

    public void setBishop(String bishop) {
        this.bishop = bishop;
    }

    /**
     * Besides its own meaning, this is the label of the status button in AppointmentActivity's
     * rows, so a null status gives that button a blank label while statusURL is set.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getContact_person_email() {
        return contact_person_email;
    }

    public void setContact_person_email(String contact_person_email) {
        this.contact_person_email = contact_person_email;
    }

    public String getContact_person_phone() {
        return contact_person_phone;
    }

    public void setContact_person_phone(String contact_person_phone) {
        this.contact_person_phone = contact_person_phone;
    }

    public String getPopText() {
        return popText;
    }

    public String getStatusURL() {
        return statusURL;
    }

    public String getDeletetext() {
        return deletetext;
    }

    public String getPopdeletetext() {
        return popdeletetext;
    }

    public String getDeleteurl() {
        return deleteurl;
    }

    public String getArchivetext() {
        return archivetext;
    }

    public String getPoparchivetext() {
        return poparchivetext;
    }

    public String getArchiveurl() {
        return archiveurl;
    }

    public String getDeclineText() {
        return declineText;
    }

    public String getPopdeclineText() {
        return popdeclineText;
    }

    public String getDeclineURL() {
        return declineURL;
    }
}
