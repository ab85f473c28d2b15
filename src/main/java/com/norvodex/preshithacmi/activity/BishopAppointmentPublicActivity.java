/*
 * Shows one day's bishop appointments in an expandable list, fetched as a JSON array from
 * AppConfig.homeEventModel's URL with a date query parameter. The day is held in dateValue and its
 * dd-MM-yyyy string in date; the arrow buttons, the date picker, onSync and every status change
 * all rebuild that URL and call GetSEvents, which rebuilds the list. One array element may instead
 * describe a button that opens AppointmentActivity; it is stored in that activity's static
 * selectedAppointment. Status, delete, archive and decline actions each confirm in a dialog and
 * then send a GET to a URL carried by the appointment. SMS, mail and call helpers hand the
 * contact's details to other apps.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class BishopAppointmentPublicActivity extends BaseLoginActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private Button appointmentBtn;
    ExpandableListView appointmentList;
    BishopAppointmentPublicAdapter bishopAppontmentsListAdapter;
    /**
     * The day being shown, changed in place by the arrow buttons and the date picker; its date
     * fields stay in step with the date string.
     */
    private Calendar dateValue;
    /**
     * dd-MM-yyyy form of dateValue, used both as the label text and as the date value appended to
     * every list request.
     */
    private String date;
    private TextView dateTxt;
    private View leftEventBtn;
    private View rightEventBtn;
    private View noEntry;
    /**
     * Reused for every load: each successful response clears it first, and each new adapter is
     * built on this same list.
     */
    ArrayList<Appointment> mAppointments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bishop_appointment_public);
        appointmentBtn = findViewById(R.id.apppointmentBtn);
        noEntry = findViewById(R.id.view_no_entry);

                // The shared progress dialog is shown before the first request; the success and
                // error handlers of each request are where it is hidden again.
                pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();

        mAppointments = new ArrayList<>();
        appointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BishopAppointmentPublicActivity.this, AppointmentActivity.class);
                startActivity(intent);
            }
        });

        appointmentList = findViewById(R.id.eventListView);
        // Runs before the group expands or collapses, so an expanded group is about to close and
        // gets the down icon. Returning false lets the list do its default expand or collapse.
        appointmentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if(expandableListView.isGroupExpanded(i))
                    ((ImageView)view.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);
                else
                    ((ImageView)view.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);
                return false;
            }
        });
        // Clears the built-in group arrow, since each group row flips its own dropDownImage
        // instead.
        appointmentList.setGroupIndicator(null);
        appointmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        // Starts at the current day; this value seeds both the label and the first request.
        dateValue = Calendar.getInstance();
        leftEventBtn = findViewById(R.id.leftdetailsBtn);
        rightEventBtn = findViewById(R.id.rightdetailsBtn);
        dateTxt = findViewById(R.id.dateLblDetail);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(dateValue.getTime());
        dateTxt.setText(date);

        dateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // Calendar is lenient by default, so day 1 minus one becomes day 0 and is normalised to
        // the last day of the previous month, with month and year following.
        leftEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentDate = dateValue.get(Calendar.DATE);
                dateValue.set(Calendar.DATE, currentDate-1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                date = dateFormat.format(dateValue.getTime());
                dateTxt.setText(date);
                pDialog.show();
                GetSEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
            }
        });

        rightEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentDate = dateValue.get(Calendar.DATE);
                // The same rollover applies forward: the last day of a month plus one becomes day
                // 1 of the next month.
                dateValue.set(Calendar.DATE, currentDate+1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                date = dateFormat.format(dateValue.getTime());
                dateTxt.setText(date);
                pDialog.show();
                GetSEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
            }
        });



        // First load for today; the progress dialog shown above stays up until this request
        // finishes or fails.
        GetSEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
    }

    @Override
    public void onSync() {
        // Reloads whichever day is currently selected, not necessarily today.
        GetSEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Hands the appointment and its edit URL to AddAppointmentActivity through static fields, set
     * before startActivity so they hold this appointment when that screen starts.
     */
    public void EditMethod(Appointment appointment){
        Intent intent = new Intent(this, AddAppointmentActivity.class);
        AddAppointmentActivity.selectedAppointment = appointment;
        AddAppointmentActivity.addAppointmentURL = appointment.editActionURL;
        startActivity(intent);
    }
    /**
     * Asks for confirmation with the appointment's own title and prompt text; only Yes sends the
     * status URL through UpdateStatus, while No just closes the dialog. runOnUiThread lets this be
     * called from any thread.
     */
    public void StatusMethod(Appointment appointment){
        final Appointment appointment1=appointment;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) means back or an outside tap cannot dismiss it; one of the
                // two buttons must be chosen.
                new AlertDialog.Builder(BishopAppointmentPublicActivity.this)
                        .setTitle(appointment1.getTitle())
                        .setMessage(appointment1.getPopText())
                        .setCancelable(false)
                        .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment1.getStatusURL());
                            }
                        })
                        .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });

    }
    /**
     * Same confirm-then-request flow as StatusMethod, using the appointment's delete texts and
     * delete URL.
     */
    public void DeleteMethod(Appointment appointment){
        final Appointment appointment1=appointment;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BishopAppointmentPublicActivity.this)
                        .setTitle(appointment1.getDeletetext())
                        .setMessage(appointment1.getPopdeletetext())
                        .setCancelable(false)
                        .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment1.getDeleteurl());
                            }
                        })
                        .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }
    /**
     * Same confirm-then-request flow, using the archive texts and archive URL.
     */
    public void ArchiveMethod(Appointment appointment){
        final Appointment appointment1=appointment;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BishopAppointmentPublicActivity.this)
                        .setTitle(appointment1.getArchivetext())
                        .setMessage(appointment1.getPoparchivetext())
                        .setCancelable(false)
                        .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment1.getArchiveurl());
                            }
                        })
                        .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }
    /**
     * Same confirm-then-request flow, using the decline texts and decline URL.
     */
    public void DeclineMethod(Appointment appointment){
        final Appointment appointment1=appointment;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BishopAppointmentPublicActivity.this)
                        .setTitle(appointment1.getDeclineText())
                        .setMessage(appointment1.getPopdeclineText())
                        .setCancelable(false)
                        .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UpdateStatus(appointment1.getDeclineURL());
                            }
                        })
                        .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Shared key between setDate's showDialog call and onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;

    /**
     * showDialog creates the dialog through onCreateDialog only the first time this id is
     * requested and reuses it afterwards, so the picker's starting date is taken from dateValue at
     * that first opening.
     */
    public void setDate(View view) {
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_DIALOG_ID) {
            // DatePickerDialog takes a zero-based month, matching Calendar.MONTH directly.
            DatePickerDialog datePickerDialog =  new DatePickerDialog(this,
                    myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
            // The picker reports a zero-based month; adding 1 here and subtracting 1 in showDate
            // cancels out, so a picked March arrives as 2, is passed as 3 and is stored back as 2.
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };


    /**
     * Sets day, month and year on the shared calendar, then refreshes the label and reloads the
     * list exactly as the arrow buttons do.
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(Calendar.DATE,day);
        dateValue.set(Calendar.MONTH, month-1);
        dateValue.set(Calendar.YEAR, year);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(dateValue.getTime());
        dateTxt.setText(date);
        pDialog.show();

        GetSEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
    }

    @Override
    public void onResume(){
        super.onResume();
        // HomeActivitiy.isLogoutClick is a static flag; when it is set, returning to this screen
        // closes it at once through onBackPressed, which finishes the activity.
        if(HomeActivitiy.isLogoutClick){
            onBackPressed();
        }
    }
    /**
     * Sends a GET to the given action URL and ignores the response body; success only triggers a
     * reload of the current day.
     */
    public void UpdateStatus(String URL){


        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {

                    // GetSEvents is asynchronous, so the line after it still notifies the current
                    // adapter; the reloaded data appears later, when GetSEvents installs a new
                    // adapter.
                    GetSEvents(AppConfig.homeEventModel.getURL()+"&date="+date);

                    bishopAppontmentsListAdapter.notifyDataSetChanged();



                } catch (Exception e) {
                    // Any exception here hides the progress dialog and shows a generic toast
                    // instead of the reloaded list.
                    e.printStackTrace();

                    pDialog.hide();
                    Toast.makeText(getApplicationContext(),
                            "No data found.  Please try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the message is logged and shown in a toast, and the
                // progress dialog is hidden, with the list left as it was.
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the list for one URL. Each element of the JSON array is either an object with an
     * appointment key, which configures the button to AppointmentActivity, or a flat appointment
     * record. The list is rebuilt from scratch and a new adapter is set on each response.
     */
    void GetSEvents(String url) {
        // The empty-state view is hidden at the start of every load and shown again only if the
        // finished list is empty.
        noEntry.setVisibility(View.GONE);


        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Sevents Response: " + response.toString());

                // Clearing on the response, not on the request, keeps the old rows in the list
                // until new data has arrived.
                mAppointments.clear();

                try {
                    JSONArray events = new JSONArray(response);
                    for (int i=0; i<events.length(); i++) {
                        Appointment appointment = new Appointment();
                        JSONObject event = (JSONObject) events.get(i);
                        // optJSONObject and optString return null or an empty string rather than
                        // throwing, so a malformed appointment entry only yields a blank button
                        // title.
                        if(event.has("appointment")) {
                            JSONObject appointmentJsonObject = event.optJSONObject("appointment");

                            appointmentBtn.setVisibility(View.VISIBLE);
                            // The static model is created once and then overwritten on each load,
                            // so AppointmentActivity sees the latest url and title.
                            if (AppointmentActivity.selectedAppointment == null) {
                                AppointmentActivity.selectedAppointment = new HomeEventModel();
                            }

                            AppointmentActivity.selectedAppointment.setURL(appointmentJsonObject.optString("url"));
                            AppointmentActivity.selectedAppointment.setName(appointmentJsonObject.optString("title"));

                            appointmentBtn.setText(AppointmentActivity.selectedAppointment.getName());
                        }
                        else {
                            // A button made visible by an earlier element in this array, or by an
                            // earlier load, stays visible; otherwise it is hidden.
                            if (appointmentBtn.getVisibility() != View.VISIBLE)
                                appointmentBtn.setVisibility(View.GONE);


                            // optString gives an empty string for any missing key, so each field
                            // is always set.
                            appointment.setFull_date(event.optString("full_date"));
                            appointment.setFrom(event.optString("from"));
                            appointment.setTo(event.optString("to"));
                            appointment.setType(event.optString("type"));
                            appointment.setTitle(event.optString("title"));
                            appointment.setLocation(event.optString("location"));
                            appointment.setBishop(event.optString("bishop"));
                            appointment.setStatus(event.optString("status"));
                            appointment.setTime(event.optString("time"));
                            appointment.setDate(event.optString("date"));
                            appointment.setNotes(event.optString("notes"));
                            appointment.setRemarks(event.optString("remarks"));
                            appointment.setContact_person(event.optString("contact_person"));
                            appointment.setContact_person_email(event.optString("contact_person_email"));
                            appointment.setContact_person_phone(event.optString("contact_person_phone"));

                            // getString throws if title is absent, which aborts the loop and goes
                            // to the catch below with only the rows parsed so far; a present but
                            // empty title just skips the row.
                            if (!event.getString("title").isEmpty()) {
                                mAppointments.add(appointment);
                            }
                        }
                    }
                    if(appointmentBtn.getVisibility() == View.GONE){

                        // 80dp bottom margin for the list, converted to pixels
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                        // The cast requires the list's parent to be a RelativeLayout. On a screen
                        // with density 2.0, 80dp becomes 160 pixels; only the bottom margin
                        // changes.
                        RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) appointmentList.getLayoutParams();
                        marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, px);
                        appointmentList.setLayoutParams(marginParams);

                    }

                    // Covers both an empty array and an array holding only the button element or
                    // rows with empty titles.
                    if (mAppointments.size() == 0) {
                        noEntry.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter is attached on every load rather than notifying the old one,
                    // which also resets the list's expanded groups.
                    bishopAppontmentsListAdapter = new BishopAppointmentPublicAdapter(BishopAppointmentPublicActivity.this, mAppointments);
                    appointmentList.setAdapter(bishopAppontmentsListAdapter);
                    pDialog.hide();



                    Log.v("req_sevent", "" + mAppointments.size());
                } catch (Exception e) {
                    // Even on a parse failure, whatever rows were collected before the failure are
                    // shown, and the empty-state view is shown when there are none.
                    if (mAppointments.size()==0) {
                        noEntry.setVisibility(View.VISIBLE);
                    }
                    bishopAppontmentsListAdapter = new BishopAppointmentPublicAdapter(BishopAppointmentPublicActivity.this, mAppointments);
                    appointmentList.setAdapter(bishopAppontmentsListAdapter);
                    e.printStackTrace();
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    /**
     * Opens an SMS composer addressed to the contact's phone with the app signature as the body.
     * From Android O it uses ACTION_SENDTO and first checks that some app can handle it, showing a
     * toast if none can.
     */
    public void sendSMS(Appointment appointmentModel){
        String signature = AppController.getInstance().getSignature();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String target="smsto: " + appointmentModel.getContact_person_phone();

            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(target));

            smsIntent.putExtra("sms_body",""+signature);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found",Toast.LENGTH_LONG).show();
            }
        }
        else {

            // On older versions the MMS-SMS MIME type and the address extra target messaging apps;
            // this path starts the intent without checking that a handler exists.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");       // This ensures only SMS apps respond
            sendIntent.putExtra("address", appointmentModel.getContact_person_phone());

            sendIntent.putExtra("sms_body",""+signature);

            startActivity(sendIntent);
        }


    }
    /**
     * Builds an email with an empty subject, the app signature as body and the contact's email as
     * the only recipient, then lets the user choose a mail app.
     */
    public void SendMail(Appointment appointmentModel){

// Launch the Mail app
       final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser mainly to apps that handle email messages.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT,AppController.getInstance().getSignature());
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {appointmentModel.getContact_person_email()});
        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
    }
    public void makeCall(Appointment appointmentModel){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+appointmentModel.getContact_person_phone()));
        // If CALL_PHONE is not granted, the permission is requested with request code 1; the
        // dialer opens either way.
        if (ActivityCompat.checkSelfPermission(BishopAppointmentPublicActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BishopAppointmentPublicActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }
        startActivity(callIntent);
    }
}
