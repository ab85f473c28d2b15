/*
 * Carries one payment's details as eleven strings. These are the same title, due date and paid
 * date as its parent row, plus amount, receipt, login credentials, registrant name, mobile and
 * email, and a login URL. The class round-trips through Parcel and maps JSON keys with Gson names.
 * The activity reads reg_mobile for calls and SMS and reg_email for mail.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is a string, including the amount and the dates, so no number or date parsing
 * happens here. Fields stay null when the response lacks their key.
 */
public class RecurringPaymentModel implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("due_date")
    private String due_date;
    @SerializedName("paid_dt")
    private String paid_dt;
        @SerializedName("paid_amt")
        private String paid_amt;
    @SerializedName("receipt")
    private String receipt;
    @SerializedName("login_id")
    private String login_id;
    @SerializedName("pass_word")
    private String pass_word;
    @SerializedName("reg_name")
    private String reg_name;
    @SerializedName("reg_mobile")
    private String reg_mobile;
    @SerializedName("reg_email")
    private String reg_email;
    @SerializedName("login_url")
    private String login_url;


    /**
     * Reads must match writeToParcel one for one. Parcel strings carry no names, so swapping two
     * reads would silently put, say, reg_email into reg_mobile.
     */
    protected RecurringPaymentModel(Parcel in) {
        title = in.readString();
        due_date = in.readString();
        paid_dt = in.readString();
        paid_amt = in.readString();
        receipt = in.readString();
        login_id = in.readString();
        pass_word = in.readString();
        reg_name = in.readString();
        reg_mobile = in.readString();
        reg_email = in.readString();
        login_url = in.readString();
    }

    /**
     * The parent model's createTypedArrayList uses this CREATOR to rebuild each child.
     */
    public static final Creator<RecurringPaymentModel> CREATOR = new Creator<RecurringPaymentModel>() {
        @Override
        public RecurringPaymentModel createFromParcel(Parcel in) {
            return new RecurringPaymentModel(in);
        }

        @Override
        public RecurringPaymentModel[] newArray(int size) {
            return new RecurringPaymentModel[size];
        }
    };

    /**
     * The activity uses this constructor, then sets only the keys that are present in the
     * response.
     */
    public RecurringPaymentModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString handles null, and readString gives null back, so fields left unset stay null
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(due_date);
        dest.writeString(paid_dt);
        dest.writeString(paid_amt);
        dest.writeString(receipt);
        dest.writeString(login_id);
        dest.writeString(pass_word);
        dest.writeString(reg_name);
        dest.writeString(reg_mobile);
        dest.writeString(reg_email);
        dest.writeString(login_url);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getPaid_dt() {
        return paid_dt;
    }

    public void setPaid_dt(String paid_dt) {
        this.paid_dt = paid_dt;
    }

    public String getPaid_amt() {
        return paid_amt;
    }

    public void setPaid_amt(String paid_amt) {
        this.paid_amt = paid_amt;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getPass_word() {
        return pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public String getReg_name() {
        return reg_name;
    }

    public void setReg_name(String reg_name) {
        this.reg_name = reg_name;
    }

    public String getReg_mobile() {
        return reg_mobile;
    }

    public void setReg_mobile(String reg_mobile) {
        this.reg_mobile = reg_mobile;
    }

    public String getReg_email() {
        return reg_email;
    }

    public void setReg_email(String reg_email) {
        this.reg_email = reg_email;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }
}
