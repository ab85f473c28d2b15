/*
 * Holds the fields of one event or person record, each read and written through its own getter and
 * setter, with no logic beyond storing values. Every field is a String except isSelected, a
 * Boolean that starts as false. Some names differ only in case, such as Title and title, and these
 * are separate fields with separate accessors.
 */
package com.norvodex.preshithacmi.activity;

public class WEventDetails {
    private String email;
    private String phone;
    private String id;
    private String designation;
    /**
     * Time and Title are capitalised fields. Title is read through getTitle and is separate from
     * the lower-case title further down.
     */
    private String Time;
    private String Title;
    private String date;
    private String desc;
    private String imageUrl;
    /**
     * A boxed Boolean: setSelected(null) is accepted, and unboxing the result of getSelected then
     * throws a NullPointerException.
     */
    private Boolean isSelected = false;
    private String familyName;
    private String firstName;
    private String fatherName;
    private String motherName;
    private String presAdr;
    private String parishName;
    private String diocName;
    private String spouseName;
    private String familySpName;
    private String spFatherName;
    private String spMotherName;
    private String spAddr;
    private String spNatPar;
    private String spDio;
    private String attachment;
    private String nonMember;

    private String profile;

    public String getEmail() {
        return email;
    }

    /**
     * The setters store the value as given, with no check for null, format or length; setEmail
     * accepts any text.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * phone is a String, so leading zeros and a "+" prefix survive exactly as set.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The URL is kept as plain text; nothing here parses or checks it.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Package-private, so only code in this package can create an instance with new.
     */
    WEventDetails() {

    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherName() {
        return this.fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getPresAdr() {
        return presAdr;
    }

    public void setPresAdr(String presAdr) {
        this.presAdr = presAdr;
    }

    /**
     * parishName and diocName hold names; the matching ids are kept separately in parish_id and
     * diocese_id further down.
     */
    public String getParishName() {
        return parishName;
    }

    public void setParishName(String parishName) {
        this.parishName = parishName;
    }

    public String getDiocName() {
        return diocName;
    }

    public void setDiocName(String diocName) {
        this.diocName = diocName;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getFamilySpName() {
        return familySpName;
    }

    public void setFamilySpName(String familySpName) {
        this.familySpName = familySpName;
    }

    public String getSpFatherName() {
        return spFatherName;
    }

    public void setSpFatherName(String spFatherName) {
        this.spFatherName = spFatherName;
    }

    public String getSpMotherName() {
        return spMotherName;
    }

    /**
     * Sets the spouse's mother, not motherName.
     */
    public void setSpMotherName(String spMotherName) {
        this.spMotherName = spMotherName;
    }

    public String getSpAddr() {
        return spAddr;
    }

    public void setSpAddr(String spAddr) {
        this.spAddr = spAddr;
    }

    public String getSpNatPar() {
        return spNatPar;
    }

    public void setSpNatPar(String spNatPar) {
        this.spNatPar = spNatPar;
    }

    public String getSpDio() {
        return spDio;
    }

    public void setSpDio(String spDio) {
        this.spDio = spDio;
    }

    /**
     * nonMember is stored as a String, so any test on it must compare text rather than read a
     * boolean.
     */
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return this.attachment;
    }

    public void setNonMember(String nonMember) {
        this.nonMember = nonMember;
    }
    public String getNonMember() {
        return this.nonMember;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
    
    /**
     * The a_, m_ and t_ prefixes each come with a set of seating, f_wheeler and t_wheeler strings
     * that have their own getters and setters; a setter in one set never touches the others.
     */
    private String a_seating;

    public String getA_seating() {
        return a_seating;
    }

    public void setA_seating(String a_seating) {
        this.a_seating = a_seating;
    }

    private String a_f_wheeler;
    private String a_t_wheeler;

    public String getA_f_wheeler() {
        return a_f_wheeler;
    }

    public void setA_f_wheeler(String a_f_wheeler) {
        this.a_f_wheeler = a_f_wheeler;
    }

    public String getA_t_wheeler() {
        return a_t_wheeler;
    }

    public void setA_t_wheeler(String a_t_wheeler) {
        this.a_t_wheeler = a_t_wheeler;
    }

    private String m_seating;
    private String m_f_wheeler;

    public String getM_seating() {
        return m_seating;
    }

    public void setM_seating(String m_seating) {
        this.m_seating = m_seating;
    }

    public String getM_f_wheeler() {
        return m_f_wheeler;
    }

    public void setM_f_wheeler(String m_f_wheeler) {
        this.m_f_wheeler = m_f_wheeler;
    }

    public String getM_t_wheeler() {
        return m_t_wheeler;
    }

    public void setM_t_wheeler(String m_t_wheeler) {
        this.m_t_wheeler = m_t_wheeler;
    }

    /**
     * Declared after its accessors, which Java allows; it belongs with the m_ set above.
     */
    private String m_t_wheeler;

    /**
     * A second title field, distinct from Title. setEventTitle and getEventTitle use this one, and
     * getTitle and setTitle use the other, so a value set through one pair is not seen through the
     * other.
     */
    private String title;

    public void setEventTitle(String title) {
        this.title = title;
    }

    public String getEventTitle() {
        return this.title;
    }

    /**
     * The ids are held as strings, so no parsing happens here and any value, even a non-number, is
     * kept.
     */
    private String parish_id;
    private String family_id;
    private String diocese_id;
    private String cal_id;
    private String parentId;

    public String getParish_id() {
        return parish_id;
    }

    public void setParish_id(String parish_id) {
        this.parish_id = parish_id;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getCal_id() {
        return cal_id;
    }

    public void setCal_id(String cal_id) {
        this.cal_id = cal_id;
    }

    /**
     * parentId drops the underscore style of the ids above; its accessors are setParentId and
     * getParentId.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    private String t_seating;

    private String t_f_wheeler;
    private String t_t_wheeler;

    public String getT_seating() {
        return t_seating;
    }

    public void setT_seating(String t_seating) {
        this.t_seating = t_seating;
    }

    public String getT_f_wheeler() {
        return t_f_wheeler;
    }

    public void setT_f_wheeler(String t_f_wheeler) {
        this.t_f_wheeler = t_f_wheeler;
    }

    public String getT_t_wheeler() {
        return t_t_wheeler;
    }

    public void setT_t_wheeler(String t_t_wheeler) {
        this.t_t_wheeler = t_t_wheeler;
    }

    /**
     * htype, hurl and HImage differ in case; HImage is reached through getHImage and setHImage.
     */
    private String htype;
    private String hurl;
    private String HImage;

    public String getHtype() {
        return htype;
    }

    public void setHtype(String htype) {
        this.htype = htype;
    }

    public String getHurl() {
        return hurl;
    }

    public void setHurl(String hurl) {
        this.hurl = hurl;
    }

    public String getHImage() {
        return HImage;
    }

    public void setHImage(String HImage) {
        this.HImage = HImage;
    }
}
