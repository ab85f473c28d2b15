/*
 * Loads the member list for one event, lets the user tick members, and posts the ticked user ids
 * back to the server. onCreate reads the parcelled event, builds the list URL with the encoded
 * credentials, and starts a Volley GET. Its reply becomes Member objects shown through
 * EventPriestRegistrationAdapter. The adapter and this activity share the same members list, so
 * checkbox changes are what submitAttendance later reads. Submitting runs an AsyncTask that calls
 * the static POST helper off the main thread. On a non-empty reply it copies the ticked ids into
 * the event and shows the server status as a toast.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPriestRegistrationActivity extends BaseLoginActivity {
    private ListView mListView;
    private TextView tvTitle, tvNoEntry;

    private Button btnSubmit;
    /**
     * Event passed in the "event" extra; its sub category id keys both the list request and the
     * submission.
     */
    private MyEvent event;
    private String loginName;
    /**
     * Replaced on each successful list load and handed to the adapter, which changes the checked
     * flags of these same Member objects.
     */
    private ArrayList<Member> members;
    private String url;
    private View viewNoEntry;
    private EventPriestRegistrationAdapter arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_member_registration);
        setUpHeader();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("event")) {
            event = bundle.getParcelable("event");
            if (event != null)
                tvTitle.setText(event.getSub_cat_name());
        }
        // The list URL is the group members endpoint followed directly by the event's sub category
        // id, then the encoded username and password as query parameters.
        url = AppConfig.GROUP_MEMBERS_LIST_URL + event.getSub_cat_id()+"&username="+LoginActivity.encode(email) +"&pwd="+LoginActivity.encode(password);
        mListView = (ListView) findViewById(R.id.lv_detail);
        viewNoEntry = findViewById(R.id.view_no_entry);
        tvNoEntry = (TextView) findViewById(R.id.tv_no_entry);
        tvNoEntry.setText("Sorry, No Members.");
        loginName = settings.getString("loginName", "");
        // The list is requested before the submit button is wired, and the Volley reply arrives
        // later, so arrayAdapter stays null until then.
        getMemberList(url);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed because submitAttendance reads members.get(0); a click
                // before the list loads, or on an empty list, does nothing.
                if (arrayAdapter != null && !members.isEmpty())
                    submitAttendance(arrayAdapter.getMemberIds());
            }
        });
    }

    @Override
    public void onSync() {
        // Sync re-requests the URL built in onCreate, which rebuilds the list and drops ticks that
        // were not submitted.
        getMemberList(url);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivitiy instance
        // in the task instead of stacking a new copy over them.
        Intent i = new Intent(getApplicationContext(), HomeActivitiy.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Parish, diocese and user ids are all taken from the first member of the list, not from each
     * ticked member.
     */
    private void submitAttendance(String memberIds) {
        // Argument order must match POST's parameters as doInBackground reads them: URL, ids,
        // parish, event, diocese, user, uncheck flag. The flag is "1" when any member is unticked
        // and "0" when all are ticked.
        new HttpAsyncTask().execute(AppConfig.EVENT_REGISTRATION_SUBMIT_URL, memberIds,
                members.get(0).getParish_id(), event.getSub_cat_id(), members.get(0).getDiocese_id(),
                members.get(0).getUser_id(),arrayAdapter.isUnchecked() ? "0" :"1");
    }

    /**
     * Runs the blocking POST on a background thread, with the progress dialog shown for the whole
     * request.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] to urls[6] follow the order passed to execute in submitAttendance.
            return POST(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5],urls[6]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            System.out.println("SQL=" + result);
            // An empty result means POST caught an exception, so the event's ids are left as they
            // were. Otherwise split drops the trailing empty entry, so "4,9," becomes ["4","9"].
            if (!TextUtils.isEmpty(result))
                event.setMemberIds(Arrays.asList(arrayAdapter.getMemberIds().split(",")));
            // The status toast is shown for empty results too; its wording comes from
            // Utils.formattedResponseStatus.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();
        }
    }

    /**
     * Static and blocking, so it is called only from HttpAsyncTask off the main thread. It returns
     * the response body, "Did not work!" when the entity has no content stream, or "" when any
     * exception is thrown.
     */
    public static String POST(String url, String memberIds, String parishId, String eventId, String dioceseId, String user_id,String uncheck) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // HttpPost(String) parses the URL as a URI, which rejects literal spaces, so they are
            // percent-encoded first.
            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);
            jsonObject.put("sub_cat_id", eventId);
            jsonObject.put("parish_id", parishId);
            // getMemberIds puts a comma after every id, so cutting at the last comma turns "4,9,"
            // into "4,9". With no ticked members the field is sent as an empty string.
            jsonObject.put("registeration", TextUtils.isEmpty(memberIds) ? "" : memberIds.substring(0, memberIds.lastIndexOf(',')));
            jsonObject.put("diocese_id", dioceseId);
            // Carries the "0"/"1" flag chosen in submitAttendance.
            jsonObject.put("uncheck", uncheck);

            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();

            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json");


            // 6. set httpPost Entity
            httpPost.setEntity(se);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");


            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 10. convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            // JSON, encoding and network failures all end here and leave result as "", which
            // onPostExecute treats as failure.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        // 11. return result
        return result;
    }

    /**
     * Reads the stream line by line with the platform default charset; line breaks are dropped, so
     * a multi-line body comes back as one joined string.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }


    /**
     * Shows the dialog and fetches the member array with a GET; the list and adapter are rebuilt
     * when Volley delivers the reply on the main thread.
     */
    public void getMemberList(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A missing body or the literal text "null" means no members; the existing list
                // and adapter are left as they were.
                if (response == null || response.equalsIgnoreCase("null")) {
                    viewNoEntry.setVisibility(View.VISIBLE);
                } else {
                    try {


                        JSONArray jsonarray;
                        members = new ArrayList<>();
                        members.clear();
                        // Parsing the fetched Json String to JSON Object
                        jsonarray = new JSONArray(response);

                        // Each array element becomes one Member; optString yields "" for absent
                        // keys, so missing fields do not throw.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                            Member t = new Member();
                            t.setUser_id(jsonobject.optString("user_id"));
                            t.setMember_id(jsonobject.optString("member_id"));
                            t.setParish_id(jsonobject.optString("parish_id"));
                            t.setDiocese_id(jsonobject.optString("diocese_id"));
                            t.setRegistered_id(jsonobject.optString("registered_id"));
                            t.setName(jsonobject.optString("name"));
                            // A member starts ticked when the server already holds a registration
                            // id for them, e.g. registered_id "57" is ticked and "" is unticked.
                            t.setChecked(!TextUtils.isEmpty(t.getRegistered_id()));
                            members.add(t);
                        }
                        pDialog.hide();
                        // A new adapter is built over the new list on each load, so ticks made
                        // before a reload are lost.
                        arrayAdapter = new EventPriestRegistrationAdapter(EventPriestRegistrationActivity.this, members);
                        mListView.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Hides the dialog on every success path, including the "null" and parse-failure
                // cases.
                pDialog.hide();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                // On a network failure the no-entry view is shown, but any list already loaded
                // stays in place.
                viewNoEntry.setVisibility(View.VISIBLE);
                pDialog.hide();
            }
        }) {

        };

        // 3000 ms initial timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {

        // Request code 1 reports whether the first requested permission was granted; any other
        // code shows the call hint.
        switch (requestCode) {
            case 1:
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                Toast.makeText(this, "Click again to call",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The menu is inflated but the support action bar is hidden, so the menu is not shown
        // through it.
        getSupportActionBar().hide();
        return true;
    }
}
