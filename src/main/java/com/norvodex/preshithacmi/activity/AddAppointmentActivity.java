/*
 * Shows a form for adding or editing an appointment. It loads venue lists from the server and
 * submits the filled form as JSON. onCreate wires the views and the date and time pickers, then
 * calls LoadLocations. Its reply fills the community and institution venue lists and, when the
 * static selectedAppointment is set, chains to LoadData, which fetches that appointment and fills
 * the fields. Picking a location type in onItemSelected switches between a venue spinner and a
 * free-text venue field. SubmitAppointment checks the form, copies it into a new Appointment in
 * the static field, and HttpAsyncTask posts it to addAppointmentURL off the main thread, closing
 * the screen when the reply is not empty.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointmentActivity extends BaseLoginActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Shared between the screen and its background task. A non-null value at onCreate puts the
     * screen in edit mode: the heading changes, the entry date is not prefilled, and LoadData runs
     * once locations arrive. SubmitAppointment replaces it, and a successful post sets it back to
     * null.
     */
    public static Appointment selectedAppointment = null;
    /**
     * Target of the JSON POST. When it is null or blank, SubmitAppointment still builds the
     * Appointment but starts no request.
     */
    public static String addAppointmentURL = "";
    /**
     * Venue name from the loaded appointment. It is held here until onItemSelected either
     * preselects it in the venue spinner or copies it into manualLocation. The manual-text
     * branches reset it to empty after using it.
     */
    String sublocationselect = "";
    /**
     * Records which of the three date buttons opened the shared date picker. showDate routes the
     * picked date by this button's id and then resets it to null.
     */
    Button CurrentButton = null;
    /**
     * dateString starts as today in dd-MM-yyyy form and is later overwritten by showDate.
     * SubmitAppointment reads the button texts rather than startDate or endDate.
     */
    String dateString, startDate, endDate;
    /**
     * Written by the time pickers. SubmitAppointment reads the button texts instead.
     */
    String startTime, endTime;
    Spinner selectLocation, location, type;
    EditText titleTxt, personTxt, phoneTxt, emailTxt, notesTxt, remarksTxt, manualLocation;
    Button dateEntry, eventStartDate, event_start_time, event_end_time, eventEndDate;
    private String[] types;
    private Calendar dateValue;
    private TextView tvAppointment;
    private ImageButton backBtn;
    private TextView label;
    private String email;
    private String dioceseId;
    /**
     * Venue names per location type, filled from the "val" entries of the LoadLocations reply.
     * onItemSelected copies them into the venue spinner.
     */
    ArrayList<String> parish_info;
    ArrayList<String> institutions;
    ArrayList<String> in_house;
    /**
     * Labels for the location-type spinner, in order. Position 0 is the placeholder that
     * SubmitAppointment rejects, and LoadData finds a saved type's position here with indexOf.
     */
    ArrayList<String> locationArray;
    /**
     * Maps the server's location-type codes to the labels in locationArray; LoadData uses it when
     * filling an existing appointment. SubmitAppointment maps labels back to codes with its own
     * if-chain, so the two must change together.
     */
    HashMap<String, String> locationTypes;
    /**
     * The picker reports months from 0, so a month index of 2 reaches showDate as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day)
        {
            // month is zero-based
            showDate(year, month + 1, day);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // settings and pDialog are inherited from BaseLoginActivity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appointment);
        // email is sent as "username" in the POST body. dioceseId fills the category URL in
        // LoadLocations.
        email = settings.getString("email", "");
        dioceseId = settings.getString("diocese_id", "");
        // The dialog stays up until a listener in LoadLocations or LoadData hides it.
        pDialog.show();
        dateValue = Calendar.getInstance();
        sublocationselect = "";
        // Zero-padded day and month, unlike the unpadded form that showDate writes after a pick.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        dateString = dateFormat.format(dateValue.getTime());
        startDate = "";
        endDate = "";
        parish_info = new ArrayList<>();
        institutions = new ArrayList<>();
        in_house = new ArrayList<>();
        locationArray = new ArrayList<>();
        locationArray.add("Please Select");
        locationArray.add("Community");
        locationArray.add("Institution");
        locationArray.add("In-House");
        locationArray.add("Other Location");
        locationTypes = new HashMap<>();
        locationTypes.put("0", "Please Select");
        locationTypes.put("parish_info", "Community");
        locationTypes.put("institutions", "Institution");
        locationTypes.put("Other", "Other Location");
        locationTypes.put("In-House", "In-House");
        selectLocation = (Spinner) findViewById(R.id.selectLocationSpinner);
        label = (TextView) findViewById(R.id.label);
        tvAppointment = (TextView) findViewById(R.id.tv_appointment);
        if (selectedAppointment != null) {
            tvAppointment.setText("Edit Appointment");
        }
        ArrayAdapter<String> dataADapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, locationArray);
        selectLocation.setAdapter(dataADapter);
        location = (Spinner) findViewById(R.id.locationSpinner);
        type = (Spinner) findViewById(R.id.typeSpinner);
        // The position plus one is sent as "cat", so Public is 1 and Private is 2. LoadData
        // subtracts one to turn a saved value back into a position.
        types = new String[]{"Public", "Private"};
        ArrayAdapter<String> dataADapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, types);
        type.setAdapter(dataADapter1);
        titleTxt = (EditText) findViewById(R.id.titleTxt);
        personTxt = (EditText) findViewById(R.id.contact_person);
        phoneTxt = (EditText) findViewById(R.id.contact_phone);
        emailTxt = (EditText) findViewById(R.id.contact_email);
        dateEntry = (Button) findViewById(R.id.date_of_entry);
        // In edit mode the entry date keeps its layout text until LoadData fills it from "e_date".
        if (selectedAppointment == null) {
            dateEntry.setText(dateString);
        }
        eventStartDate = (Button) findViewById(R.id.event_start_date);
        event_start_time = (Button) findViewById(R.id.event_start_time);
        event_end_time = (Button) findViewById(R.id.event_end_time);
        eventEndDate = (Button) findViewById(R.id.event_end_date);
        notesTxt = (EditText) findViewById(R.id.notes);
        remarksTxt = (EditText) findViewById(R.id.remarkds);
        manualLocation = (EditText) findViewById(R.id.manualLocation);
        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SubmitAppointment();
            }
        });
        dateEntry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDate(v);
                // Setting the button after setDate still works, because showDialog only displays
                // the picker. The date listener runs later, once the user picks a date.
                CurrentButton = dateEntry;
            }
        });
        eventStartDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDate(v);
                CurrentButton = eventStartDate;
            }
        });
        eventEndDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDate(v);
                CurrentButton = eventEndDate;
            }
        });
        event_start_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                // The picker starts at the current time. Passing false selects the 12-hour picker
                // layout.
                final TimePickerDialog timePickerDialog = new TimePickerDialog(AddAppointmentActivity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour)
                    {
                        // The Calendar is used only to turn hourOfDay into an AM or PM suffix. For
                        // example, 14:05 becomes "PM", and with the helpers below the button reads
                        // "2:05 PM".
                        Calendar computeTime = Calendar.getInstance();
                        computeTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        computeTime.set(Calendar.MINUTE, minuteOfHour);
                        String AM_PM = "";
                        if (computeTime.get(Calendar.AM_PM) == Calendar.AM) AM_PM = "AM";
                        else if (computeTime.get(Calendar.AM_PM) == Calendar.PM) AM_PM = "PM";
                        // convertTimeFormat turns 14 into "2" and 0 into "12"; TimeTwodigit turns
                        // 5 into "05".
                        String hourfinal = convertTimeFormat(hourOfDay + "");
                        String minutes = TimeTwodigit(minuteOfHour + "");
                        event_start_time.setText(hourfinal + ":" + minutes + " " + AM_PM);
                        startTime = hourfinal + ":" + minuteOfHour + " " + AM_PM;
                    }
                }, hour, minute, false);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.setCancelable(false);
                timePickerDialog.show();
            }
        });
        // Mirrors the start-time picker but writes to the end-time button and endTime.
        event_end_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                final TimePickerDialog timePickerDialog = new TimePickerDialog(AddAppointmentActivity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour)
                    {
                        Calendar computeTime = Calendar.getInstance();
                        computeTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        computeTime.set(Calendar.MINUTE, minuteOfHour);
                        String AM_PM = "";
                        if (computeTime.get(Calendar.AM_PM) == Calendar.AM) AM_PM = "AM";
                        else if (computeTime.get(Calendar.AM_PM) == Calendar.PM) AM_PM = "PM";
                        String hourfinal = convertTimeFormat(hourOfDay + "");
                        String minutes = TimeTwodigit(minuteOfHour + "");
                        event_end_time.setText(hourfinal + ":" + minutes + " " + AM_PM);
                        endTime = hourfinal + ":" + minuteOfHour + " " + AM_PM;
                    }
                }, hour, minute, false);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.setCancelable(false);
                timePickerDialog.show();
            }
        });
        // The listener is attached to the location-type spinner. It also runs for the spinner's
        // initial placeholder selection, which shows the venue spinner with only "Please Select".
        selectLocation.setOnItemSelectedListener(this);
        // Starts the chain: the locations reply triggers LoadData in edit mode, so saved venues
        // are matched against lists that are already loaded.
        LoadLocations();
    }
    private String convertTimeFormat(String time)
    {
        // Converts a 24-hour hour to 12-hour form for display. For example, 14 becomes 2 and 0
        // becomes 12, while 1 to 12 are returned unchanged.
        int hour = Integer.parseInt(time);
        if (hour > 12) {
            hour = (hour - 12);
        }
        if (hour == 0) hour = 12;
        return hour + "";
    }

    private String timeAMPM(String time)
    {
        int hour = Integer.parseInt(time);
        if (hour > 12) {
            return "PM";
        } else {
            return "AM";
        }
    }

    /**
     * Pads a minute to two digits: 5 gives "05" and 30 stays "30". A non-numeric input throws
     * NumberFormatException.
     */
    private String TimeTwodigit(String time)
    {
        int minute = Integer.parseInt(time);
        if (minute < 10) {
            return "0" + minute;
        }
        return minute + "";
    }

    /**
     * Fetches the appointment from its edit URL with a GET request. The reply must be a JSON array
     * whose first object holds the saved fields, which are copied into the form.
     */
    private void LoadData(Appointment event)
    {
        String URL = event.getEditURL();
        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONArray jArray = new JSONArray(response);
                    // An empty array or a non-object entry throws here, and the catch below closes
                    // the screen.
                    JSONObject jsonObject = (JSONObject) jArray.get(0);
                    titleTxt.setText(jsonObject.getString("title"));
                    personTxt.setText(jsonObject.getString("c_person"));
                    phoneTxt.setText(jsonObject.getString("c_phone"));
                    emailTxt.setText(jsonObject.getString("c_email"));
                    remarksTxt.setText(jsonObject.getString("remarks"));
                    notesTxt.setText(jsonObject.getString("text"));
                    // Turns the server code into a label and then a position. For example,
                    // "institutions" becomes "Institution", which is position 2. An unknown code
                    // maps to null, giving -1.
                    String locationT = jsonObject.getString("locationtype");
                    locationT = locationTypes.get(locationT);
                    int selection = locationArray.indexOf(locationT);
                    selectLocation.setSelection(selection);
                    // onItemSelected reads this when the spinner reports the new selection: it
                    // either preselects the venue or fills the manual field.
                    sublocationselect = jsonObject.getString("location");
                    // An empty "cat" keeps position 0 (Public); a "cat" of 2 gives position 1
                    // (Private).
                    int catpos =0;
                    if(jsonObject.get("cat").toString().length()>0) {
                        catpos = jsonObject.getInt("cat") -1;
                    }
                    type.setSelection(catpos);
                    // Resets these buttons to their placeholder texts, which SubmitAppointment
                    // checks for, so fields the server leaves out still count as not entered.
                    event_start_time.setText("Start Time");
                    event_end_time.setText("End Time");
                    eventEndDate.setText("End Date");
                    // org.json's getString returns the text "null" for a JSON null and throws for
                    // a missing key, so the literal "null" check is what skips empty values.
                    if (jsonObject.getString("e_date") != null && !jsonObject.getString("e_date").equalsIgnoreCase("null")) {
                        dateEntry.setText(jsonObject.getString("e_date"));
                    }
                    if (jsonObject.getString("f_date") != null && !jsonObject.getString("f_date").equalsIgnoreCase("null")) {
                        eventStartDate.setText(jsonObject.getString("f_date"));
                    }
                    if (jsonObject.getString("t_date") != null && !jsonObject.getString("t_date").equalsIgnoreCase("null")) {
                        eventEndDate.setText(jsonObject.getString("t_date"));
                    }
                    if (jsonObject.getString("start_time") != null && !jsonObject.getString("start_time").equalsIgnoreCase("null")) {
                        // Joins the time and its suffix, for example "10:30" and "AM" into "10:30
                        // AM". SubmitAppointment splits this text on the space to recover the
                        // suffix.
                        event_start_time.setText(jsonObject.getString("start_time") + " " + jsonObject.getString("seap"));
                    }
                    if (jsonObject.getString("end_time") != null && !jsonObject.getString("end_time").equalsIgnoreCase("null")) {
                        event_end_time.setText(jsonObject.getString("end_time") + " " + jsonObject.getString("eeap"));
                    }
                    pDialog.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.hide();
                    Toast.makeText(getApplicationContext(), "No data found please try after sometime.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network error the form stays open with whatever was already filled in.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    /**
     * Every date button shares dialog id 999. Activity-managed dialogs are created once by
     * onCreateDialog and then reused, so the picker reopens on its last state.
     */
    public void setDate(View view)
    {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == 999) {
            // The picker starts at the date held in dateValue, which is set in onCreate and not
            // changed afterwards.
            DatePickerDialog datepickerdialog = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            datepickerdialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datepickerdialog;
        }
        return null;
    }

    /**
     * Builds d-M-yyyy without zero padding: day 5 of month 3 gives "5-3-" followed by the year.
     * Only the button that opened the picker is updated.
     */
    private void showDate(int y, int m, int dt)
    {
        dateString = dt + "-" + m + "-" + y;
        if (CurrentButton.getId() == dateEntry.getId()) {
            dateEntry.setText(dateString);
        } else if (CurrentButton.getId() == eventStartDate.getId()) {
            eventStartDate.setText(dateString);
            startDate = dateString;
        } else if (CurrentButton.getId() == eventEndDate.getId()) {
            eventEndDate.setText(dateString);
            endDate = dateString;
        }
        CurrentButton = null;
    }

    /**
     * Checks the fields in order. The first one that fails shows a toast and returns before
     * anything is built or sent.
     */
    void SubmitAppointment()
    {
        if (selectLocation.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select location", Toast.LENGTH_LONG).show();
            return;
        }
        // The venue is checked only while its spinner's container is visible, which is the
        // Community and Institution case. Position 0 is the "Please Select" placeholder.
        if (((View) location.getParent()).getVisibility() == View.VISIBLE && location.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select venue", Toast.LENGTH_LONG).show();
            return;
        }
        if (titleTxt.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please enter Title", Toast.LENGTH_LONG).show();
            return;
        }
        // A date button still showing its placeholder text counts as not entered.
        if (eventStartDate.getText().toString().contains("Start Date") || eventStartDate.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please enter Start Date", Toast.LENGTH_LONG).show();
            return;
        }
        if (eventEndDate.getText().toString().trim().contains("End Date") || eventEndDate.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please enter End Date", Toast.LENGTH_LONG).show();
            return;
        }
        // Once the form is complete, a fresh Appointment replaces any appointment being edited, so
        // the POST carries only what is on screen now. The static field is also what HttpAsyncTask
        // reads on its background thread.
        selectedAppointment = new Appointment();
        pDialog.show();
        int type_appointment =type.getSelectedItemPosition();
        selectedAppointment.setType("" + (type_appointment+1));
        selectedAppointment.setTitle(titleTxt.getText().toString());
        // Maps the chosen label back to the server code, the reverse of locationTypes. Community
        // and Institution take the venue from the spinner; In-House and Other take it from the
        // text field.
        String locationSelected = selectLocation.getSelectedItem().toString();
        if (locationSelected.equalsIgnoreCase("Community")) {
            selectedAppointment.setLocationType("parish_info");
            selectedAppointment.setLocation(location.getSelectedItem().toString());
        }
        if (locationSelected.equalsIgnoreCase("Institution")) {
            selectedAppointment.setLocationType("institutions");
            selectedAppointment.setLocation(location.getSelectedItem().toString());
        }
        if (locationSelected.equalsIgnoreCase("In-House")) {
            selectedAppointment.setLocationType("In-House");
            selectedAppointment.setLocation(manualLocation.getText().toString());
        }
        if (locationSelected.equalsIgnoreCase("Other Location")) {
            selectedAppointment.setLocationType("Other");
            selectedAppointment.setLocation(manualLocation.getText().toString());
        }
        selectedAppointment.setC_person(personTxt.getText().toString());
        selectedAppointment.setC_phone(phoneTxt.getText().toString());
        selectedAppointment.setC_email(emailTxt.getText().toString());
        selectedAppointment.setDateEntry(dateEntry.getText().toString());
        selectedAppointment.setStartDate(eventStartDate.getText().toString());
        // The start suffix defaults to "00:00". When the button reads, for example, "2:05 PM",
        // splitting on the space gives "PM".
        String seap ="00:00";
        String timeText = "";
        timeText = event_start_time.getText().toString().trim();
        if(!timeText.equalsIgnoreCase("Start Time")) {
            if ( timeText.toString().split(" ").length > 1 )
                seap = timeText.split(" ")[1];
        }
        // The start time is sent as the full button text, suffix included, or as the "Start Time"
        // placeholder if none was picked.
        selectedAppointment.setStartTime(event_start_time.getText().toString());
        selectedAppointment.setSeap(seap);
        // the end suffix falls back to the start suffix
        String eeap = seap;
        // For example, with no end time picked, the text "End Time" is skipped and eeap keeps the
        // start suffix.
        timeText = event_end_time.getText().toString().trim();
        if(!timeText.equalsIgnoreCase("End Time")) {
            if ( timeText.split(" ").length > 1 )
                eeap = event_end_time.getText().toString().split(" ")[1];
        }
        selectedAppointment.setEndTime(event_end_time.getText().toString());
        selectedAppointment.setEeap(eeap);
        selectedAppointment.setEndDate(eventEndDate.getText().toString());
        selectedAppointment.setEndTime(event_end_time.getText().toString());
        selectedAppointment.setNotes(notesTxt.getText().toString());
        selectedAppointment.setRemarks(remarksTxt.getText().toString());
        // The request runs on a background task, and its result is handled in onPostExecute.
        if (addAppointmentURL != null && addAppointmentURL.trim().length() > 0) {
            new HttpAsyncTask().execute(addAppointmentURL);
        }
    }

    /**
     * Builds a JSON body from the appointment and the user's email, posts it, and returns the
     * response body. It returns an empty string on any exception. It is static and takes
     * everything as parameters, so it touches no views while running on the background thread.
     */
    public static String POST(String url, Appointment appointment, String email)
    {
        InputStream inputStream = null;
        String result = "";
        try {
            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // Only spaces are percent-encoded; any other characters in the URL pass through
            // unchanged.
            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);
            String json = "";
            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // On a fresh JSONObject each accumulate call stores a single value, the same as put.
            jsonObject.accumulate("username", email);
            jsonObject.accumulate("cat", appointment.getType());
            jsonObject.accumulate("location", appointment.getLocation());
            jsonObject.accumulate("title", appointment.getTitle());
            jsonObject.accumulate("c_person", appointment.getC_person());
            jsonObject.accumulate("c_phone", appointment.getC_phone());
            jsonObject.accumulate("c_email", appointment.getC_email());
            jsonObject.accumulate("text", appointment.getNotes());
            jsonObject.accumulate("remarks", appointment.getRemarks());
            jsonObject.accumulate("locationtype", appointment.getLocationType());
            jsonObject.accumulate("start_time", appointment.getStartTime());
            jsonObject.accumulate("end_time", appointment.getEndTime());
            jsonObject.accumulate("e_date", appointment.getDateEntry());
            jsonObject.accumulate("f_date", appointment.getStartDate());
            jsonObject.accumulate("t_date", appointment.getEndDate());
            jsonObject.accumulate("seap", appointment.getSeap());
            jsonObject.accumulate("eeap", appointment.getEeap());
            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();
            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json, "UTF-8");
            // 6. set httpPost Entity
            se.setContentType("application/json");
            httpPost.setEntity(se);
            // 7. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);
            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();
            // 10. convert inputstream to string
            if (inputStream != null) result = convertInputStreamToString(inputStream);
            else result = "Did not work!";
        } catch (Exception e) {
            // Any failure, from building the JSON to reading the reply, ends here. The empty
            // result tells onPostExecute the save failed.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            result = "";
        }
        return result;
    }

    /**
     * Concatenates the lines without separators, so a multi-line reply arrives as one line. It
     * closes the stream when done.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException
    {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null) result += line;
        inputStream.close();
        return result;
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) return true;
        else return false;
    }

    /**
     * Runs POST on a background thread with the static selectedAppointment and the activity's
     * email. onPostExecute then runs on the main thread.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            return POST(urls[0], selectedAppointment, email);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result)
        {
            // The toast shows the formatted result whether the save succeeded or not.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            // A failed save keeps the form open with the failure toast, so it can be sent again.
            if (TextUtils.isEmpty(result)) {
                pDialog.hide();
                return;
            }
            // Clearing the field means the next opening of this screen starts in add mode rather
            // than edit mode.
            selectedAppointment = null;
            finish();
            pDialog.hide();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes the screen straight away, leaving the form unsaved.
        finish();
    }

    /**
     * Fetches venue names for the user's diocese. The reply must be a JSON object with
     * "parish_info" and "institutions" arrays, each entry carrying a "val" name.
     */
    private void LoadLocations()
    {
        String URL = String.format(AppConfig.APPOINTMENT_CATEGORY, dioceseId);
        StringRequest strReq2 = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The lists are cleared first, so a repeated load replaces their contents
                    // rather than adding to them.
                    parish_info.clear();
                    in_house.clear();
                    institutions.clear();
                    // A missing array or "val" throws into the catch below. In that case LoadData
                    // is never called, so edit mode shows an empty form.
                    JSONArray jArray = jObj.getJSONArray("parish_info");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jArray.get(i);
                        parish_info.add(jsonObject.getString("val"));
                    }
                    jArray = jObj.getJSONArray("institutions");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jArray.get(i);
                        institutions.add(jsonObject.getString("val"));
                    }
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The list holds just the names: onItemSelected adds the
                            // "Please Select" placeholder when it copies them.
                            ArrayAdapter<String> dataADapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, parish_info);
                            location.setAdapter(dataADapter);
                        }
                    });
                    pDialog.hide();
                    // LoadData runs only after the venue lists are filled, so the saved venue can
                    // be matched in onItemSelected.
                    if (selectedAppointment != null) {
                        LoadData(selectedAppointment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.hide();
                    Toast.makeText(getApplicationContext(), "No data found. Please try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq2, "req_sevent");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only passes the item to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the venue spinner each time a location type is chosen. Each choice either shows the
     * spinner filled with the matching venue list or hides it and shows the free-text venue field.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // This listener serves the location spinner and reads selectLocation.
        String location_type = selectLocation.getSelectedItem().toString();
        final ArrayList<String> selectedItem = new ArrayList<>();
        ((View) location.getParent()).setVisibility(View.VISIBLE);
        manualLocation.setVisibility(View.GONE);
        label.setText("Select Venue");
        if (location_type.equalsIgnoreCase("Community")) {
            selectedItem.addAll(parish_info);
        }
        if (location_type.equalsIgnoreCase("Institution")) {
            selectedItem.addAll(institutions);
        }
        if (location_type.equalsIgnoreCase("In-House")) {
            ((View) location.getParent()).setVisibility(View.GONE);
            manualLocation.setVisibility(View.VISIBLE);
            // The saved venue moves into the text field once and is then cleared, so a later
            // change of type does not reuse it.
            manualLocation.setText(sublocationselect);
            sublocationselect ="";
            label.setText("Enter Venue");
        }
        if (location_type.equalsIgnoreCase("Other Location")) {
            selectedItem.addAll(in_house);
            manualLocation.setVisibility(View.VISIBLE);
            ((View) location.getParent()).setVisibility(View.GONE);
            manualLocation.setText(sublocationselect);
            sublocationselect ="";
            label.setText("Enter Venue");
        }
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The adapter wraps the same list object, so the placeholder inserted just after
                // still appears at position 0 of the spinner.
                ArrayAdapter<String> dataADapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, selectedItem);
                selectedItem.add(0, "Please Select");
                location.setAdapter(dataADapter);
                int selectedItemPosition = 0;
                // Preselects the saved venue when it is present. For example, venues A and B
                // become "Please Select", A, B, so a saved "B" selects position 2. Otherwise
                // position 0 is selected.
                if (
                        sublocationselect.trim().length() > 0 &&
                                selectedItem.contains(sublocationselect)
                ) {
                    selectedItemPosition = selectedItem.indexOf(sublocationselect);
                }

                location.setSelection(selectedItemPosition);
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * This screen takes no action on this callback.
     */
    @Override
    public void onSync()
    {
    }
}
