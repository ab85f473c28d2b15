/*
 * Lists parish names taken from the keys of the parish timings reply, filters them as the user
 * types, and opens MainActivity on the tapped parish. GetParishes fetches the reply from
 * AppConfig.homeEventModel's URL. It turns each top-level key into a WEvent with only its title
 * set and keeps these in parishes. search builds a new adapter from the matching entries of that
 * list, and a group tap passes the parish name on as the key. onSync repeats the fetch.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Other Parish Timings & Location": the parishes of the parish timings reply (its keys), searchable;
 * a tap opens MainActivity on that parish's timings, as ProvinceListActivity opens a province.
 */
public class ParishCategoryActivity extends BaseLoginActivity {
    /**
     * Holds the full result of the last fetch; search always filters from this list, never from
     * what is on screen.
     */
    private ArrayList<WEvent> parishes = new ArrayList<WEvent>();
    private ExpandableListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parish_category);

        setUpHeader();
        mListView = (ExpandableListView) findViewById(R.id.lv_parish_category);
        EditText etSearch = (EditText) findViewById(R.id.et_search);
        // The fetch is asynchronous, so the listeners set below are in place before the reply
        // arrives.
        GetParishes();

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // eventType is a static field, so it is set before startActivity for MainActivity
                // to find it.
                MainActivity.eventType = "wevent";
                Intent intent = new Intent(ParishCategoryActivity.this, MainActivity.class);
                // The parishtiming extra this screen received is passed along unchanged; the key
                // is the tapped parish's name.
                intent.putExtra("parishtiming", getIntent().getStringExtra("parishtiming"));
                intent.putExtra("key", ((WEvent) parent.getExpandableListAdapter().getGroup(groupPosition)).getTitle());
                startActivity(intent);
                // Returning true consumes the tap, so the group does not expand.
                return true;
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
                // The text is lowercased here and search lowercases the titles, so matching
                // ignores case.
                search(s.toString().toLowerCase());
            }
        });
    }

    @Override
    public void onSync() {
        GetParishes();
    }

    private void search(String s) {
        ArrayList<WEvent> found = new ArrayList<WEvent>();
        // A substring test, so typing "mar" keeps "St. Mary" and an empty box keeps every parish.
        for (WEvent parish : parishes)
            if (parish.getTitle().toLowerCase().contains(s))
                found.add(parish);
        // Each keystroke gets a fresh adapter over the matches; parishes itself is untouched.
        mListView.setAdapter(new WEventsListAdapter(this, found));
    }

    /**
     * The parish timings tile's reply holds every parish's timings under the parish name.
     */
    private void GetParishes() {
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.homeEventModel.getURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply, or the literal text null, leaves the current list as it
                        // is.
                        if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                            parishes = new ArrayList<WEvent>();
                            try {
                                // Only the keys are read, each becoming a WEvent titled with the
                                // parish name, in the JSONObject's key order.
                                Iterator<String> iter = new JSONObject(response).keys();
                                while (iter.hasNext()) {
                                    WEvent parish = new WEvent();
                                    parish.setTitle(iter.next());
                                    parishes.add(parish);
                                }
                                mListView.setAdapter(new WEventsListAdapter(ParishCategoryActivity.this, parishes));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Runs after every reply, including a skipped one or one that failed to
                        // parse.
                        pDialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        });

        // 3000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }
}
