/*
 * Lists guidelines for the menu entry held in AppConfig.homeEventModel: onCreate takes the URL and
 * title from it and loads the list, and onSync reloads the same URL. The JSON array is parsed with
 * Gson into Guideline objects and shown through GuidelinesAdapter, or the no-entry view appears
 * when nothing came back.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideLinesActivity extends BaseLoginActivity {
    private ListView mListview;
    private String url;
    private TextView tvMenuName;
    private View cvNoEntry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guidelines);

        mListview = (ListView) findViewById(R.id.lv_downloads);
        // AppConfig.homeEventModel must be set before this activity starts; both the URL and the
        // header title come from it.
        url = AppConfig.homeEventModel.getURL();

        tvMenuName = (TextView) findViewById(R.id.tv_menu_name);
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());

        cvNoEntry = findViewById(R.id.view_no_entry);
        loadData(url);
    }

    @Override
    public void onSync() {
        loadData(url);
    }

    private void loadData(String url) {
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();

                Gson gson = new Gson();
                // The TypeToken carries the generic List<Guideline> type Gson needs at runtime;
                // Gson builds an ArrayList for a List type, which the assignment below relies on.
                Type type = new TypeToken<List<Guideline>>() {
                }.getType();

                ArrayList<Guideline> guidelines = gson.fromJson(response, type);
                // An empty body makes Gson return null, so null and an empty array both show the
                // no-entry view.
                if (guidelines != null && guidelines.size() > 0) {
                    cvNoEntry.setVisibility(View.GONE);
                    GuidelinesAdapter guidelinesAdapter = new GuidelinesAdapter(GuideLinesActivity.this, guidelines);
                    mListview.setAdapter(guidelinesAdapter);
                } else {
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // Failures only show Volley's error message; the list keeps its previous content.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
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
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
