/*
 * Loads a list of religious grouped by home from the URL in AppConfig.homeEventModel, shows it in
 * an expandable list and filters it as the user types. GetWEvents runs on create and again from
 * onSync, sending a Volley GET whose JSON object becomes one ReligiousCategory per key, with Gson
 * parsing each key's array. A new CongregationListAdapter is built after each non-empty response,
 * so search does nothing until the first load. The public makeCall, sendSMS and SendMail methods
 * take a Religious and open the dialer, an SMS app or an email chooser prefilled with the app
 * signature.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CongregationListActivity extends BaseLoginActivity {

    private ExpandableListView mListView;
    /**
     * One list object is reused: it is cleared and refilled on each response and handed to each
     * new adapter.
     */
    private ArrayList<ReligiousCategory> religiousList = new ArrayList<>();
    private EditText etSearch;
    private CongregationListAdapter congregationListAdapter;
    /**
     * The URL is kept so onSync reloads from the same address.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_category);

        mListView = findViewById(R.id.lv_parish_category);
        etSearch = findViewById(R.id.et_search);

        url = AppConfig.homeEventModel.getURL();
        GetWEvents(url);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke filters with the trimmed text, so leading or trailing spaces
                // never affect the match.
                search(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void search(CharSequence charSequence) {
        // the adapter exists only after a successful load
        if (congregationListAdapter == null) {
            return;
        }
        congregationListAdapter.getFilter().filter(charSequence);
    }

    @Override
    public void onSync() {
        GetWEvents(url);
    }

    public void GetWEvents(final String url) {
        // The progress dialog from the base class is shown here and hidden in both the success and
        // error listeners.
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty response leaves the previous list and adapter as they were.
                if (!TextUtils.isEmpty(response)) {
                    // The list is cleared before parsing. If a JSONException stops the loop
                    // partway, the groups parsed before it stay and the adapter is still built
                    // from them.
                    religiousList.clear();
                    JSONObject reader;
                    try {
                        reader = new JSONObject(response);
                        Iterator<String> iter = reader.keys();
                        // each key is a home; its array holds the religious living there
                        while (iter.hasNext()) {
                            String key = iter.next();
                            ReligiousCategory obj = new ReligiousCategory();
                            obj.setC_home(key);
                            // Gson builds an ArrayList for a List type, so the cast to ArrayList
                            // holds.
                            obj.setReligious((ArrayList<Religious>) new Gson().fromJson(reader.getJSONArray(key).toString(),
                                    new TypeToken<List<Religious>>(){}.getType()));
                            religiousList.add(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    congregationListAdapter = new CongregationListAdapter(CongregationListActivity.this, religiousList);
                    mListView.setAdapter(congregationListAdapter);
                }

                pDialog.hide();
            }

        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; the list keeps its previous contents.
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        pDialog.hide();
                    }
                }) {
        };
        // Each attempt times out after 3000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_wevent");
    }

    /**
     * ACTION_DIAL only opens the dialer and needs no permission, so it opens on every tap; the
     * code still asks for CALL_PHONE when it is missing.
     */
    public void makeCall(Religious religious) {
        new DatabaseHandler(getApplicationContext());
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + religious.getM_phone()));
        // The CALL_PHONE request uses code 1, which onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(dialIntent);
    }

    public void sendSMS(Religious religious) {
        String signature = AppController.getInstance().getSignature();
        // On Android O and later an ACTION_SENDTO intent with an smsto URI is used; older versions
        // use ACTION_VIEW with the number in an "address" extra. Both check resolveActivity first
        // and show a toast when no app can handle the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: "
                    + religious.getM_phone()));
            i.putExtra("sms_body", signature);
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", religious.getM_phone());
            sendIntent.putExtra("sms_body", signature);
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void SendMail(Religious religious) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email. The subject is a
        // single space, the body is the app signature, and the only recipient is the member's
        // address.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        emailIntent.putExtra(Intent.EXTRA_TEXT, AppController.getInstance().getSignature());
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{religious.getM_email()});
        this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the CALL_PHONE request from makeCall; the dialer has opened already.
            case 1:
                // An empty grantResults array is treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // Every request code other than 1 ends up here.
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
