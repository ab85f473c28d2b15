/*
 * Shows the services and schedules for one day in an ExpandableListView. They are fetched from
 * AppConfig.homeEventModel's URL with the chosen date appended as dd-MM-yyyy. The day starts as
 * today and changes through the date picker on the label or through the left and right arrows;
 * every change fetches again through LoadEvents. LoadEvents parses the JSON array into
 * ServicesScheduleCategoryModel entries, each holding its member rows plus one closing row of
 * non-member details, and gives them to a new ServicesScheduleAdapter. That adapter calls back
 * into SendMail, makeCall and sendSMS for contact actions. One progress dialog, created in
 * onCreate, is shown before each load and hidden when the result arrives.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesAndScheduleActivity extends BaseLoginActivity implements OnClickListener {
    ExpandableListView detailList;
    ArrayList<Priest> priests;
    TextView dateView;
    /**
     * The selected day as text, sent to the server and shown in the label. It is re-derived from
     * dateValue whenever the day changes.
     */
    String date;
    /**
     * Calendar holding the selected day; the arrows and the picker change its fields and then
     * reformat date from it.
     */
    private Calendar dateValue;
    HashMap<String, Boolean> localPriests;
    ImageView rightBtn, leftBtn;
    /**
     * Replaced with a new list on each non-empty response and emptied on an empty one. The manage
     * link reads its first entry.
     */
    private ArrayList<ServicesScheduleCategoryModel> arrServiceSchedules;
    /**
     * Empty-state view, shown when the day has no entries or the response cannot be parsed.
     */
    private View cvNoEntry;
    private ImageView ivBanner;
    private TextView tvManageServiceAndSchedule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_schedules);
        getSharedPreferences("mypref", MODE_PRIVATE);
        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        cvNoEntry = findViewById(R.id.view_no_entry);
        ivBanner = findViewById(R.id.iv_banner);
        tvManageServiceAndSchedule = findViewById(R.id.tv_manage_services_and_schedule);

        dateView = (TextView) findViewById(R.id.dateLblDetail);

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        localPriests = db.getAllRecords();
        dateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });
        // Tag 1 tells onClick that the right arrow moves forward; the left arrow keeps its layout
        // tag "0" and moves back.
        rightBtn.setTag(1);
        // Starts at the current day; after this only the day, month and year fields are changed.
        dateValue=Calendar.getInstance();

        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);


        // dd-MM-yyyy pads day and month to two digits, so day 5 of month 3 gives "05-03-" followed
        // by the four-digit year.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        // The dialog must exist before the first load because showDialog, hideDialog and the
        // request callbacks all use it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        showDialog();
        priests = new ArrayList<>();
        // First fetch, for today. The date is appended with "&", so the configured URL is expected
        // to already contain a query string.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

    }

    @Override
    public void onSync() {
        pDialog.show();
        // Reloads the day currently held in date without changing it.
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }


    public void SendMail(ServicesScheduleModel member) {
        String membersemail = member.getMembersemail();
        // The email chooser opens only when the address passes isValidEmail; otherwise the tap
        // does nothing. The subject is empty and the body is the app signature.
        if (isValidEmail(membersemail)) {
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type makes the chooser offer apps that handle email.
            emailSelectorIntent.setType("message/rfc822");
            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{membersemail});
            emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            String signature = AppController.getInstance().getSignature();
            emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, signature);
            try {
                startActivity(Intent.createChooser(emailSelectorIntent,
                        "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();

            }
        }
    }




    public void setDate(View view) {
       // 999 is the dialog id that onCreateDialog matches to build the date picker.
       showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker opens on the day held in dateValue; any other id gets null.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return datePickerDialog;
        }
        return null;
    }

    private OnDateSetListener myDateListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker months are zero-based, so one is added here and subtracted again in
            // showDate. For example, December arrives as 11 and is passed on as 12.
            showDate(year, month + 1, day);
        }
    };


    private void showDate(int year, int month, int day) {
        date = +day + "-" + month + "-" + year;
        // Day, month and year are set on dateValue and date is reformatted from it, which adds
        // zero padding. For example, day 7 of month 2 becomes "07-02-" plus the year.
        dateValue.set(Calendar.DAY_OF_MONTH,day);
        dateValue.set(Calendar.MONTH,month-1);
        dateValue.set(Calendar.YEAR,year);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

    }

    public final boolean isValidEmail(String target) {
        // Null and empty input are rejected before the address is matched against the platform
        // email pattern.
        if (TextUtils.isEmpty(target) || target.length() <= 0) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void showDialog() {
        // The guards keep the dialog from being shown twice or dismissed when it is not showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void LoadEvents(String url) {
        // The empty-state view is hidden while loading; the callback shows it again when there is
        // nothing to list.
        cvNoEntry.setVisibility(View.GONE);
        // For the Priest List and Diocese Functionaries entries, compared ignoring case, the
        // events button is hidden.
        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List")
                || AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries")) {
            FrameLayout eventsBtn = (FrameLayout) findViewById(R.id.eventsBtn);
            eventsBtn.setVisibility(View.GONE);
        }
        priests.clear();

        String tag_string_req = "req_parish";
        // Volley runs these callbacks on the main thread, so they touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(tag_string_req, "services and schedule Response: " + response.toString());

                try {
                    // The response must be a JSON array at its top level. Anything else throws
                    // JSONException and lands in the catch below.
                    JSONArray jsonArray = new JSONArray(response);

                    if (jsonArray.length() > 0) {
                        arrServiceSchedules = new ArrayList<>();

                        for (int pos = 0; pos < jsonArray.length(); pos++) {
                            ServicesScheduleCategoryModel servicesScheduleCategoryModel = new ServicesScheduleCategoryModel();
                            JSONObject object = (JSONObject) jsonArray.get(pos);
                            // optString returns an empty string for a missing key, so absent
                            // fields become empty strings rather than null.
                            servicesScheduleCategoryModel.setDt_from(object.optString("dt_from"));
                            servicesScheduleCategoryModel.setDt_to(object.optString("dt_to"));
                            servicesScheduleCategoryModel.setTitle(object.optString("title"));
                            servicesScheduleCategoryModel.setRemarks(object.optString("remarks"));
                            servicesScheduleCategoryModel.setCalUrl(object.optString("cal_url"));

                            ArrayList<ServicesScheduleModel> arrScheduleModel = new ArrayList<>();
                            JSONArray membersDetailsArray = object.optJSONArray("members_details");

                            if(membersDetailsArray!=null && membersDetailsArray.length()>0) {

                                for (int i = 0; i < membersDetailsArray.length(); i++) {
                                    JSONObject membersObj = (JSONObject) membersDetailsArray.get(i);

                                    // Member entries with an empty members name are skipped.
                                    if (!TextUtils.isEmpty(membersObj.optString("members"))) {
                                        ServicesScheduleModel servicesScheduleModel = new ServicesScheduleModel();
                                        servicesScheduleModel.setMembers(membersObj.optString("members"));
                                        servicesScheduleModel.setMembersphone(membersObj.optString("membersphone"));
                                        servicesScheduleModel.setMembersphoto(membersObj.optString("membersphoto"));
                                        servicesScheduleModel.setMembersemail(membersObj.optString("membersemail"));
                                        arrScheduleModel.add(servicesScheduleModel);
                                    }
                                }

                            }

                            // After the member rows, one extra row with nonmembers, remarks and
                            // notes is always added. A category with two named members therefore
                            // has three children.
                            ServicesScheduleModel servicesScheduleModel = new ServicesScheduleModel();
                            servicesScheduleModel.setNonmembers(object.optString("nonmembers"));
                            servicesScheduleModel.setRemarks(object.optString("remarks"));
                            servicesScheduleModel.setNotes(object.optString("notes"));
                            arrScheduleModel.add(servicesScheduleModel);

                            servicesScheduleCategoryModel.setMembers_details(arrScheduleModel);
                            arrServiceSchedules.add(servicesScheduleCategoryModel);
                        }
                    } else {
                        // An empty array leaves an empty list, so the size check below shows the
                        // empty-state view.
                        if (arrServiceSchedules == null) {
                            arrServiceSchedules = new ArrayList<>();
                        }
                        arrServiceSchedules.clear();
                    }

                    if (arrServiceSchedules.size() > 0) {
                        // The manage link appears only for the Services and Schedules entry, and
                        // only when the inherited email value does not start with F or R.
                        if (!email.startsWith("F") && !email.startsWith("R") && AppConfig.homeEventModel.getName().contains("Services and Schedules")) {
                            tvManageServiceAndSchedule.setVisibility(View.VISIBLE);
                            tvManageServiceAndSchedule.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the first category's cal_url in whatever app handles
                                    // the link.
                                    Uri webpage = Uri.parse(arrServiceSchedules.get(0).getCalUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    startActivity(intent);
                                }
                            });
                        }

                        cvNoEntry.setVisibility(View.GONE);
                    } else {
                        tvManageServiceAndSchedule.setVisibility(View.GONE);
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }


                    // A new adapter is built on every successful parse and replaces the previous
                    // one.
                    ServicesScheduleAdapter adapter = new ServicesScheduleAdapter(ServicesAndScheduleActivity.this, arrServiceSchedules);

                    detailList.setAdapter(adapter);

                    // This is the same view as dateView; it is refreshed to the date that was
                    // requested.
                    TextView dateLbl = (TextView) findViewById(R.id.dateLblDetail);
                    dateLbl.setText(date);
                    dateLbl.setVisibility(View.VISIBLE);

                    Log.v(tag_string_req, response);

                    hideDialog();

                } catch (JSONException e) {
                    // JSON error
                    pDialog.hide();
                    e.printStackTrace();
                    // A parse failure shows the empty-state view, but the previous adapter stays
                    // on the list.
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message is logged and shown in a long toast, and the list keeps
                // whatever it showed before.
                Log.e(tag_string_req, "Login Error: " + error.getMessage());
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
     * ACTION_DIAL only fills in the dialer and needs no permission; when CALL_PHONE is missing,
     * the tap requests it as well.
     */
    public void makeCall(ServicesScheduleModel servicesScheduleModel) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + servicesScheduleModel.getMembersphone()));
        // The permission request runs alongside the dialer, which opens either way. Its result
        // arrives in onRequestPermissionsResult under code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(callIntent);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the CALL_PHONE request from makeCall. Any other code shows a hint to tap
        // again.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void sendSMS(ServicesScheduleModel member) {

        String signature = AppController.getInstance().getSignature();
        // From Android O on, the smsto: intent is resolved first and a toast is shown if no app
        // can take it. Older versions use the legacy mms-sms type and catch
        // ActivityNotFoundException instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + member.getMembersphone()));
            smsIntent.putExtra("sms_body", signature);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", member.getMembersphone());
                smsIntent.putExtra("sms_body", signature);
                startActivity(smsIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "SMS faild.  Please try again later.",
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
        // Back closes the activity directly with finish.
        finish();
    }

    @Override
    public void onClick(View view) {
        // hashCode of Integer 1 is 1, so this matches the right arrow; the left arrow's tag "0"
        // has hashCode 48.
        if (view.getTag().hashCode() == 1) {
            // Calendar is lenient by default, so stepping past the end of a month rolls over. For
            // example, day 31 of a 31-day month plus one becomes day 1 of the next month, and day
            // 1 minus one becomes the last day of the previous month.
            final int currentDate = dateValue.get(Calendar.DAY_OF_MONTH) + 1;
            dateValue.set(Calendar.DAY_OF_MONTH, currentDate);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        } else {
            final int currentDate = dateValue.get(Calendar.DAY_OF_MONTH) - 1;
            dateValue.set(Calendar.DAY_OF_MONTH, currentDate);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        // The dialog is shown before the request so it covers the reload until a callback hides
        // it.
        showDialog();
        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private void showBanner(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).placeholder(R.drawable.default_profile).into(ivBanner);
        }
    }

}
