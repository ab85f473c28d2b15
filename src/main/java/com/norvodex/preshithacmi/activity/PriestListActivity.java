/*
 * Lists the priests returned for one selected date. onCreate chooses the endpoint (the "url" extra
 * or AppConfig.homeEventModel), appends today's date and calls LoadEvents. LoadEvents sends a
 * Volley GET, turns each JSON array entry into a PriestCategoryModel holding one PriestModel, and
 * installs a new PriestAdapter over the result. dateValue and date are shared state: the date
 * picker, the next and previous buttons in onClick, and onSync all update or reuse them and then
 * reload. The search box drives the adapter's filter, and the adapter calls back into sendSMS,
 * makeCall and SendMail for its contact buttons.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriestListActivity extends BaseLoginActivity implements View.OnClickListener {
    private PriestAdapter adapter;
    /**
     * Replaced by a fresh list whenever a response holds a non-empty array and cleared when the
     * array is empty; the adapter is rebuilt around it after each response.
     */
    private ArrayList<PriestCategoryModel> arrPriestList = new ArrayList<>();
    private Context context;
    private View cvNoEntry;
    /**
     * The dd-MM-yyyy string sent as the date query parameter; every path that moves dateValue
     * reformats it before reloading, so the two stay in step.
     */
    String date;
    private Calendar dateValue;
    ExpandableListView detailList;
    ArrayList<Priest> priests;
    private String apiUrl;
    /**
     * Loaded once from DatabaseHandler; makeCall marks a priest's name true here, in memory only.
     */
    HashMap<String,Boolean> localPriests;
    private TextView dioceseName;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priest_list);

        context=this;

        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        cvNoEntry=findViewById(R.id.view_no_entry);
        etSearch=(EditText)findViewById(R.id.et_search);
        dioceseName=(TextView)findViewById(R.id.tv_diocese_name);

        localPriests = new DatabaseHandler(getApplicationContext()).getAllRecords();

        dateValue = Calendar.getInstance();
        // Starts at today; the format pads day and month to two digits and the year to four.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        // The loader is up before the first request and is hidden by its response or error
        // handler.
        showDialog();


        priests=new ArrayList<>();
        Bundle b = getIntent().getExtras();
        // A caller may pass its own endpoint in the "url" extra; otherwise the one from
        // AppConfig.homeEventModel is used.
        if(b!=null && b.containsKey("url")) {
            apiUrl = b.getString("url");
        }
    else
        {
            apiUrl= AppConfig.homeEventModel.getURL();
        }
        // The date is appended with "&", so apiUrl must already carry a query string.
        LoadEvents(apiUrl+"&date="+date);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke runs the adapter filter again with the whole text; before the
                // first response the adapter is null and search does nothing.
                search(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onSync() {
        // Reloads the currently selected date, not today.
        pDialog.show();
        LoadEvents(apiUrl+"&date="+date);

    }
    private void search(CharSequence s) {
        if(adapter!=null)
            adapter.getFilter().filter(s);
    }

    public void SendMail(PriestModel priestModel) {

        // Only a non-empty address matching the platform email pattern opens the chooser; anything
        // else returns without feedback.
        if (isValidEmail(priestModel.getEmail())) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The rfc822 type asks for apps that handle mail; the address goes in as a one-element
            // array, the subject is blank and the body is the app signature.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{priestModel.getEmail()});
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            i.putExtra(android.content.Intent.EXTRA_TEXT, AppController.getInstance().getSignature());
            try {
                // A chooser lets the user pick the mail app; if no app can take the intent the
                // toast below is shown instead.
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void setDate(View view) {
        // 999 is the id onCreateDialog answers with the date picker; showDialog(int) is the
        // Activity's managed-dialog call.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // date picker starting at the currently selected date
            DatePickerDialog d = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));
            d.getDatePicker().setBackgroundColor(Color.WHITE);
            return d;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker months count from 0, so March arrives as 2 and is passed on as 3;
            // showDate subtracts 1 again before setting the calendar.
            showDate(year, month + 1, day);
        }
    };

    private void showDate(int year, int month, int day) {
        // dateValue takes the picked date, so the next/previous buttons step from it, and the date
        // is sent padded (05-03-2024) like the other paths.
        dateValue.set(year, month - 1, day);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        pDialog.show();
        LoadEvents(apiUrl+"&date="+date);
    }

    public final boolean isValidEmail(String target) {
        // isEmpty already covers null and zero length; anything else must fully match the
        // platform's EMAIL_ADDRESS pattern.
        if (TextUtils.isEmpty(target) || target.length()<=0) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /*Loader*/
    private void showDialog() {
        // The guards skip show or dismiss when the dialog is already in that state.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    private void LoadEvents(final String url) {
        priests.clear();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("req_parish", "Perish Response: " + response.toString());
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // Every top-level key is checked and only array values are parsed; each
                    // non-empty array replaces arrPriestList and an empty one clears it, so with
                    // several arrays the last one visited decides what is shown.
                    Iterator<String> keys = responseObj.keys();
                    // An empty JSON object, or one without an array value, leaves arrPriestList
                    // as it was (empty before the first list).
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object o = responseObj.get(key);
                        Class cl = o.getClass();
                        // The array is turned back into text and parsed again into a new JSONArray
                        // before its entries are read.
                        String value = responseObj.get(key).toString();
                        if (cl == JSONArray.class) {
                            JSONArray jArray = new JSONArray(value);
                            if (jArray.length() > 0) {
                                arrPriestList = new ArrayList<PriestCategoryModel>();
                                for (int jj = 0; jj < jArray.length(); jj++) {
                                    PriestCategoryModel model=new PriestCategoryModel();
                                    PriestModel priestModel = new PriestModel();
                                    // Each entry is cast to JSONObject, so the array must hold
                                    // objects; fields that are missing or JSON null are left
                                    // unset.
                                    JSONObject category = (JSONObject) jArray.get(jj);

                                    // The name goes both to the category, as its title and filter
                                    // text, and to the PriestModel, where makeCall uses it as the
                                    // key in localPriests.
                                    if (!category.isNull("name")) {
                                        model.setName(category.getString("name"));
                                        priestModel.setName(category.getString("name"));
                                    }

                                    if (!category.isNull("priest_photo")) {
                                        model.setPriest_photo(category.getString("priest_photo"));
                                    }

                                    if (!category.isNull("profile")) {
                                        priestModel.setProfile(category.getString("profile"));
                                    }

                                    if (!category.isNull("phone")) {
                                        priestModel.setPhone(category.getString("phone"));
                                    }

                                    if (!category.isNull("email")) {
                                        priestModel.setEmail(category.getString("email"));
                                    }

                                    if (!category.isNull("diocese_name")) {
                                        priestModel.setDiocese_name(category.getString("diocese_name"));
                                    }

                                    // Each entry becomes its own category with a single child, so
                                    // every group expands to exactly one contact row.
                                    ArrayList<PriestModel> models = new ArrayList<>();
                                    models.add(priestModel);
                                    model.setItemDetail(models);
                                    arrPriestList.add(model);
                                }
                            }
                            else
                            {
                                if(arrPriestList==null)
                                {
                                    arrPriestList=new ArrayList<>();
                                }
                                arrPriestList.clear();
                            }

                        }
                    }

                    // The no-entry view shows only for an empty list; otherwise the diocese header
                    // comes from the first category's only child.
                    if (arrPriestList.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);

                        dioceseName.setText(arrPriestList.get(0).getItemDetail().get(0).getDiocese_name());

                    } else {
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter is built on every response, so an earlier search filter no
                    // longer applies to the new list until the search text changes.
                    adapter = new PriestAdapter(PriestListActivity.this, arrPriestList);
                    detailList.setAdapter(adapter);

                    hideDialog();
                } catch (JSONException e) {
                    // Unparseable JSON hides the loader, shows a toast and closes the screen.
                    pDialog.hide();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "No events today.", Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("req_parish", "Login Error: " + error.getMessage());
                // A network error keeps the screen open with the last list shown and toasts the
                // error message.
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
        AppController.getInstance().addToRequestQueue(strReq, "req_parish");
    }

    public void makeCall(PriestModel priest) {
        // Marks the priest as contacted, keyed by name, before the dialer opens.
        localPriests.put(priest.getName(), true);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        intent.setData(Uri.parse("tel:" + priest.getPhone()));
        // Permission is requested when missing; the dialer, which needs none, opens either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the CALL_PHONE request from makeCall and only reports the outcome with a
        // toast; any other code asks the user to tap call again.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendSMS(PriestModel priestModel) {
        String signature = AppController.getInstance().getSignature();

        // From API 26 a SENDTO intent with an smsto: address is used and checked with
        // resolveActivity before starting; older versions use the mms-sms VIEW intent and catch a
        // missing handler instead. Both prefill the body with the app signature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " +priestModel.getPhone()));
            sendIntent.putExtra("sms_body", signature);

            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("smsto:"));
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address",priestModel.getPhone());
            smsIntent.putExtra("sms_body", signature);
            startActivity(smsIntent);
        } catch (ActivityNotFoundException exc) {
            Toast.makeText(this, "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of going through the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        // A tag whose hashCode is 1, such as the Integer 1, steps one day forward; every other tag
        // steps one day back.
        if (v.getTag().hashCode() == 1) {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so a step past a month's end rolls over: day 31 plus
            // one becomes day 1 of the next month, and day 1 minus one becomes the last day of the
            // month before.
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        } else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }

        // showDialog() here is the private loader helper, not the managed-dialog call that takes
        // an id.
        showDialog();
        LoadEvents(apiUrl+"&date="+date);
    }
}
