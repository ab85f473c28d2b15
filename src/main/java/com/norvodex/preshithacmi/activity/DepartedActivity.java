/*
 * Loads a list of departed priests for one date and shows it in an expandable list with a search
 * box. The base URL comes from the "url" intent extra or from AppConfig, and each load appends
 * "&date=" with the date as dd-MM-yyyy. LoadEvents sends a Volley GET, parses every JSON array in
 * the reply into groups that each hold one priest, and hands them to a new DepartedAdapter. The
 * date is kept in dateValue and its string form in date, and it changes through the picker dialog,
 * the next and previous buttons, or a sync that reloads the same day. The progress dialog is shown
 * before each load and hidden by the response or error handler.
 */
package com.norvodex.preshithacmi.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Lists the departed priests for a selected date.
 **/
public class DepartedActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * Null until the first successful response, and replaced by a new adapter after every later
     * one.
     */
    private DepartedAdapter adapter;
    /**
     * Replaced by a new list when a reply holds a non-empty array, and cleared when the array is
     * empty, so a failed parse or a network error leaves the previous list in place.
     */
    private ArrayList<PriestCategoryModel> arrPriestList = new ArrayList<>();
    private View cvNoEntry;
    private EditText etSearch;
    private String apiUrl;
    ArrayList<Priest> priests;
    private TextView dioceseName;
    ExpandableListView detailList;

    /**
     * The date of the shown list, which the picker, the step buttons and the date string all
     * derive from.
     */
    private Calendar dateValue;
    /**
     * The dd-MM-yyyy form of dateValue, sent as the date parameter, so it must be recomputed after
     * every change to dateValue.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_priest_list);
        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        cvNoEntry = findViewById(R.id.view_no_entry);
        etSearch = (EditText) findViewById(R.id.et_search);
        dioceseName = (TextView) findViewById(R.id.tv_diocese_name);

        dateValue = Calendar.getInstance();
        // For example, the fifth of March formats as "05-03-" followed by the four-digit year.
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());

        // Built before the first load because both request handlers hide it, and made
        // non-cancelable so it stays up until the reply arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        showDialog();

        priests = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        // The "url" extra takes precedence; the date is appended with "&", so the base URL is
        // taken to already carry a query string.
        if (b != null && b.containsKey("url")) {
            apiUrl = b.getString("url");
        } else {
            apiUrl = AppConfig.homeEventModel.getURL();
        }
        LoadEvents(apiUrl + "&date=" + date);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the adapter filter on the full list.
                search(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onSync() {
        pDialog.show();
        LoadEvents(apiUrl + "&date=" + date);
    }

    /**
     * Text typed before the first list arrives is ignored, because no adapter exists yet.
     */
    private void search(CharSequence s) {
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    /**
     * An invalid or empty address opens nothing, and with no mail app the chooser start fails and
     * a toast is shown instead.
     */
    public void SendMail(PriestModel p) {
        if (isValidEmail(p.getEmail())) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{p.getEmail()});
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT, AppController.getInstance().getSignature());
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setDate(View v) {
        // Opens the dialog that onCreateDialog builds for id 999.
        showDialog(999);
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new

            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year, int month, int dayOfMonth) {

                    // DatePicker months are zero-based, so month 0 is sent as month 1.
                    showDate(year, month + 1, dayOfMonth);
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id gets no dialog.
        if (id == 999) {
            // The picker opens on dateValue, the date last picked or reached with the next and
            // previous buttons, or today at start.
            DatePickerDialog dpd = new DatePickerDialog(this,
                    myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dpd;
        }
        return null;
    }

    /**
     * Takes a one-based month from the listener and converts it back to the zero-based form
     * Calendar uses.
     */
    private void showDate(int year, int month, int day) {
        // dateValue takes the picked date, so the next and previous buttons step from it, and the
        // date is sent in the same dd-MM-yyyy form as the other paths.
        dateValue.set(year, month - 1, day);
        date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        pDialog.show();
        LoadEvents(apiUrl + "&date=" + date);
    }


    public final boolean isValidEmail(String target) {
        // Null and empty strings count as invalid before the pattern is tried.
        if (TextUtils.isEmpty(target) || target.length() <= 0)
            return false;
        else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void showDialog() {
        // The guard keeps a second show call from acting on a dialog that is already up.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when showing makes a repeated hide call harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Loads the departed priests from the given URL and shows them in the list.
     *
     */
    private void LoadEvents(final String url) {
        // Creating volley request obj
        priests.clear();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Every key is visited; if several hold non-empty arrays, each replaces
                    // arrPriestList, so the last one in iteration order is what gets shown.
                    Iterator<String> keys = jObj.keys();
                    // An object with no keys, or with no array value, leaves arrPriestList as it
                    // was (empty before the first list).
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Class cl = jObj.get(key).getClass();
                        String strResponse = jObj.get(key).toString();

                        if(cl == JSONArray.class)// only JSON array values are parsed
                        {
                            // The array is parsed again from its string form.
                            JSONArray jsonArray = new JSONArray(strResponse);
                            if (jsonArray.length() > 0) {
                                arrPriestList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PriestCategoryModel priestCategoryModel = new PriestCategoryModel();
                                    PriestModel priestModel = new PriestModel();
                                    JSONObject priestObject = (JSONObject) jsonArray.get(i);

                                    if (!priestObject.isNull("name")){
                                        // The title joins the name, birth and exp_day as HTML;
                                        // optString gives "" for a missing field, so name X with
                                        // birth b and exp_day e becomes "X<br />b to e".
                                        priestCategoryModel.setName(String.format("%s<br />%s to %s", priestObject.getString("name"),
                                                priestObject.optString("birth"), priestObject.optString("exp_day")));
                                        priestModel.setName(priestObject.getString("name"));
                                    }
                                    if (!priestObject.isNull("priest_photo"))
                                        priestCategoryModel.setPriest_photo(priestObject.getString("priest_photo"));
                                    if (!priestObject.isNull("profile"))
                                        priestModel.setProfile(priestObject.getString("profile"));
                                    if (!priestObject.isNull("phone"))
                                        priestModel.setPhone(priestObject.getString("phone"));
                                    if (!priestObject.isNull("email"))
                                        priestModel.setEmail(priestObject.getString("email"));
                                    if (!priestObject.isNull("diocese_name"))
                                        priestModel.setDiocese_name(priestObject.getString("diocese_name"));
                                    if (!priestObject.isNull("obituary"))
                                        priestModel.setObituary(priestObject.getString("obituary"));
                                    // Each group gets exactly one child, the priest's detail
                                    // model.
                                    ArrayList<PriestModel> priestList = new ArrayList<>();
                                    priestList.add(priestModel);
                                    priestCategoryModel.setItemDetail(priestList);
                                    arrPriestList.add(priestCategoryModel);
                                }
                            } else {
                                if (arrPriestList == null) {
                                    arrPriestList = new ArrayList<>();
                                }
                                arrPriestList.clear();
                            }
                        }}


                    // The diocese heading comes from the first group's only child.
                    if (arrPriestList.size() > 0) {
                        cvNoEntry.setVisibility(View.GONE);
                        dioceseName.setText(arrPriestList.get(0).getItemDetail().get(0).getDiocese_name());
                    }
                    else
                        cvNoEntry.setVisibility(View.VISIBLE);
                    // The fresh adapter wraps the new list and starts unfiltered, and the next
                    // keystroke filters this new data.
                    adapter = new DepartedAdapter(DepartedActivity.this, arrPriestList);
                    detailList.setAdapter(adapter);

                    hideDialog();

                } catch (JSONException e) {
                    // On bad JSON the empty view is shown, but the old adapter and list stay
                    // attached.
                    pDialog.hide();
                    e.printStackTrace();
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error keeps the current list and shows the error message as a toast.
                Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("password", "ffg");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_parish");
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Request code 1 reports whether the first permission was granted; any other code shows a
        // prompt to tap again.
        switch (permsRequestCode) {
            case 1:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen with finish().
        finish();
    }

    @Override
    public void onClick(View v) {
        // a tag hashing to 1 moves to the next day, anything else to the previous day
        if (v.getTag().hashCode() == 1) {
            // Calendar is lenient by default, so day 31 plus one rolls to the first of the next
            // month.
            int i = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, i + 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        else {
            int i = dateValue.get(Calendar.DAY_OF_MONTH);
            // Likewise, day 1 minus one becomes the last day of the previous month.
            dateValue.set(Calendar.DAY_OF_MONTH, i - 1);
            date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
        }
        // Unlike onSync, this goes through showDialog, which does nothing if the dialog is already
        // up.
        showDialog();
        LoadEvents(apiUrl + "&date=" + date);
    }
}
