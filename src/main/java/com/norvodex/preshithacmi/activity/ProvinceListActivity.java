/*
 * Fetches a grouped directory with a Volley GET, turns each top-level JSON key into a
 * ParishCategory whose children are Parish rows, and shows them in an ExpandableListView through
 * ProvinceListAdapter. Text typed in the search box goes to the adapter's filter, and a sync
 * repeats the same request. Each successful response builds a new list and a new adapter, so a
 * filter in effect before a reload is not applied to the fresh adapter until the text changes
 * again. The adapter calls back into makeCall, sendSMS and SendMail when a member row's icons are
 * tapped.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListActivity extends BaseLoginActivity {
    private EditText etSearch;
    /**
     * Null until the first response parses; search() checks for this before filtering.
     */
    private ProvinceListAdapter parishCategoryAdapter;
    /**
     * Kept so onSync can repeat the same request.
     */
    private String url;
    /**
     * Replaced by a new list on each response rather than cleared, so an adapter built earlier
     * keeps the list it was given.
     */
    private ArrayList<ParishCategory> categoriesList = new ArrayList<ParishCategory>();
    private ExpandableListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_category);

        setUpHeader();
        mListView = (ExpandableListView) findViewById(R.id.lv_parish_category);
        etSearch = (EditText) findViewById(R.id.et_search);
        // AppConfig.homeEventModel must be set before this screen starts; its URL is read once
        // here and reused by onSync.
        url = AppConfig.homeEventModel.getURL();
        // The request runs asynchronously, so the listeners below are attached while the adapter
        // is still null.
        GetWEvents(url);

        // The position here is a flat list position, so it is turned into the position of its group
        // among the groups the adapter shows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Written to a static field of MainActivity before the launch, so it is already in
                // place when that screen starts; the extras carry the tapped group's title under
                // "key".
                MainActivity.eventType = "wevent";
                Intent n = new Intent(ProvinceListActivity.this, MainActivity.class);
                n.putExtra("parishtiming", "parishtiming");
                // Example: with group 0 expanded and holding three children, flat positions are 0
                // for group 0, 1 to 3 for its children and 4 for group 1, so a tap at 4 resolves
                // to group 1. The title comes from the adapter's current list, which may be
                // filtered.
                n.putExtra("key", ((ParishCategory) parishCategoryAdapter.getGroup(ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(position)))).getTitle());
                startActivity(n);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every change; the adapter filter does the matching off the UI thread
                // and posts the result back.
                search(s);
            }
        });
    }


    @Override
    public void onSync() {
        // Repeats the first request; its response rebuilds the list and the adapter from scratch.
        GetWEvents(url);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent intent = new Intent(getApplicationContext(), HomeActivitiy.class);
        // If the home screen is already in the back stack, the screens above it, this one
        // included, are finished instead of a second home screen being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void search(CharSequence s) {
        // Typing before the first response has parsed does nothing, since the adapter exists only
        // after a successful parse.
        if (parishCategoryAdapter != null)
            parishCategoryAdapter.getFilter().filter(s);
    }

    /**
     * Shows the progress dialog, then queues a GET. Parsing and adapter setup happen later in
     * onResponse, on the main thread. The response is expected to be a JSON object whose values
     * are JSON arrays or strings holding them.
     */
    public void GetWEvents(String url) {
        pDialog.show();

        final StringRequest strReq;

        strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body or the literal "null" leaves the current list and adapter
                        // as they were; only the dialog is hidden.
                        if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                            categoriesList = new ArrayList<ParishCategory>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                Iterator<String> iter = jsonObject.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    ParishCategory data = new ParishCategory();
                                    data.setTitle(key);

                                    ArrayList<Parish> parishList = new ArrayList<>();

                                    // getString turns an array value into its JSON text, so an
                                    // inline array and a string holding one are parsed the same
                                    // way on the next line.
                                    String value = jsonObject.getString(key);

                                    JSONArray jsonArray = new JSONArray(value);
                                    if (jsonArray.length() > 0) {
                                        // Only the first element of each array is read; any
                                        // further elements are ignored.
                                        JSONObject parishObject = jsonArray.getJSONObject(0);

                                        // Present members first, then the office header card, then the action buttons
                                        if (parishObject.opt("lists") instanceof JSONObject) {
                                            JSONObject listsObject = parishObject.getJSONObject("lists");

                                            // If "present" is missing or is not an array,
                                            // getJSONArray throws and the whole response falls to
                                            // the catch below, so nothing new is shown.
                                            JSONArray presentArray = listsObject.getJSONArray("present");
                                            if (presentArray != null & presentArray.length() > 0) {
                                                for (int i = 0; i < presentArray.length(); i++) {
                                                    JSONObject jo = presentArray.getJSONObject(i);
                                                    // Each member object is turned back into text so
                                                    // Gson can map it onto Parish.
                                                    Parish parish = new Gson().fromJson(jo.toString(), Parish.class);
                                                    parishList.add(parish);
                                                }
                                            }

                                            // The same first element is converted again as a whole
                                            // and flagged as the header, so the header card's
                                            // fields come from the top-level object, not from
                                            // "lists". Example: two present members give the
                                            // children member, member, header, then the button
                                            // row, four in all.
                                            Parish parishHeader = new Gson().fromJson(parishObject.toString(), Parish.class);
                                            parishHeader.setHeader(true);
                                            parishList.add(parishHeader);
                                        }

                                       // Added for every non-empty array, even when "lists" is not
                                       // an object or is missing. So a group shows the action buttons
                                       // even with no members.
                                       Parish parishButton = new Gson().fromJson(parishObject.toString(), Parish.class);
                                       parishButton.setMemberButton(true);
                                       parishList.add(parishButton);
                                    }

                                    // Reached only when the array was empty, since a non-empty
                                    // array always adds a button row; a value of "[]" gives one
                                    // placeholder row.
                                    if(parishList.size()==0){
                                        Parish parish = new Parish();
                                        parish.setNo_data(true);
                                        parishList.add(parish);
                                    }
                                    data.setParish(parishList);
                                    categoriesList.add(data);
                                }

                                // email comes from BaseLoginActivity; the adapter puts it into the
                                // URLs its buttons build.
                                parishCategoryAdapter = new ProvinceListAdapter(ProvinceListActivity.this, categoriesList, email);

                                mListView.setAdapter(parishCategoryAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        // Runs after both a successful parse and a parse error.
                        pDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());

                pDialog.hide();
            }
        }) {
        };

        // Each try waits 3000 ms before timing out; the default retry count and backoff multiplier
        // apply.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated, but the action bar is hidden straight away.
        getSupportActionBar().hide();
        return true;
    }

    public void makeCall(Parish parish) {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The adapter calls this only when the phone number is non-empty.
        intent.setData(Uri.parse("tel:" + parish.getPhone()));
        // Request code 1 is handled in onRequestPermissionsResult. The dialer needs no permission
        // and opens either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);
    }

    public void sendSMS(Parish parish) {
        String signature= AppController.getInstance().getSignature();
        // From API 26 a SENDTO intent with an smsto URI is used; below that, an ACTION_VIEW intent
        // typed for the SMS app, with the number in the "address" extra. In both branches the
        // resolveActivity check shows a toast instead of starting an intent no app can handle.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + parish.getPhone()));
            intent.putExtra("sms_body", signature);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", parish.getPhone());
            sendIntent.putExtra("sms_body", signature);
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void SendMail(final Parish parish) {

        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email; the subject is a
        // single space and the body is the app signature.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, " ");
        email.putExtra(Intent.EXTRA_TEXT, AppController.getInstance().getSignature());
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{parish.getEmail()});
        startActivity(Intent.createChooser(email, "Send mail..."));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
