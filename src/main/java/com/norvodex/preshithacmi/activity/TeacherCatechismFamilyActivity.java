/*
 * Shows a teacher's catechism classes, fetched as JSON from the URL held in
 * AppConfig.homeEventModel. onCreate binds the list view and starts the first load, and onSync
 * repeats the same load. Each load shows the inherited progress dialog, sends a Volley GET, parses
 * the body into TeacherClass items with Gson and hands them to TeacherCatechismFamilyAdapter.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;
import java.util.List;

public class TeacherCatechismFamilyActivity extends BaseLoginActivity{
    private ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_catechism_family);


        mListView=(ListView)findViewById(R.id.lv_lessions);

        loadData(AppConfig.homeEventModel.getURL());
    }

    @Override
    public void onSync() {
        loadData(AppConfig.homeEventModel.getURL());
    }

    public void loadData(String url){
        // The dialog is shown before queuing and hidden in both the success and error callbacks,
        // so it does not stay up after a completed request; a failed request leaves the current
        // list as it was.
        pDialog.show();
        StringRequest strReq = new StringRequest(Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body or the literal text "null" in any case is skipped, so Gson is
                // never asked to parse it and the adapter is never built from a null list.
                if (!TextUtils.isEmpty(response)&&!response.equalsIgnoreCase("null")) {

                    ArrayList<TeacherClass> list = new Gson().fromJson(response, new TypeToken<List<TeacherClass>>(){}.getType());


                    TeacherCatechismFamilyAdapter adapter=new TeacherCatechismFamilyAdapter(TeacherCatechismFamilyActivity.this,list);
                    mListView.setAdapter(adapter);

                }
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

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy just above gives a 3000 ms initial timeout with Volley's default retry
        // count and backoff; the tag "req_wevent" is also used by the lesson and roll screens.
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");



    }
}
