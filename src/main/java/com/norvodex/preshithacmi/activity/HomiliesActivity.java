/*
 * Fetches the homily list with one GET on the URL of the tile that the home screen stored in
 * AppConfig.homeEventModel, and parses it with Gson. It shows the list, or the no-entry view when
 * the list is empty. The URL is read once in onCreate, so onSync reloads the same address.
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

import java.util.ArrayList;

/**
 * Lists the homilies of the selected home menu entry's URL through HomiliesAdapter; a row opens
 * HomiliesDetailsActivity.
 */
public class HomiliesActivity extends BaseLoginActivity {
    private ListView mListview;
    private View cvNoEntry;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homilies);
        mListview = (ListView) findViewById(R.id.lv_homilies);
        cvNoEntry = findViewById(R.id.view_no_entry);
        // HomeActivitiy.openTile must already have set homeEventModel; the URL is read from it
        // here and is not passed in the intent.
        url = AppConfig.homeEventModel.getURL();
        ((TextView) findViewById(R.id.tv_menu_name)).setText(AppConfig.homeEventModel.getDisplay_menu());
        loadData();
    }

    @Override
    public void onSync() {
        loadData();
    }

    private void loadData() {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // For an empty body Gson returns null instead of a list, so the null check below
                // handles that case as well as an empty array "[]".
                ArrayList<HomiliesModel> homilies = new Gson().fromJson(response, new TypeToken<ArrayList<HomiliesModel>>() {
                }.getType());
                if (homilies != null && homilies.size() > 0) {
                    // The no-entry view is hidden again on a non-empty reply, because a sync can
                    // follow an earlier empty result.
                    cvNoEntry.setVisibility(View.GONE);
                    mListview.setAdapter(new HomiliesAdapter(HomiliesActivity.this, homilies));
                } else {
                    cvNoEntry.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }
}
