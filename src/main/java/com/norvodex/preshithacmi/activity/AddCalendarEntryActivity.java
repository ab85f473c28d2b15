/*
 * Lets the user create a calendar entry or, when the launching intent carries extras, edit an
 * existing one fetched by id. onCreate wires an occurrence spinner, time pickers and date pickers
 * that write into shared fields: the start date trio, the end date trio, startTime, endTime and
 * occurancesType. setExistingData fills those same fields from a fetched entry.
 * SubmitCalendarEntry validates the form and copies the fields into a new CalendarEntry kept in a
 * field. HttpAsyncTask then posts it as JSON on a background thread, returns the start date to the
 * caller and closes; a flag set from the home event name picks parish or regular endpoints for
 * both fetch and save.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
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
import org.apache.http.protocol.HTTP;

public class AddCalendarEntryActivity extends BaseLoginActivity {
    private CalendarEntry calendarEntry;
    private Bundle bundle;

    private EditText etTitle;
    private EditText etDescription;
    private Button saveBtn;
    private TextView tvEntry;

    private Button btnStartTime;
    private Button btnEndTime;

    private String startTime;
    private String endTime;
    private String date;
    private String toDate;
    private Button btnDate;
    private Button btnToDate;

    /**
     * Occurrence code sent to the server: Once 1, Weekly 2, Monthly 3, Yearly 4 and From-To 10.
     * The spinner listener in onCreate produces these codes and setExistingData reads them back.
     */
    private int occurancesType;
    /**
     * Start date (day, month, year) and end date (today, tomonth, toyear), with months stored
     * 1-based; onCreateDialog subtracts 1 when seeding a DatePickerDialog and the date listeners
     * add 1 back.
     */
    private int day, month, year, today, tomonth, toyear;

    String dateString;
    private Calendar dateValue;

    /**
     * Set to 1 when the home event name contains "Parish Calendar"; it switches fetch and save to
     * the parish URLs and adds the c_cat field on save.
     */
    private int calendarUser;
    private int displayType;
    /**
     * True when the activity was started with extras; save then sends cal_id and parent_id and
     * uses the edit URLs instead of the add URLs.
     */
    private boolean edit;
    private Spinner spinnerOcurancesType;
    private String cal_id;
    private String parent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_entry);
        bundle = getIntent().getExtras();

        spinnerOcurancesType = (Spinner) findViewById(R.id.spinner_occurances_type);

        if (AppConfig.homeEventModel.getName().contains("Parish Calendar")) {
            calendarUser = 1;
        }
        // Start and end dates both default to today, so a date picker opened before any entry is
        // loaded starts on the current day; Calendar.MONTH is 0-based, hence the +1 below.
        dateValue = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd-MM-yyyy");
        dateString = formatter.format(dateValue.getTime());


        day = dateValue.get(Calendar.DAY_OF_MONTH);
        today = day;

        month = dateValue.get(Calendar.MONTH) + 1;
        tomonth = month;

        year = dateValue.get(Calendar.YEAR);
        toyear = year;

        tvEntry = (TextView) findViewById(R.id.tv_entry);
        saveBtn = (Button) findViewById(R.id.saveBtn);

        // Maps spinner position to the server occurrence code: position 0 gives 1, position 1
        // (From-To) becomes 2 and is replaced by 10, and positions 2 to 4 give 3 to 5 and then
        // drop by one to 2, 3 and 4. Position 1 is also the only one that shows the to-date button
        // and relabels the first date button as a range start. The labels change only while they
        // still hold their placeholder text, so a date already picked is kept.
        occuranceListenr = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                occurancesType = position + 1;
                if (occurancesType == 2) {
                    occurancesType = 10;
                }
                if (position > 1) {
                    occurancesType = occurancesType - 1;
                }
                if (position == 1) {
                    btnToDate.setVisibility(View.VISIBLE);
                    if (btnDate.getText().toString().equalsIgnoreCase("Event date")) {
                        btnDate.setText("From Date");
                    }
                } else {
                    btnToDate.setVisibility(View.GONE);
                    if (btnDate.getText().toString().equalsIgnoreCase("From date")) {
                        btnDate.setText("Event Date");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // Turns a 0-based spinner position into a 1-based display category, which save sends as
        // c_cat for the parish calendar.
        displayListenr = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                displayType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // setExistingData detaches and later reattaches this same listener instance, so it is kept
        // in a field.
        spinnerOcurancesType.setOnItemSelectedListener(occuranceListenr);

        // The order of these labels must match the position-to-code mapping in occuranceListenr
        // and the reverse mapping in setExistingData.
        occurancesTypeArray = new ArrayList<>();
        occurancesTypeArray.add("Once");
        occurancesTypeArray.add("From-To");
        occurancesTypeArray.add("Weekly");
        occurancesTypeArray.add("Monthly");
        occurancesTypeArray.add("Yearly");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.spinner_text,
                occurancesTypeArray);
        spinnerOcurancesType.setAdapter(dataAdapter);

        etTitle = (EditText) findViewById(R.id.et_title);
        etDescription = (EditText) findViewById(R.id.et_description);

        btnStartTime = (Button) findViewById(R.id.btn_start_time);
        btnEndTime = (Button) findViewById(R.id.btn_end_time);
        btnDate = (Button) findViewById(R.id.btn_date);
        btnToDate = (Button) findViewById(R.id.btn_to_date);

        // Capture button clicks
        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // The dialog opens on the current time in 12-hour mode. The label shows the
                // 12-hour form, while startTime keeps 24-hour parts without zero padding; for
                // example, 15 and 7 show "3:07 PM" and store "15:7:00".
                mTimePicker = new TimePickerDialog(AddCalendarEntryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        cal.set(Calendar.MINUTE, selectedMinute);

//get AM Or PM
                        String AMPM = "";

                        // AM or PM comes from a Calendar set to the chosen hour, so hour 12 reads
                        // as PM and hour 0 as AM.
                        if (cal.get(Calendar.AM_PM) == Calendar.AM)
                            AMPM = "AM";
                        else if (cal.get(Calendar.AM_PM) == Calendar.PM)
                            AMPM = "PM";

                        String hours = convertTimeFormat("" + selectedHour);
                        String mins = TimeTwodigit("" + selectedMinute);

                        btnStartTime.setText(hours + ":" + mins + " " + AMPM);
                        startTime = selectedHour + ":" + selectedMinute + ":00";
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.setCancelable(false);
                mTimePicker.show();
            }
        });
        // Capture button clicks
        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // Same steps as the start picker, but the result goes to btnEndTime and endTime.
                mTimePicker = new TimePickerDialog(AddCalendarEntryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        cal.set(Calendar.MINUTE, selectedMinute);

//get AM Or PM
                        String AMPM = "";

                        if (cal.get(Calendar.AM_PM) == Calendar.AM)
                            AMPM = "AM";
                        else if (cal.get(Calendar.AM_PM) == Calendar.PM)
                            AMPM = "PM";

                        String hours = convertTimeFormat("" + selectedHour);
                        String mins = TimeTwodigit("" + selectedMinute);

                        btnEndTime.setText(hours + ":" + mins + " " + AMPM);
                        endTime = selectedHour + ":" + selectedMinute + ":00";
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.setCancelable(false);
                mTimePicker.show();
            }
        });

        // Both date buttons pass their own view id to showDialog, and onCreateDialog uses that id
        // to choose the start or end picker.
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });
        btnToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SubmitCalendarEntry();
            }
        });

        // Extras mean edit mode: the entry id comes from "extra_string", and the form is filled
        // later, once fetchData's response arrives.
        if (bundle != null) {
            edit = true;
            cal_id = bundle.getString("extra_string");
            fetchData(cal_id);
            tvEntry.setText("Edit Calendar Entry");
        }

    }


    private AdapterView.OnItemSelectedListener occuranceListenr;
    private AdapterView.OnItemSelectedListener displayListenr;

    /**
     * Loads one entry by id with a Volley GET, using the URL chosen by calendarUser. An empty or
     * literal "null" body leaves the form untouched; otherwise Gson builds a CalendarEntry, its
     * parent_id is kept for the later save, and setExistingData fills the form.
     */
    private void fetchData(String cal_id) {
        String url = "";
        if (calendarUser == 1) {
            url = AppConfig.PARISH_FETCH_CALENDAR_ENTRY_URL
                    + cal_id;
        } else {
            url = AppConfig.FETCH_CALENDAR_ENTRY_URL
                    + cal_id;
        }
        // Tag used to cancel the request
        String tag_string_req = "req_calendar_entry";

        StringRequest strReq = new StringRequest(Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    calendarEntry = gson.fromJson(response, CalendarEntry.class);
                    parent_id = calendarEntry.getParent_id();
                    setExistingData(calendarEntry);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress dialog is hidden and the Volley error message is shown
                // as a toast.
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "PASSWORD_PLACEHOLDER");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(
                strReq, tag_string_req);
    }

    private void setExistingData(CalendarEntry calendarEntry) {
        etTitle.setText(calendarEntry.getTitle());
        etDescription.setText(calendarEntry.getText());
        // The occurrence listener is detached while the selection is set in code, so it cannot
        // overwrite occurancesType or the date button labels; it is reattached at the end.
        spinnerOcurancesType.setOnItemSelectedListener(null);
        // A parent_id other than empty or "0" marks a From-To entry, so position 1 is selected and
        // the end date is shown. Otherwise the stored code is turned back into a position: codes
        // above 1 map to themselves (Weekly 2, Monthly 3, Yearly 4) and code 1 maps to position 0.
        if (!TextUtils.isEmpty(calendarEntry.getParent_id()) && !calendarEntry.getParent_id().equalsIgnoreCase("0")) {
            spinnerOcurancesType.setSelection(1);
            btnToDate.setText(calendarEntry.getToday() + "-" + calendarEntry.getTomonth() + "-" + calendarEntry.getToyear());
            btnToDate.setVisibility(View.VISIBLE);
            toDate = calendarEntry.getToday() + "-" + calendarEntry.getTomonth() + "-" + calendarEntry.getToyear();
        } else {
            if (Integer.parseInt(calendarEntry.getOccurence()) > 1) {
                spinnerOcurancesType.setSelection(Integer.parseInt(calendarEntry.getOccurence()));
            } else {
                spinnerOcurancesType.setSelection(Integer.parseInt(calendarEntry.getOccurence()) - 1);
            }
        }
        btnDate.setText(calendarEntry.getD() + "-" + calendarEntry.getM() + "-" + calendarEntry.getY());

        // A time of "00:00:00" is treated as unset, so the button keeps its default label.
        if (!TextUtils.isEmpty(calendarEntry.getStart_time()) && !calendarEntry.getStart_time().contains("00:00:00"))
            btnStartTime.setText(getTimeIn12Format(calendarEntry.getStart_time()));
        if (!TextUtils.isEmpty(calendarEntry.getEnd_time()) && !calendarEntry.getEnd_time().contains("00:00:00"))
            btnEndTime.setText(getTimeIn12Format(calendarEntry.getEnd_time()));
        // startTime and endTime keep the server values, including "00:00:00", so a save without
        // new picks sends them back unchanged.
        startTime = calendarEntry.getStart_time();
        endTime = calendarEntry.getEnd_time();

        date = calendarEntry.getD() + "-" + calendarEntry.getM() + "-" + calendarEntry.getY();
        // These fields are parsed as integers, so a non-numeric occurrence, D, M or Y throws
        // NumberFormatException here. An empty to-day falls back to the start date, so the end
        // picker opens on the same day.
        occurancesType = Integer.parseInt(calendarEntry.getOccurence());
        day = Integer.parseInt(calendarEntry.getD());
        month = Integer.parseInt(calendarEntry.getM());
        year = Integer.parseInt(calendarEntry.getY());
        if (!TextUtils.isEmpty(calendarEntry.getToday())) {
            today = Integer.parseInt(calendarEntry.getToday());
            tomonth = Integer.parseInt(calendarEntry.getTomonth());
            toyear = Integer.parseInt(calendarEntry.getToyear());
        } else {
            today = day;
            tomonth = month;
            toyear = year;
        }

        spinnerOcurancesType.setOnItemSelectedListener(occuranceListenr);
    }

    /**
     * Turns an "H:M:S" string into a 12-hour label; for example, "14:30:00" gives "2:30 PM", since
     * hour 12 and above is PM. Empty input, or input containing "00:00:00", yields "00:00".
     */
    private String getTimeIn12Format(String startTime) {
        String AMPM;
        if (!TextUtils.isEmpty(startTime) && !startTime.contains("00:00:00")) {
            String[] time = startTime.split(":");
            AMPM = Integer.parseInt(time[0]) >= 12 ? "PM" : "AM";

            String hours = convertTimeFormat("" + time[0]);
            String mins = TimeTwodigit("" + time[1]);
            return hours + ":" + mins + " " + AMPM;
        } else {
            return "00:00";
        }
    }

    /**
     * Subtracts 12 from hours above 12, e.g. "15" gives "3", and gives "12" for "0". Input must be
     * a numeric string, or parseInt throws.
     */
    private String convertTimeFormat(String hours) {
        int hour = Integer.parseInt(hours);
        if (hour > 12)
            hour = hour - 12;
        if (hour == 0)
            hour = 12;
        return hour + "";
    }

    /**
     * Returns "PM" for hours 13 to 23 and "AM" otherwise, including 12; the input must be numeric.
     */
    private String timeAMPM(String hour) {
        String AMPM;
        int hours = Integer.parseInt(hour);

        if (hours > 12)
            AMPM = "PM";
        else
            AMPM = "AM";

        return AMPM;
    }

    /**
     * Zero-pads a numeric minute string to two digits, so "5" gives "05". Values of 10 or more
     * pass through, and non-numeric input throws.
     */
    private String TimeTwodigit(String minutes) {

        int mins = Integer.parseInt(minutes);

        if (mins < 10) {
            return "0" + mins;
        }

        return mins + "";
    }

    /**
     * The view id doubles as the dialog id. Activity's managed dialogs call onCreateDialog only
     * the first time an id is shown, so later openings reuse the dialog built then.
     */
    public void setDate(View v) {
        showDialog(v.getId());
    }


    /**
     * Both listeners convert DatePicker's 0-based month to the 1-based month stored in the fields.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };
    private DatePickerDialog.OnDateSetListener myToDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            showToDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    /**
     * Builds the picker for whichever date button's id was passed, seeded with the stored start or
     * end date; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == btnDate.getId()) {
            DatePickerDialog dpd = new DatePickerDialog(this, this.myDateListener, year, month - 1, day);
            dpd.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dpd;
        } else if (id == btnToDate.getId()) {
            DatePickerDialog dpd = new DatePickerDialog(this, this.myToDateListener, toyear, tomonth - 1, today);
            dpd.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dpd;
        }
        return null;

    }

    /**
     * Picking a new start date moves the range end to the same day and clears the to-date and its
     * label, so the end can never be left on a stale earlier value.
     */
    private void showDate(int year, int month, int day) {
        dateString = day + "-" + month + "-" + year;
        date = day + "-" + month + "-" + year;
        this.day = day;
        this.month = month;
        this.year = year;
        today = day;
        tomonth = month;
        toyear = year;
        btnDate.setText(dateString);
        toDate = null;
        btnToDate.setText("To Date");
    }

    /**
     * Only the end date and its label change, and the start date is left as it is. dateString ends
     * up holding the most recent date picked from either button.
     */
    private void showToDate(int toyear, int tomonth, int today) {
        dateString = today + "-" + tomonth + "-" + toyear;
        toDate = today + "-" + tomonth + "-" + toyear;
        this.today = today;
        this.tomonth = tomonth;
        this.toyear = toyear;
        btnToDate.setText(dateString);
    }

    /**
     * Checks title, description, start date and, when the range button is shown, end date, in that
     * order; the first missing one shows a toast and stops the save. Title and description are
     * trimmed, so whitespace alone counts as empty.
     */
    void SubmitCalendarEntry() {

        calendarEntry = new CalendarEntry();

        if (etTitle.getText().toString().trim().length() > 0) {
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please enter Title", Toast.LENGTH_LONG).show();
            return;
        }
        if (etDescription.getText().toString().trim().length() > 0) {
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please enter Description", Toast.LENGTH_LONG).show();
            return;
        }

        // date is set only by picking a start date or loading an entry, so a new entry cannot be
        // saved until a start date is picked, even though day, month and year already hold today.
        if (!TextUtils.isEmpty(date)) {
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please enter Date", Toast.LENGTH_LONG).show();
            return;
        }
        if (btnToDate.getVisibility() == View.VISIBLE && TextUtils.isEmpty(toDate)) {
            Toast.makeText(getApplicationContext(),
                    "Please enter to Date", Toast.LENGTH_LONG).show();
            return;
        }


        calendarEntry.setTitle(etTitle.getText().toString().trim());

        calendarEntry.setText(etDescription.getText().toString().trim());

        calendarEntry.setD(String.valueOf(day));
        calendarEntry.setM((String.valueOf(month)));
        calendarEntry.setY(String.valueOf(year));

        // When no range is shown, the end date sent is a copy of the start date, so the server
        // always receives both.
        if (btnToDate.getVisibility() == View.VISIBLE) {
            calendarEntry.setToday(String.valueOf(today));
            calendarEntry.setTomonth((String.valueOf(tomonth)));
            calendarEntry.setToyear(String.valueOf(toyear));
        } else {
            calendarEntry.setToday(String.valueOf(day));
            calendarEntry.setTomonth((String.valueOf(month)));
            calendarEntry.setToyear(String.valueOf(year));
        }

        if (calendarUser == 1)
            calendarEntry.setC_cat(String.valueOf(displayType));

        // Unpicked times are sent as "00:00:00", the value setExistingData treats as unset when
        // the entry is loaded again.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00:00";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00:00";
        }

        calendarEntry.setStart_time(startTime);
        calendarEntry.setEnd_time(endTime);
        calendarEntry.setOccurence(String.valueOf(occurancesType));

        // Edits identify the entry by cal_id; new entries send days from occurance instead, which
        // starts at 1.
        if (edit)
            calendarEntry.setCal_id(String.valueOf(cal_id));
        else
            calendarEntry.setDays(String.valueOf(occurance));

        calendarEntry.setUser_name(AppConfig.parish_id);
        if (edit) {
            calendarEntry.setParent_id(parent_id);
        }

        // Showing progress dialog
        pDialog.show();

        // The add or edit URL is chosen from edit, and the parish or regular set of URLs from
        // calendarUser.
        if (calendarEntry != null) {
            if (calendarUser == 1) {
                new HttpAsyncTask()
                        .execute(new String[]{
                                (edit ? AppConfig.PARISH_EDIT_CALENDAR_ENTRY_URL
                                        : AppConfig.PARISH_ADD_CALENDAR_ENTRY_URL)});
            } else {
                new HttpAsyncTask()
                        .execute(new String[]{
                                (edit ? AppConfig.EDIT_CALENDAR_ENTRY_URL
                                        : AppConfig.ADD_CALENDAR_ENTRY_URL)});
            }
        }
    }

    private int occurance = 1;

    ArrayList<String> occurancesTypeArray;

    /**
     * Posts the entry, serialized by Gson, as a UTF-8 JSON body and returns the response body as
     * one string; spaces in the URL are replaced by %20 first. Any exception is logged and an
     * empty string is returned, which onPostExecute treats as a failed save. The call blocks on
     * the network, so it has to run off the main thread.
     */
    public static String POST(String url, CalendarEntry calendarEntry) {
        InputStream inputStream = null;
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            url = url.replace(" ", "%20");
            HttpPost httpPost = new HttpPost(url);
            // convert the entry to a JSON string
            Gson gson = new Gson();
            String json = gson.toJson(calendarEntry);

            // set json to StringEntity
            StringEntity se = new StringEntity(json, HTTP.UTF_8);
            se.setContentType("application/json");
            // set httpPost Entity
            httpPost.setEntity(se);


            // Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse response = httpClient.execute(httpPost);
            inputStream = response.getEntity().getContent();
            // convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return result;
        }

        return result;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks in the
     * response are dropped; the stream is closed after a full read.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Runs POST on a background thread with the first URL given and the calendarEntry field built
     * by SubmitCalendarEntry. That field has to stay set until onPostExecute, which clears it.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            return POST(urls[0], calendarEntry);
        }


        @Override
        protected void onPostExecute(String result) {
            // The toast shows the formatted status. A failed save (empty result) keeps the form
            // open; otherwise it closes, and the result extra carries the entry's start date as
            // d-m-y for the calling screen.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();
            if (TextUtils.isEmpty(result)) return;
            Intent intent = new Intent();
            intent.putExtra("extra_string", calendarEntry.getD() + "-" + calendarEntry.getM() + "-" + calendarEntry.getY());
            setResult(RESULT_OK, intent);
            calendarEntry = null;
            finish();
        }
    }

    /**
     * Closes without calling setResult, so the caller gets the default canceled result and no
     * date.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onSync() {

    }

}
