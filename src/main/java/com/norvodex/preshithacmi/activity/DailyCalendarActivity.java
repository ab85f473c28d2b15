/*
 * Shows one day's calendar entries for the current home tile in an expandable list and lets the
 * user move between days and reach an entry's contact person. The selected day lives in dateValue,
 * and its dd-MM-yyyy text lives in date. Every path that changes the day (the arrow buttons, the
 * date picker, tagged views via onClick, onSync) formats date and calls LoadEvents with
 * AppConfig.homeEventModel's URL plus "&date=". LoadEvents fetches JSON with Volley, turns each
 * array-valued key into a titled group of entries, and swaps in a fresh adapter, toggling the
 * progress dialog pDialog inherited from BaseLoginActivity. SendMail, makeCall and sendSMS hand an
 * entry's contact details to other apps.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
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
import com.google.gson.Gson;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick below handles any view whose listener is this activity, and it reads the view's tag to
 * pick the step direction.
 */
public class DailyCalendarActivity extends BaseLoginActivity implements View.OnClickListener{
    private Context context;

    ExpandableListView detailList;
    private View cvNoEntry;
    HashMap<String,Boolean> localPriests;
    ArrayList<Priest> priests;
    private ArrayList<DailyCalendarGroup> arrDailyCalendars;
    private DailyCalendarAdapter adapter;

    ImageView leftEventBtn,rightEventBtn;
    private TextView dateTxt;
    /**
     * The single source of the shown day; all navigation edits this Calendar in place and relies
     * on its lenient field handling to cross month and year boundaries.
     */
    private Calendar dateValue;

    String date;
    // The tile this screen serves; a group icon tap replaces AppConfig.homeEventModel with a
    // sub-menu, so it is put back when the user returns here.
    private final HomeEventModel homeMenu = AppConfig.homeEventModel;

    @Override
    protected void onResume() {
        // Every load URL reads AppConfig.homeEventModel, so restoring it before any reload keeps
        // requests on this screen's tile rather than a sub-menu's.
        super.onResume();
        AppConfig.homeEventModel = homeMenu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_calendar_list);

        context=this;

        detailList=(ExpandableListView)findViewById(R.id.detaillistview);
        cvNoEntry=findViewById(R.id.view_no_entry);
        dateValue=Calendar.getInstance();

        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        // Shows the progress dialog before the first load at the end of onCreate; LoadEvents hides
        // it on success or failure.
        showDialog();

        priests=new ArrayList<Priest>();

        leftEventBtn=(ImageView)findViewById(R.id.leftdetailsBtn);
        rightEventBtn=(ImageView)findViewById(R.id.rightdetailsBtn);
        dateTxt=(TextView)findViewById(R.id.dateLblDetail);

        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        dateTxt.setText(date);
        dateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(view);
            }
        });

        leftEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracting from the day lets Calendar roll over: on day 1, setting day 0 yields
                // the last day of the previous month, with the month and year following.
                int day = dateValue.get(Calendar.DAY_OF_MONTH);
                dateValue.set(Calendar.DAY_OF_MONTH, day-1);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                pDialog.show();

                // The date goes on the end of the tile URL with a leading "&", after whatever text
                // that URL already has.
                LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
            }});

        rightEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day = dateValue.get(Calendar.DAY_OF_MONTH);
                // This is the same rollover in the other direction: one past the month's last day
                // becomes day 1 of the next month.
                dateValue.set(Calendar.DAY_OF_MONTH, day+1);
                date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
                dateTxt.setText(date);
                pDialog.show();

                LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
            }});

        // Initial load for today; the arrows and the picker issue every later load.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    @Override
    public void onSync() {
        // Reloads the day already shown without moving dateValue.
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }
    //open mail client
    public void SendMail(DailyCalendarChild child){
        // An empty, null or malformed address makes the method return without any feedback.
        if(isValidEmail(child.getContact_person_email())) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{child.getContact_person_email()});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, " ");

            try {
                // The chooser lets the user pick among mail apps; if nothing can handle the
                // intent, the catch shows a toast instead of crashing.
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setDate(View view) {
        // 999 is the id onCreateDialog builds the date picker for. Activity keeps the dialog it
        // built for an id, so later taps reopen that same picker instead of rebuilding it.
        showDialog(999);
    }

    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int month, int day) {
            // DatePicker months count from 0. Adding 1 here and subtracting it in showDate stores
            // the same value, so picking March arrives as 2, is passed as 3, and is stored back as
            // 2.
            showDate(year, month+1, day);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker opens on the day currently held in dateValue.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener,  dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = datePickerDialog.getDatePicker();
            dp.setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        // Ids other than 999 get no dialog.
        return null;
    }

    /**
     * Writes the picked day into dateValue, then refreshes the label and reloads just as the arrow
     * buttons do.
     */
    private void showDate(int year, int month, int day) {
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        dateTxt.setText(date);
        pDialog.show();

        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    public final boolean isValidEmail(String target) {
        // TextUtils.isEmpty is already true for null and for length 0, so null never reaches the
        // matcher.
        if (TextUtils.isEmpty(target) || target.length() == 0 ) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void showDialog() {
        // The check keeps a repeated call from showing a dialog that is already up.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches one day's entries from url and rebuilds the list from them. The result replaces
     * arrDailyCalendars and the adapter wholesale, so nothing from the previous day carries over.
     */
    private void LoadEvents(String url){
        priests.clear();
        StringRequest dailyCalendarReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response.toString());

                try {
                    // Expected shape: each key whose value is an array holding one inner array of
                    // entry objects. For {"Mass":[[{..},{..}]],"note":"x"} the loop builds one
                    // group titled Mass with two entries and skips note because it is not an
                    // array.
                    JSONObject obj= new org.json.JSONObject(response);

                    Iterator<?> keys = obj.keys();
                    arrDailyCalendars=new ArrayList<>();

                    // A response object with no keys leaves the list empty and shows the no-entry
                    // view.
                    while (keys.hasNext()) {
                        String key = (String)keys.next();
                        // Only exact JSONArray values count; strings, numbers and nested objects
                        // under a key are ignored.
                        if (obj.get(key).getClass()== JSONArray.class){
                            DailyCalendarGroup group = new DailyCalendarGroup();
                            group.setTitle(key);

                            String value = obj.get(key).toString();
                            JSONArray jab = new JSONArray(value);
                            // An outer array that is empty, or whose first element is not an
                            // array, throws JSONException and lands in the catch, which closes the
                            // screen.
                            JSONArray jaLs = jab.getJSONArray(0);
                            ArrayList<DailyCalendarChild> arrEventList = new ArrayList<DailyCalendarChild>();

                            if(jaLs.length()>0) {
                                for (int j = 0; j < jaLs.length(); j++) {
                                    Gson gson = new Gson();
                                    // Gson maps each entry object's fields onto DailyCalendarChild
                                    // by name.
                                    DailyCalendarChild child = gson.fromJson(jaLs.get(j).toString(), DailyCalendarChild.class);
                                    arrEventList.add(child);
                                }
                            }
                            group.setCalendarEntry(arrEventList);
                            // Groups whose inner array is empty are dropped, so a day with only
                            // empty categories shows the no-entry view.
                            if(arrEventList.size()>0) arrDailyCalendars.add(group);
                        }
                    }

                    if(arrDailyCalendars.size()>0){
                        cvNoEntry.setVisibility(View.GONE);
                    }
                    else cvNoEntry.setVisibility(View.VISIBLE);

                    // Building a new adapter on every load is how the list switches to the new
                    // day's groups.
                    adapter=new DailyCalendarAdapter(DailyCalendarActivity.this,arrDailyCalendars);
                    detailList.setAdapter(adapter);
                    hideDialog();

                }
                catch (JSONException e)
                {
                    pDialog.hide();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "No events today.", Toast.LENGTH_LONG).show();
                    // A malformed response closes the activity after the toast, returning the user
                    // to the previous screen.
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("req_parish", "Login Error: " + error.getMessage());
                // On a network or HTTP failure the screen stays open and the previously loaded
                // list remains in place.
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
        AppController.getInstance().addToRequestQueue(dailyCalendarReq, "req_parish");
    }

    public void makeCall(DailyCalendarChild child){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + child.getContact_person_phone()));

        // ACTION_DIAL only opens the dialer and does not itself need CALL_PHONE, so it opens on
        // every tap; when permission is missing the request goes out as well.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},1);
        }
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, from makeCall, reports granted or denied; any other code shows the
        // retry hint instead.
        if (requestCode == 1 ) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getApplicationContext(), "Permission granted",
                        Toast.LENGTH_SHORT).show();}
            else {
                Toast.makeText(getApplicationContext(), "Permission denied",
                        Toast.LENGTH_SHORT).show();}}
        else{
            Toast.makeText(this,"Click again to call",Toast.LENGTH_SHORT).show();
        }
    }

    public void sendSMS(DailyCalendarChild child){
        // From Android O upward, the SMS app is reached through ACTION_SENDTO with an smsto URI
        // and checked with resolveActivity first. Older releases use the legacy mms-sms type and
        // rely on the catch when no app answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent smsIntent=new Intent(Intent.ACTION_SENDTO,Uri.parse( "smsto: "+ child.getContact_person_phone()));

            smsIntent.putExtra("sms_body","");
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            }else{
                Toast.makeText(this,"SMS App not found",Toast.LENGTH_LONG).show();
            }

        }else {
            try {
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", child.getContact_person_phone());
                smsIntent.putExtra("sms_body", "");
                startActivity(smsIntent);
            }catch (android.content.ActivityNotFoundException ex){
                Toast.makeText(this,"SMS faild, please try again later.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back always closes this activity directly.
        finish();
    }

    @Override
    public void onClick(View view) {

        // A tag whose hashCode is 1, such as the Integer 1, steps forward a day; every other tag
        // steps back. A view with no tag makes getTag() return null and this call throws, so each
        // view routed here needs a tag.
        if(view.getTag().hashCode()==1){
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }else
        {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        showDialog();

        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

    }
}
