/*
 * Shows one opinion poll and submits the user's choice. onCreate reads the poll URL from
 * AppConfig.homeEventModel, and loadData fetches a JSON list over Volley, keeps only the first
 * poll and binds it to the views and an OptionsAdapter. The submit button checks that an option is
 * chosen, puts the adapter's option list back into poll, and starts HttpAsyncTask, which sends the
 * choice as JSON through POST on a background thread. Status replies from the server appear in
 * showMessage, whose OK button closes the screen with RESULT_OK. Submitting relies on poll and
 * parish_id, which loadData sets.
 */
package com.norvodex.preshithacmi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionPollActivity extends BaseLoginActivity {

    /**
     * Stays null until a response arrives with a first poll that has options; the submit handler
     * reads the user's choice from it.
     */
    private OptionsAdapter optionsAdapter;
    private NonScrollListView optionList;
    private String url;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvOptionLabel;
    private TextView tvMoreLess;
    private LinearLayout llMain;
    private TextView tvDetails;
    private Button btnSubmit;
    /**
     * First element of the last response. Its option list is the same list the adapter marks when
     * the user taps.
     */
    private PollModel poll;
    /**
     * Text after the last "username=" in url. POST sends it as the "username" field of the JSON
     * body.
     */
    private String parish_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_poll);
        // Read once here; onSync reloads this same URL.
        url = AppConfig.homeEventModel.getURL();
        optionList = (NonScrollListView) findViewById(R.id.lv_options);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvOptionLabel = (TextView) findViewById(R.id.tv_option_label);
        tvMoreLess = (TextView) findViewById(R.id.tv_more_less);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
        tvDetails = (TextView) findViewById(R.id.tv_details);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsAdapter != null) {
                    if (!optionsAdapter.isOptionSelected()) {
                        //check options selected or not
                        Toast.makeText(OpinionPollActivity.this, "Please choose an option", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
//                    fetch the selected option and update in poll object
                poll.setOption(optionsAdapter.getUpdatedPollOptions());
                // The blocking POST runs off the main thread. AppConfig.SUBMIT_POLL arrives as
                // urls[0] in doInBackground.
                new HttpAsyncTask().execute(AppConfig.SUBMIT_POLL);
            }
        });

        tvMoreLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadData(url);
    }

    @Override
    public void onSync() {
        // Reloads the poll when the base activity asks for a sync, replacing the adapter and any
        // unsent choice.
        loadData(url);
    }

    private void loadData(String url) {
        // For a url ending "username=42", lastIndexOf finds the marker's start and adding 9 skips
        // its nine characters, which leaves "42".
        parish_id = url.substring(url.lastIndexOf("username=") + 9, url.length());
        // The inherited progress dialog is shown before queuing the request, and both the success
        // and error listeners hide it.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();

                Gson gson = new Gson();
                // The TypeToken keeps the generic element type that erasure would drop, so Gson
                // builds PollModel objects rather than maps.
                Type listType = new TypeToken<List<PollModel>>() {
                }.getType();
                ArrayList<PollModel> polls = gson.fromJson(response, listType);
                // If the list is null or empty, nothing on screen changes apart from the dialog
                // already being hidden.
                if (polls != null && polls.size() > 0) {
                    // Only the first poll is used. If it has no options, its status text is shown
                    // instead, and dismissing that dialog closes the screen.
                    if (polls.get(0).getOption() != null && polls.get(0).getOption().size() > 0) {
                        llMain.setVisibility(View.VISIBLE);
                        OpinionPollActivity.this.poll = polls.get(0);
                        tvTitle.setText(Html.fromHtml(poll.getTitle()));
                        tvOptionLabel.setText(poll.getOp_label());
                        tvDate.setText(Html.fromHtml("Poling date From <b>" + poll.getFrom_date() + "</b> To <b>" + poll.getTo_date() + "</b>"));
                        tvDetails.setText(Html.fromHtml(poll.getDetails()));
                        // The "More Details" link appears only when poll_doc is non-empty.
                        // LinkMovementMethod makes the anchor respond to taps.
                        if (!TextUtils.isEmpty(poll.getPoll_doc())) {
                            tvMoreLess.setText(Html.fromHtml("<a href=" + poll.getPoll_doc() + ">More Details</a>"));
                            tvMoreLess.setMovementMethod(LinkMovementMethod.getInstance());
                            tvMoreLess.setVisibility(View.VISIBLE);
                        } else {
                            tvMoreLess.setVisibility(View.GONE);
                        }
                        // Each load builds a fresh adapter over the new poll's options, so a
                        // selection made before a sync is lost.
                        optionsAdapter = new OptionsAdapter(getApplicationContext(), poll.getOption());
                        optionList.setAdapter(optionsAdapter);
                    } else {
                        showMessage(polls.get(0).getStatus());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // A failed fetch shows Volley's error text as a toast and leaves the screen open.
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

        // Goes onto the app-wide queue under the tag "req".
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller gets the default RESULT_CANCELED, unlike
        // the RESULT_OK from showMessage.
        finish();
    }

    /**
     * Runs blocking network I/O, so it is called only from HttpAsyncTask.doInBackground. On any
     * exception it logs and returns "", and onPostExecute then keeps the screen open with a
     * "could not connect" toast.
     */
    public static String POST(String url, PollModel poll, String parish_id) {
        InputStream inputStream = null;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // Only spaces are encoded. Any other character HttpPost rejects throws, is caught
            // below, and makes the method return "".
            url = url.replace(" ", "%20");
            HttpPost httpPost = new HttpPost(url);
            JSONObject jsonObject = new JSONObject();
            // On a fresh object with distinct keys, accumulate acts like put, giving a body like
            // {"username":"42","poll_id":…,"poll_type":…,"op_id":…}.
            jsonObject.accumulate("username", parish_id);
            jsonObject.accumulate("poll_id", poll.getPoll_id());
            jsonObject.accumulate("poll_type", poll.getPoll_type());
            // The op_id comes from the poll's selected option, which depends on the flags
            // OptionsAdapter set on the shared list.
            jsonObject.accumulate("op_id", poll.getSelectedOption().getOp_id());
            String json = jsonObject.toString();
            StringEntity se = new StringEntity(json);
            se.setContentType("application/json");

            httpPost.setEntity(se);

            // Both headers declare JSON, matching the entity's content type set above.
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);

            inputStream = httpResponse.getEntity().getContent();

            // A null stream yields "Did not work!". That text is not a JSON array, so
            // onPostExecute shows it as a raw message.
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }

    /**
     * readLine drops line breaks, so the lines "[{" and "}]" come back joined as "[{}]". The
     * stream is closed once reading ends.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "", line = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Non-static inner class, so doInBackground reads the activity's current poll and parish_id
     * when it runs.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is visible during the
            // whole POST.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // Only urls[0] is used; any further URLs passed to execute are ignored.
            return POST(urls[0], poll, parish_id);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply is expected to be a JSON array whose first object has a "status"
                // field. Any other non-empty reply is shown as raw text by the catch; an empty one
                // (the POST failed) only shows a toast and keeps the screen open.
                JSONArray jsonArray = new JSONArray(result);
                // optString gives "" when "status" is missing, which shows a dialog with an empty
                // message.
                showMessage(jsonArray.getJSONObject(0).optString("status"));
            } catch (Exception e) {
                if (TextUtils.isEmpty(result))
                    Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
                else
                    showMessage(result);
            }
            // Reached after either branch, so the dialog hides whether or not the reply parsed.
            pDialog.hide();
        }
    }

    /**
     * Not cancelable, so only OK dismisses it. Every call therefore ends the activity with
     * RESULT_OK and an empty Intent.
     */
    public void showMessage(final String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(OpinionPollActivity.this);
        adb.setTitle("");
        adb.setMessage(message);
        adb.setCancelable(false);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }).show();
    }
}
