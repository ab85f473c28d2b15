/*
 * Fetches a JSON array of associates from the URL of the home item held in AppConfig, builds the
 * list adapter from it, and routes the search box into that adapter's filter. onSync repeats the
 * same fetch. The per-associate contact methods pass the phone or email on to the inherited
 * helpers.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;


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

/**
 * Lists the associates of the home menu item's URL (a JSON array of Associate), searchable by
 * name, with call, SMS, mail and WhatsApp actions.
 */
public class AssociatesActivity extends BaseLoginActivity {
    private ListView mListView;
    private EditText etSearch;
    private AssociatesAdapter associatesAdapter;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_directory);

        mListView = (ListView) findViewById(R.id.lv_detail);
        etSearch = findViewById(R.id.et_search);

        // AppConfig.homeEventModel is static and must point at this item before the screen opens.
        // The URL is kept so that onSync reloads the same list.
        url = AppConfig.homeEventModel.getURL();
        loadAssociates(url);

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only once the list has been loaded
                if (associatesAdapter != null) {
                    associatesAdapter.getFilter().filter(charSequence.toString());
                }
            }
        });
    }

    @Override
    public void onSync() {
        // A reload builds a new adapter, so text already in the search box is not applied to the
        // new list until it changes.
        loadAssociates(url);
    }

    public void loadAssociates(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body of literally null, in any case, leaves the previous adapter and list as
                // they were.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    ArrayList<Associate> associates = new Gson().fromJson(response,
                            new TypeToken<ArrayList<Associate>>() {
                            }.getType());
                    associatesAdapter = new AssociatesAdapter(AssociatesActivity.this, associates);
                    mListView.setAdapter(associatesAdapter);
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        });
        // 3000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    public void makeCall(Associate associate) {
        makeCall(associate.getPhone());
    }

    public void sendSMS(Associate associate) {
        sendSMS(associate.getPhone());
    }

    public void SendMail(Associate associate) {
        // Passes a single space as the second argument of the inherited SendMail.
        SendMail(associate.getEmail(), " ");
    }
}
