/*
 * Shows the events for the menu entry held in AppConfig.homeEventModel as an expandable list,
 * fetched with a Volley GET from that model's URL. The response is a JSON object whose values are
 * arrays, and the first element of each becomes a MyEvent with one detail entry and optional
 * documents. The list is fetched on create, on sync, and whenever the registration screen opened
 * from a row returns. Each successful parse replaces both the list and the adapter.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsRegitrationActivity extends BaseLoginActivity {
    private ExpandableListView eventList;
    private ArrayList<MyEvent> events;
    private EventsRegistrationAdapter eventsRegistrationAdapter;
    private TextView tvMenuName;
    private View cvNoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        setUpHeader();
        events = new ArrayList<MyEvent>();
        // The URL and the menu title are both read from the static AppConfig.homeEventModel.
        final String wEventUrl = AppConfig.homeEventModel.getURL();
        eventList = (ExpandableListView) findViewById(R.id.eventListView);
        // The fetch starts before cvNoEntry is looked up. Volley delivers the reply later on the
        // main thread, after onCreate has returned, so the view is assigned by then.
        getEventList(wEventUrl);
        tvMenuName = (TextView) findViewById(R.id.tv_menu_name);
        cvNoEntry = findViewById(R.id.view_no_entry);
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
    }

    @Override
    public void onSync() {
        getEventList(AppConfig.homeEventModel.getURL());
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        finish();
    }

    private void getEventList(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is replaced on every reply. For an empty or "null" body the new list
                // stays empty and the old adapter stays on screen.
                events = new ArrayList<>();
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    try {
                        JSONObject jResp = new JSONObject(response);
                        // Each key of the top-level object is one event; its value is parsed as an
                        // array and only element 0 is read.
                        Iterator<String> iterator = jResp.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String jsonString = jResp.getString(key);
                            MyEvent event = new MyEvent();
                            JSONObject jsonobject = (JSONObject) new JSONArray(jsonString).get(0);
                            event.setSub_cat_id(jsonobject.optString("sub_cat_id"));
                            event.setGroup_id(jsonobject.optString("group_id"));
                            event.setDescription(jsonobject.optString("description"));
                            event.setSub_cat_name(jsonobject.optString("sub_cat_name"));
                            event.setAvl_seat(jsonobject.optString("avl_seat"));
                            // A comma-separated user_id such as "3,8" becomes the event's
                            // registered ids ["3","8"]; an empty value leaves them unset.
                            if (!TextUtils.isEmpty(jsonobject.optString("user_id")))
                                event.setMemberIds(Arrays.asList(jsonobject.optString("user_id").split(",")));
                            ArrayList<MyEventDetails> eData = new ArrayList<>();
                            // Exactly one detail entry is created per event, from last_reg_date
                            // and remarks.
                            eData.add(new MyEventDetails(jsonobject.optString("last_reg_date"),
                                    jsonobject.optString("remarks")));
                            event.setEventDetails(eData);
                            // getString throws when "docs" is absent, which ends the whole parse
                            // in the catch below. An empty or "null" value just leaves the event
                            // without documents.
                            if (jsonobject.getString("docs") != null && !TextUtils.isEmpty(jsonobject.getString("docs"))
                                    && !jsonobject.getString("docs").equalsIgnoreCase("null")) {

                                JSONArray jsonArray = new JSONArray(jsonobject.getString("docs"));
                                ArrayList<MyEventDocument> myEventDocuments = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j ++)
                                myEventDocuments.add((new Gson()).fromJson(jsonArray.get(j).toString(), MyEventDocument.class));
                                event.setDocs(myEventDocuments);
                            }
                            events.add(event);
                        }
                        pDialog.hide();
                        // The login email is passed as the adapter's login string, whose first
                        // letter controls the register button.
                        eventsRegistrationAdapter = new EventsRegistrationAdapter(EventsRegitrationActivity.this, events, email);
                        eventList.setAdapter(eventsRegistrationAdapter);
                    } catch (JSONException e) {
                        // Any parse error drops the partly built list, leaves the previous adapter
                        // in place and shows the no-entry view.
                        e.printStackTrace();
                        cvNoEntry.setVisibility(View.VISIBLE);
                    }
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the list and the no-entry view are not changed.
                Log.e("TAG", "Login Error: " + error.getMessage());

                pDialog.hide();
            }
        }) {

        };
        // 6000 ms initial timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        getSupportActionBar().hide();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after the registration screen closes, whatever its result code, so seat counts
        // and registrations are refreshed.
        if (requestCode == AppConfig.RequestCode.UPDATE_EVENT_MEMBER)
            getEventList(AppConfig.homeEventModel.getURL());
        super.onActivityResult(requestCode, resultCode, data);
    }
}
