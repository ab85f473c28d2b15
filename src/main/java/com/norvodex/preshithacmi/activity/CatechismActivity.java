/*
 * Shows catechism records for students in an expandable list, fetched as a JSON array over Volley
 * from the URL held by AppConfig.homeEventModel. onCreate and onSync both call LoadData. LoadData
 * shows the progress dialog and parses each array element into one CatechismCategoryModel (student
 * name and photo) holding a single CatechismModel (teacher contact, class, absences and marks). It
 * then hands the resulting list to a new CatechismAdapter. sendSMS, SendMail and makeCall are
 * public, each taking a CatechismModel and reading its phone or email.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatechismActivity extends BaseLoginActivity {

    ExpandableListView eventList;
    /**
     * Overwritten on every pass of LoadData's parse loop, so after a load it holds the last
     * student built.
     */
    CatechismCategoryModel category;
    private View cvNoEntry;
    private TextView tvMenuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catechism);
        eventList = (ExpandableListView) findViewById(R.id.expview_catechism);
        tvMenuName = (TextView) findViewById(R.id.tv_menu_name);
        // The screen title comes from the same shared homeEventModel that supplies the data URL.
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
        // LoadData runs before cvNoEntry is looked up. This works because Volley delivers the
        // reply on the main thread, which cannot happen until onCreate returns, and by then
        // cvNoEntry is set.
        LoadData();
        cvNoEntry = findViewById(R.id.view_no_entry);
        ((TextView) cvNoEntry.findViewById(R.id.tv_no_entry)).setText("No students added");

        eventList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView exlist, View view, int groupPosition, long id) {

                // The check runs before the list toggles the group. An expanded group, about to
                // collapse, therefore gets the down arrow, and a collapsed one gets the up arrow.
                if (exlist.isGroupExpanded(groupPosition)) {
                    ((ImageView) view.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.down);
                } else {
                    ((ImageView) view.findViewById(R.id.dropDownImage)).setImageResource(R.drawable.up);
                }
                // Returning false leaves the actual expanding and collapsing to the list itself.
                return false;
            }
        });
    }

    @Override
    public void onSync() {
        // A sync refetches everything and replaces the adapter, so nothing from the previous load
        // is kept.
        LoadData();
    }

    private void LoadData() {
        String url = AppConfig.homeEventModel.getURL();

        // pDialog comes from BaseLoginActivity and is hidden in both the success and the error
        // listener.
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ArrayList<CatechismCategoryModel> lstAllEvents = new ArrayList<CatechismCategoryModel>();
                // Every reply hides the dialog. An empty body or the literal text "null" means no
                // students: the no-entry view is shown.
                pDialog.hide();
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    try {
                        // The body must be a top-level JSON array. An object or malformed text
                        // throws JSONException, which is only printed, so the earlier adapter and
                        // no-entry state stay as they were.
                        JSONArray eventArray = new JSONArray(response);

                        //  Parse all Json Objects
                        for (int i = 0; i < eventArray.length(); i++) {
                            JSONObject eventObj = eventArray.getJSONObject(i);

                            CatechismModel event = new CatechismModel();
                            category = new CatechismCategoryModel();

                            // getString and getInt throw when a key is missing, so a single
                            // incomplete student object aborts the whole parse and no new list is
                            // shown.
                            String name = eventObj.getString("name");
                            category.setStudentImageUrl(eventObj.getString("student_photo"));
                            category.setName(name);

                            ArrayList<CatechismModel> lstItemDetails = new ArrayList<CatechismModel>();
                            event.setName(eventObj.getString("teachername"));
                            event.setPhone(eventObj.getString("teacherphone"));
                            event.setEmail(eventObj.getString("teacheremail"));
                            event.setAbsent(eventObj.getString("term1absent"));
                            event.setAbsent1(eventObj.getString("term2absent"));
                            event.setDivision(eventObj.getString("division"));
                            event.setMclass(eventObj.getString("class"));
                            event.setMedium(eventObj.getString("medium"));
                            event.setTotalmarks(eventObj.getString("totalmarks"));
                            event.setTermmarks(eventObj.getString("term1marks"));
                            event.setTeacherImageUrl(eventObj.getString("teacher_photo"));
                            event.setCount_lesson(eventObj.getInt("count_lesson"));
                            event.setCount_dwl(eventObj.getInt("count_dwl"));

                            // Each student gets a list with exactly one detail item, which becomes
                            // the single child under that student's group.
                            lstItemDetails.add(event);
                            category.setItemDetail(lstItemDetails);
                            lstAllEvents.add(category);
                        }

                        //Display Events
                        if (lstAllEvents.size() > 0) cvNoEntry.setVisibility(View.GONE);
                        else cvNoEntry.setVisibility(View.VISIBLE);
                        CatechismAdapter mAdapter = new CatechismAdapter(CatechismActivity.this, lstAllEvents);
                        eventList.setAdapter(mAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    cvNoEntry.setVisibility(View.VISIBLE);
                    // An empty adapter replaces any earlier one, so a sync that returns nothing
                    // clears the old list.
                    eventList.setAdapter(new CatechismAdapter(CatechismActivity.this, lstAllEvents));
                }
            }
        }, new Response.ErrorListener() {

            // An error hides the dialog and tells the user; there is no retry beyond the ones set
            // in the policy.
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // The toast text comes from Utils.formattedResponseStatus given an empty string,
                // not from the VolleyError itself.
                Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(""), Toast.LENGTH_LONG).show();
            }
        }) {
        };

        // Adding request to request queue
        int socketTimeout = 3000;//3 seconds
        // Each attempt waits 3000 ms, and Volley's default retry count and backoff multiplier
        // apply. A server that never answers therefore produces the error toast only after every
        // attempt has timed out.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(req, "req_wevent");
    }

    public void sendSMS(CatechismModel model) {
        String signature = AppController.getInstance().getSignature();
        // On API 26 and later, an ACTION_SENDTO intent with an smsto: URI is used. Older versions
        // use ACTION_VIEW with the mms-sms type and the number in the "address" extra. Both
        // prefill the signature as the message body and show a toast when no app can handle the
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + model.getPhone()));
            smsIntent.putExtra("sms_body", "" + signature);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", model.getPhone());
            sendIntent.putExtra("sms_body", "" + signature);
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void SendMail(CatechismModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle mail. The subject is left
        // empty and the body is the app signature.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                "");
        intent.putExtra(Intent.EXTRA_TEXT, AppController.getInstance()
                .getSignature());

        // EXTRA_EMAIL takes an array, here holding only the address from the model.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getEmail()});

        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    public void makeCall(CatechismModel model) {
        // ACTION_DIAL only opens the dialer and needs no permission, so it opens on every tap;
        // CALL_PHONE is requested when it is missing.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + model.getPhone()));
        if (ActivityCompat.checkSelfPermission(CatechismActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The permission request uses request code 1.
            ActivityCompat.requestPermissions(CatechismActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(callIntent);
    }
}
