/*
 * Shows, for one selected day, the list of people tied to the event in AppConfig.homeEventModel,
 * and lets the user greet or phone them. The selected day lives in dateValue and, as dd-MM-yyyy
 * text, in date. onCreate, the date picker and the two arrow buttons set those; they and onSync
 * then call LoadEvents, which appends the date to the event URL. LoadEvents parses the JSON reply
 * into category rows that each wrap one person, gives them to the expandable list adapter and
 * shows the first person's banner. SendMail, makeCall and sendSMS take a person and hand off to
 * other apps, picking greeting text from the event name.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeddingAnniversaryActivity extends BaseLoginActivity implements OnClickListener {

    ExpandableListView detailList;
    ImageView rightBtn, leftBtn;
    /**
     * Selected day as dd-MM-yyyy text, sent as the date query parameter and shown in dateView. It
     * is rebuilt whenever dateValue changes, so the two must stay in step.
     */
    String date;
    private CardView cvBanner;
    ArrayList<Priest> priests;
    TextView dateView;
    /**
     * Calendar holding the selected day. The picker opens on it and the arrow buttons shift it by
     * one day.
     */
    private Calendar dateValue;
    /**
     * Rows for the list adapter, rebuilt from each server reply.
     */
    private ArrayList<WeddingAnniversaryCategoryModel> arrWeddingAnniversaries;
    private ImageView ivBanner;
    /**
     * DatePicker reports a 0-based month, so choosing the third month arrives as 2 and is passed
     * on as 3; showDate takes it back down for Calendar.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    showDate(year, monthOfYear + 1, dayOfMonth);
                }
            };
    /**
     * Card shown instead of the list when a reply has no entries or fails to parse.
     */
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_anniversary);




        detailList = (ExpandableListView) findViewById(R.id.detaillistview);


        rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        ivBanner = findViewById(R.id.iv_banner);
        cvBanner = findViewById(R.id.cv_banner);
        cvNoEntry = findViewById(R.id.view_no_entry);
        dateView = (TextView) findViewById(R.id.dateLblDetail);
        dateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // onClick treats a tag hash of 1 as "next day". Integer.hashCode returns the value itself,
        // so this tag marks the forward button. leftBtn keeps the tag "0" from the layout, which
        // hashes to another value.
        rightBtn.setTag(1);
        // Starts on the current day; the date text below is derived from it before the first load.
        dateValue = Calendar.getInstance();

        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);


        // Zero-padded text, e.g. day 5 of month 3 gives "05-03-" followed by the year.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a load runs; the request callbacks
        // close it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");

        showDialog();

        priests = new ArrayList<Priest>();

        // First load, for the current day.
        LoadEvents("" + AppConfig.homeEventModel.getURL() + "&date=" + date);


    }

    @Override
    public void onSync() {

        // Reloads the same day; date is not changed here.
        pDialog.show();
        LoadEvents("" + AppConfig.homeEventModel.getURL() + "&date=" + date);

    }

    /**
     * Opens an email chooser with a greeting for the person, only when their address passes
     * isValidEmail; otherwise nothing happens.
     */
    public void SendMail(WeddingAnniversaryModel person) {


        if (isValidEmail(person.getEmail())) {
            String signature = AppController.getInstance().getSignature();
            String emailId = person.getEmail();
            String emailSubject = "Congratulations to you ";
            String emailMessage = "";


            // The checks run in this order and the first substring found wins, so a name
            // containing both "Birthday" and "Anniversary" gets the birthday text. Html.fromHtml
            // turns markup in the name into styled text, and the string concatenation keeps only
            // its plain characters.
            if (AppConfig.homeEventModel.getName().contains("Birthday")) {
                emailMessage = "Happy Birthday to you "
                        + Html.fromHtml(person.getName());
                emailSubject = "Happy Birthday to you ";


            } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
                emailMessage = "Happy Anniversary to you "
                        + Html.fromHtml(person.getName());
                emailSubject = "Happy Anniversary to you ";

            } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
                emailMessage = "Happy Feast to you "
                        + Html.fromHtml(person.getName());
                emailSubject = "Happy Feast to you ";


            } else if (AppConfig.homeEventModel.getName().contains("Ordination")) {
                // Ordination keeps the default subject set above.
                emailMessage = "Congratulations to you "
                        + Html.fromHtml(person.getName());

            } else {
                // With no matching event name the subject is empty and the body is only the
                // signature.
                emailSubject = "";
            }

            final Intent emailIntent = new Intent(
                    Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            emailIntent
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});

            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    emailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                    emailMessage + signature);
            try {
                startActivity(Intent.createChooser(emailIntent,
                        "Send mail..."));

            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * The managed-dialog API calls onCreateDialog(999) on the first show and reuses that dialog
     * afterwards.
     */
    @SuppressWarnings("deprecation")
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 builds a dialog; any other id returns null.
        if (id == 999) {
            DatePickerDialog dialog = new DatePickerDialog(this,
                    myDateListener, dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));

            dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dialog;
        }
        return null;
    }

    private void showDate(int year, int month, int day) {

        date = day + "-" + month + "-" + year;

        dateValue.set(Calendar.DAY_OF_MONTH, day);
        // Calendar months are 0-based, so month 9 is stored as 8.
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        // Rebuilt from the Calendar so the text is zero-padded: day 7, month 9 gives "07-09-" plus
        // the year.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        pDialog.show();

        LoadEvents("" + AppConfig.homeEventModel.getURL() + "&date=" + date);

    }


    //validating Email Id
    public final boolean isValidEmail(String emailString) {

        // Null and empty strings return false; otherwise the whole string must match the platform
        // email pattern.
        if (!TextUtils.isEmpty(emailString)) {
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailString);
            return (emailString.length() > 0) ? matcher.matches() : false;
        }

        return false;
    }

    private void showDialog() {
        // Guarded so a call while the dialog is already visible does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Fetches the entry list for url with a GET through the shared Volley queue and redraws the
     * list, banner and empty card from the reply. Volley calls both listeners on the main thread,
     * so they update views directly.
     */
    private void LoadEvents(final String url) {
        final String tag_string_req = "req_parish";
        // The label is set before the request so it shows the new day while loading.
        dateView.setText(date);
        dateView.setVisibility(View.VISIBLE);
        cvNoEntry.setVisibility(View.GONE);

        // For these two event names, compared case-insensitively, the events button is hidden.
        if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List") || AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries")) {
            FrameLayout eventsBtn = (FrameLayout) findViewById(R.id.eventsBtn);
            eventsBtn.setVisibility(View.GONE);
        }


        priests.clear();

        StringRequest strReq = new StringRequest(Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(tag_string_req, "Perish Response: " + response.toString());

                // Each response starts from an empty list, so a reply without array keys shows
                // no entry rather than the earlier date's list.
                arrWeddingAnniversaries = new ArrayList<>();
                try {


                    JSONObject jsnobject = new JSONObject(response);

                    // Every key of the top-level object is checked; only values that are JSON
                    // arrays are read, others are skipped.
                    Iterator<String> iter = jsnobject.keys();

                    // an empty response object leaves the list empty and is shown as "no entry"
                    while (iter.hasNext()) {

                        String key = iter.next();

                        Object valueClass = jsnobject.get(key).getClass();

                        // The value is turned back into text and parsed again as a new JSONArray.
                        String strJsnObj = "" + jsnobject.get(key).toString();
                        JSONArray jarray = null;
                        if (valueClass == JSONArray.class) {

                            jarray = new JSONArray(strJsnObj);

                            // A non-empty array replaces the list and an empty one clears it, so
                            // when several keys hold arrays the last one visited decides what is
                            // shown.
                            if (jarray.length() > 0) {

                                arrWeddingAnniversaries = new ArrayList<>();


                                for (int k = 0; k < jarray.length(); k++) {
                                    WeddingAnniversaryCategoryModel model = new WeddingAnniversaryCategoryModel();

                                    WeddingAnniversaryModel person = new WeddingAnniversaryModel();

                                    // An element that is not an object throws ClassCastException,
                                    // which the catch below turns into the empty state.
                                    JSONObject jObject = (JSONObject) jarray.get(k);

                                    // isNull is true for a missing key and for JSON null, so both
                                    // leave the field null.
                                    if(!jObject.isNull("name")){
                                        model.setName(jObject.getString("name"));
                                        person.setName(jObject.getString("name"));
                                    }

                                    // Parts join with ", ": diocese "A" and country "C" with no
                                    // location give "A, C"; with no diocese but a location the
                                    // text starts with ", ".
                                    StringBuilder subTitleBuilder = new StringBuilder();

                                    if(!TextUtils.isEmpty(jObject.optString("diocese_name"))){
                                        subTitleBuilder.append(jObject.optString("diocese_name"));
                                    }

                                    if(!TextUtils.isEmpty(jObject.optString("d_location"))){
                                        subTitleBuilder.append(", ");
                                        subTitleBuilder.append(jObject.optString("d_location"));
                                    }

                                    if(!TextUtils.isEmpty(jObject.optString("country"))){
                                        subTitleBuilder.append(", ");
                                        subTitleBuilder.append(jObject.optString("country"));
                                    }


                                    model.setSubTitle(subTitleBuilder.toString());


                                    // The category gets both image URLs; the remaining fields go
                                    // on the person.
                                    if(!jObject.isNull("photo"))
                                        model.setImage_male(jObject.getString("photo"));

                                    if(!jObject.isNull("member_photo2"))
                                        model.setImage_female(jObject.getString("member_photo2"));

                                    if(!jObject.isNull("phone"))
                                        person.setPhone(jObject.getString("phone"));

                                    if(!jObject.isNull("profile"))
                                        person.setProfile(jObject.getString("profile"));

                                    if(!jObject.isNull("email"))
                                        person.setEmail( jObject.getString("email"));

                                    if(!jObject.isNull("banner"))
                                        person.setBanner( jObject.getString("banner"));

                                    if(!jObject.isNull("text"))
                                        person.setText( jObject.getString("text"));

                                    if(!jObject.isNull("doo"))
                                        person.setDoo( jObject.getString("doo"));


                                    // Each category row carries exactly one person as its child.
                                    ArrayList<WeddingAnniversaryModel> arrItem = new ArrayList<>();

                                    arrItem.add(person);

                                    model.setItemDetail(arrItem);


                                    arrWeddingAnniversaries.add(model);


                                }
                            } else {
                                if (arrWeddingAnniversaries == null)
                                    arrWeddingAnniversaries = new ArrayList<>();
                                arrWeddingAnniversaries.clear();
                            }


                        }

                    }

                    // The list stays empty when no key holds an array.
                    if (arrWeddingAnniversaries != null && arrWeddingAnniversaries.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);
                        cvBanner.setVisibility(View.VISIBLE);

                        // The banner comes from the first row's first person; if that URL is
                        // empty, showBanner leaves the image as it was.
                        if (arrWeddingAnniversaries.get(0).getItemDetail() != null && arrWeddingAnniversaries.get(0).getItemDetail().size() > 0) {
                            showBanner(arrWeddingAnniversaries.get(0).getItemDetail().get(0).getBanner());
                        }
                    } else {
                        cvNoEntry.setVisibility(View.VISIBLE);
                        cvBanner.setVisibility(View.GONE);
                    }


                    // A new adapter is set on every successful parse, an empty list included.
                    WeddingAnniversayAdapter adapter = new WeddingAnniversayAdapter(WeddingAnniversaryActivity.this, arrWeddingAnniversaries);
                    detailList.setAdapter(adapter);

                    TextView dateView = (TextView) findViewById(R.id.dateLblDetail);
                    dateView.setText(date);
                    dateView.setVisibility(View.VISIBLE);

                    Log.v(tag_string_req, response);


                    hideDialog();


                } catch (Exception e) {

                    // Any parse failure empties the list and shows the no-entry card.
                    pDialog.hide();
                    e.printStackTrace();

                    cvNoEntry.setVisibility(View.VISIBLE);
                    cvBanner.setVisibility(View.GONE);
                    detailList.setAdapter(new WeddingAnniversayAdapter(WeddingAnniversaryActivity.this, new ArrayList<>()));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures keep the list already shown and only display the error
                // text.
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
     * Opens the dialer with the person's number filled in; the user still places the call.
     */
    public void makeCall(WeddingAnniversaryModel person) {

        final Intent callIntent;
        callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + person.getPhone()));

        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        // ACTION_DIAL itself needs no permission, so the dialer opens on every tap; CALL_PHONE is
        // requested when it is missing.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is matched by case 1 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }
        startActivity(callIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();


                } else {

                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Any other request code shows a prompt to tap call again.
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Builds the same greeting as SendMail plus the signature; with no matching event name the
     * body stays empty and carries no signature.
     */
    public void sendSMS(WeddingAnniversaryModel person) {
        String smsBody = "";
        String signature = AppController.getInstance().getSignature();

        if (AppConfig.homeEventModel.getName().contains("Birthday")) {
            smsBody = "Happy Birthday to you " + Html.fromHtml(person.getName()) + signature;
        } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
            smsBody = "Happy Anniversary to you " + Html.fromHtml(person.getName()) + signature;
        } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
            smsBody = "Happy Feast to you " + Html.fromHtml(person.getName()) + signature;

        } else if (AppConfig.homeEventModel.getName().contains("Ordination")) {
            smsBody = "Congratulations to you " + Html.fromHtml(person.getName()) + signature;

        }


        // From API level O the smsto: URI carries the number, and resolveActivity checks that an
        // app can take it before starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent sendIntent = new Intent(
                    Intent.ACTION_SENDTO);

            sendIntent.setData(Uri.parse("smsto: " + person.getPhone()));
            sendIntent.putExtra("sms_body", smsBody);

            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {

            try {
                Intent sendIntent = new Intent(
                        Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("smsto:"));
                // setType clears the data set on the line above, so the number travels only in the
                // "address" extra.
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", person.getPhone());
                sendIntent.putExtra("sms_body", smsBody);
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly.
        finish();
    }

    @Override
    public void onClick(View v) {

        int taghash = v.getTag().hashCode();
        if (taghash == 1) {

            // Calendar is lenient, so stepping past a month edge rolls over: day 31 of a 31-day
            // month plus one becomes day 1 of the next month, and day 1 minus one becomes the last
            // day of the previous month.
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            day++;
            dateValue.set(Calendar.DAY_OF_MONTH, day);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        } else {

            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            day--;
            dateValue.set(Calendar.DAY_OF_MONTH, day);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }

        // Every step reloads the list for the new day.
        showDialog();
        LoadEvents("" + AppConfig.homeEventModel.getURL() + "&date=" + date);


    }

    /**
     * Spaces in the URL are encoded as %20 before loading. NO_CACHE makes Picasso skip its cache
     * and fetch from the network, with the default profile picture shown until the image arrives.
     * An empty or null URL leaves the image unchanged.
     */
    private void showBanner(String photoUrl) {

        if (!TextUtils.isEmpty(photoUrl)) {
            String finalImgUrl = photoUrl.replaceAll(" ", "%20");

            Picasso.with(this).load(finalImgUrl).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(ivBanner);
        }
    }
}
