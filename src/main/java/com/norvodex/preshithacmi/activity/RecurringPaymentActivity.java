/*
 * Shows the recurring payments for one chosen day in an expandable list, and offers actions on
 * each payment's registered contact. The day is held in dateValue, and its dd-MM-yyyy text is held
 * in date. onCreate, the arrow buttons, the date picker and onSync each set or reuse that day,
 * show the inherited pDialog and call loadRecurringPayments with the home event URL plus the date
 * and the encoded password. The Volley response replaces the list, stores the link behind the
 * manage-payments button and hides the dialog; a parse failure closes the screen. makeCall,
 * sendSMS and both SendMail overloads are public entry points that pass a model's number or
 * address to other apps through intents.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pDialog, password and the onSync hook are not declared here, so they come from BaseLoginActivity
 * or its ancestors. The activity itself is the click listener for both arrow buttons.
 */
public class RecurringPaymentActivity extends BaseLoginActivity implements View.OnClickListener {
    ImageView rightBtn, leftBtn;
    ExpandableListView detailList;
    TextView dateView;
    private View cvNoEntry;
    /**
     * The arrows, the picker and the initial load all change this one Calendar instance, so each
     * step starts from the day the previous step left behind.
     */
    private Calendar dateValue;

    private Button btnManagePayments;
    /**
     * Set from cal_url on each successful response. optString gives an empty string when the key
     * is absent, and the button click ignores an empty value.
     */
    private String managePaymentsUrl;

    /**
     * DatePicker reports a zero-based month, so one is added here and subtracted again in
     * showDate. Picking the third month arrives as 2, is passed on as 3 and is stored back as
     * Calendar month 2.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            showDate(year, month + 1, day);
        }
    };

    /**
     * The text form of dateValue, sent as the date query parameter and shown in the date label
     * after a response. It has to be reformatted every time dateValue changes, or the request
     * would ask for the old day.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurring_payments);
        btnManagePayments = (Button)findViewById(R.id.btn_manage_payments);

        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        dateView = (TextView) findViewById(R.id.dateLblDetail);
        cvNoEntry = findViewById(R.id.view_no_entry);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // onClick reads this tag to pick the forward direction.
        rightBtn.setTag(1);
        dateValue = Calendar.getInstance();
        btnManagePayments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // managePaymentsUrl stays null until a response arrives, so taps before the first
                // load do nothing.
                if(!TextUtils.isEmpty(managePaymentsUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(managePaymentsUrl));
                    startActivity(intent);
                }
            }
        });
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);

        // The first load uses the current day. The dialog shown next is hidden again by the
        // response or error listener.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        showDialog();


        loadRecurringPayments(AppConfig.homeEventModel.getURL() + "&date="+date+"&pwd=" + LoginActivity.encode(password));
    }


    /**
     * A new list is built on every response and handed to a new adapter, so entries from an
     * earlier day never carry over.
     */
    private ArrayList<RecurringPaymentCategoryModel> arrRecurringPayments;


    /**
     * Reloads the day already held in date, without changing dateValue.
     */
    @Override
    public void onSync()
    {
        pDialog.show();
        loadRecurringPayments(AppConfig.homeEventModel.getURL() + "&date=" + date + "&pwd=" + LoginActivity.encode(password));
    }



    /**
     * Opens an email chooser addressed to the model's email, but only when isValidEmail accepts
     * it; otherwise nothing happens. The subject depends on the home event name, checked for
     * Birthday, then Anniversary, then Feast, so a name containing both Birthday and Feast gets
     * the birthday greeting. Html.fromHtml turns any markup in the person's name into plain text.
     */
    public void SendMail(Priest model) {
       if(isValidEmail(model.getEmail())){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getEmail()});

        if (AppConfig.homeEventModel.getName().contains("Birthday")) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Birthday " + Html.fromHtml(model.getName()));
        } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Anniversary " + Html.fromHtml(model.getName()));
        } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Feast " + Html.fromHtml(model.getName()));
        } else {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        }

        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
        // If no activity can be started, the exception is caught and a toast is shown instead.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
      }
    }

    /**
     * 999 is the id that onCreateDialog answers with the date picker.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    /**
     * Builds the picker opened on the day in dateValue; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog datePicker = new DatePickerDialog(this,
                            myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));

            datePicker.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePicker;
        }
        return null;
    }

    /**
     * Month arrives one-based from the listener and is turned back into Calendar's zero-based form
     * before date is reformatted and the list is reloaded.
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month-1);
        dateValue.set(Calendar.YEAR, year);
        date= new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        pDialog.show();
        loadRecurringPayments(AppConfig.homeEventModel.getURL() + "&date=" + date + "&pwd=" + LoginActivity.encode(password));

    }

    /**
     * Null or empty text is rejected before the pattern is applied; anything else must match
     * Android's EMAIL_ADDRESS pattern in full.
     */
    public final boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target) || target.length() <= 0) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Several paths call this, so the check keeps an already visible dialog from being shown
     * again.
     */
    private void showDialog()
    {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog()
    {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Queues a GET for the given URL on the shared Volley queue under the tag
     * req_recurring_payments. Results arrive later on the listeners, so the list has not changed
     * yet when this method returns.
     */
    private void loadRecurringPayments(final String url) {

        String tag_string_req = "req_recurring_payments";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_recurring_payments", "Perish Response received");
                try {
                    // Any JSON or cast failure below jumps to the catch block. If the response has
                    // no data array, optJSONArray returns null and data.length() throws, which
                    // also ends up there.
                    JSONObject responseObj = new JSONObject(response);
                    managePaymentsUrl = responseObj.optString("cal_url");
                    JSONArray data = responseObj.optJSONArray("data");

                    RecurringPaymentCategoryModel recurringPayment;
                    RecurringPaymentModel recurringPaymentDetailModel;
                    arrRecurringPayments = new ArrayList<RecurringPaymentCategoryModel>();

                    // Each array element becomes one parent row with exactly one child. title,
                    // due_date and paid_dt go to both objects; the remaining keys go only to the
                    // child. Keys that are absent or JSON null are skipped, which leaves those
                    // fields null.
                    for (int i = 0; i < data.length(); i++) {
                        recurringPayment = new RecurringPaymentCategoryModel();
                        recurringPaymentDetailModel = new RecurringPaymentModel();
                        JSONObject dataDetail = (JSONObject) data.get(i);

                        if (!dataDetail.isNull("title")) {
                            recurringPayment.setTitle(dataDetail.getString("title"));
                            recurringPaymentDetailModel.setTitle(dataDetail.getString("title"));
                        }
                        if (!dataDetail.isNull("due_date")) {
                            recurringPayment.setDue_date(dataDetail.getString("due_date"));
                            recurringPaymentDetailModel.setDue_date(dataDetail.getString("due_date"));
                        }
                        if (!dataDetail.isNull("paid_amt")) {
                            recurringPaymentDetailModel.setPaid_amt(dataDetail.getString("paid_amt"));
                        }
                        if (!dataDetail.isNull("paid_dt")) {
                            recurringPayment.setPaid_dt(dataDetail.getString("paid_dt"));
                            recurringPaymentDetailModel.setPaid_dt(dataDetail.getString("paid_dt"));
                        }
                        if (!dataDetail.isNull("receipt")) {
                            recurringPaymentDetailModel.setReceipt(dataDetail.getString("receipt"));
                        }
                        if (!dataDetail.isNull("login_id")) {
                            recurringPaymentDetailModel.setLogin_id(dataDetail.getString("login_id"));
                        }
                        if (!dataDetail.isNull("pass_word")) {
                            recurringPaymentDetailModel.setPass_word(dataDetail.getString("pass_word"));
                        }
                        if (!dataDetail.isNull("reg_name")) {
                            recurringPaymentDetailModel.setReg_name(dataDetail.getString("reg_name"));
                        }
                        if (!dataDetail.isNull("reg_mobile")) {
                            recurringPaymentDetailModel.setReg_mobile(dataDetail.getString("reg_mobile"));
                        }
                        if (!dataDetail.isNull("reg_email")) {
                            recurringPaymentDetailModel.setReg_email(dataDetail.getString("reg_email"));
                        }
                        if (!dataDetail.isNull("login_url")) {
                            recurringPaymentDetailModel.setLogin_url(dataDetail.getString("login_url"));
                        }
                        ArrayList<RecurringPaymentModel> itemDetail = new ArrayList<>();
                        itemDetail.add(recurringPaymentDetailModel);
                        recurringPayment.setItemDetail(itemDetail);

                        arrRecurringPayments.add(recurringPayment);
                    }

                    // With zero entries the empty-state view is shown, otherwise it is hidden. The
                    // adapter is set in both cases, so an empty day also clears the old rows.
                    cvNoEntry.setVisibility(arrRecurringPayments.size() > 0 ? View.GONE : View.VISIBLE);
                    RecurringpaymentAdapter listAdapter = new RecurringpaymentAdapter(RecurringPaymentActivity.this, arrRecurringPayments);
                    detailList.setAdapter(listAdapter);

                    // The label is filled only after a response, so it always names the day whose
                    // data is now listed.
                    TextView tv=(TextView)findViewById(R.id.dateLblDetail);
                    tv.setText(date);
                    tv.setVisibility(View.VISIBLE);
                    hideDialog();
                } catch (Exception e) {
                    pDialog.hide();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No events today.", Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("req_recurring_payments", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Opens the dialer prefilled with the registered mobile number. When CALL_PHONE is not
     * granted, it asks for it with request code 1, but it starts the dialer at once without
     * waiting for the answer.
     */
    public void makeCall(RecurringPaymentModel model) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + model.getReg_mobile()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }
        startActivity(intent);
    }

    /**
     * Request code 1 is the one makeCall uses, and its result only shows a toast. Any other code
     * shows a prompt to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default: {
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    /**
     * Back simply closes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Steps the shown day by one and reloads. The tag is an Integer, and an Integer's hashCode is
     * its value, so a tag of 1 compares equal to 1.
     */
    @Override
    public void onClick(View v) {

        // the right button carries tag 1 and moves one day forward, the left one moves back
        if (v.getTag().hashCode() == 1) {
            // Calendar is lenient by default, so adding one to the last day of a month moves to
            // the first day of the next month, and subtracting one from day 1 moves to the last
            // day of the previous month.
            int day = dateValue.get(Calendar.DAY_OF_MONTH);

            dateValue.set(Calendar.DAY_OF_MONTH, day+1);

            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        } else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);

            dateValue.set(Calendar.DAY_OF_MONTH, day-1);

            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        showDialog();
        loadRecurringPayments(AppConfig.homeEventModel.getURL() + "&date="+date+"&pwd=" + LoginActivity.encode(password));
    }

    /**
     * Prefills an SMS to the registered mobile with the app signature as the body. On API 26 and
     * later it uses an smsto URI and shows a toast when no app can handle it. Older versions use
     * the MMS-SMS view intent, carry the number in the address extra and start it without that
     * check.
     */
    public void sendSMS(RecurringPaymentModel model) {
        String greeting = AppController.getInstance()
                .getSignature();
       if (android.os.Build.VERSION.SDK_INT >= 26) {
           Intent intent = null;
           intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + model.getReg_mobile()));
           // Add data to go in the text body
           intent.putExtra("sms_body", "" + greeting);// SMS body
           // Verify it resolves
           if (intent.resolveActivity(getPackageManager()) != null) {
                           startActivity(intent);
                       } else {
                           Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
                       }
       } else {
           Intent smsIntent = new Intent(Intent.ACTION_VIEW);
           smsIntent.setData(Uri.parse("smsto:"));
           smsIntent.setType("vnd.android-dir/mms-sms");
           smsIntent.putExtra("address", model.getReg_mobile());
           smsIntent.putExtra("sms_body", "" + greeting);
           startActivity(smsIntent);
       }



    }

    /**
     * Sends to reg_email without the isValidEmail check, with an empty subject and the app
     * signature as the body.
     */
    public void SendMail(RecurringPaymentModel model) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "" + AppController.getInstance().getSignature());
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getReg_email()});
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
}
