/*
 * Loads the user's quiz with a GET request, shows its questions through QuizAdapter, and times the
 * attempt. Once a non-empty quiz arrives, an instruction dialog appears. Pressing OK on it starts
 * the elapsed-time counter and posts a start record with score and time "0". When the adapter
 * reports a submission, the counted seconds and the computed marks are posted through the same
 * POST helper. The server's status then appears in a dialog whose OK returns to the home screen
 * with the task cleared. The progress dialog pDialog and the settings store come from the base
 * activity.
 */
package com.norvodex.preshithacmi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class QuizActivity extends BaseLoginActivity {


    private TextView tvTimer;
    private ListView mlistView;
    /**
     * url is built once in onCreate and reused by onSync, so a sync reloads the same quiz.
     */
    private String username, dioceseId, url;
    /**
     * Holds the parsed questions plus one trailing empty QuizModel; index 0 supplies the quiz,
     * family, parish and diocese ids for both POST requests.
     */
    private ArrayList<QuizModel> arrList;
    private ArrayList<Category_Information> category_informations = new ArrayList<Category_Information>();
    private CountDownTimer countDownTimer;
    private long elapsedMilliseconds;
    /**
     * Counts timer ticks, one per second once the timer is started, and is sent as q_time on
     * submit; it stays 0 until the instruction dialog is confirmed.
     */
    private int seconds;
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        username = settings.getString("email", "");
        password = settings.getString("password", "");
        dioceseId = settings.getString("diocese_id", "");
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        mlistView = (ListView) findViewById(R.id.lv_quiz);
        // Email and password go through LoginActivity.encode before being formatted into
        // AppConfig.QUIZ with dioceseId; missing settings read as empty strings.
        url = String.format(AppConfig.QUIZ, LoginActivity.encode(username), LoginActivity.encode(password), dioceseId);
        showDialog();
        loadQuiz(url);
        // Runs for at most twelve hours (43,200,000 ms), ticking every second; it is only created
        // here and is started from the instruction dialog's OK button.
        countDownTimer = new CountDownTimer(3600 * 12 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                seconds = seconds + 1;

                // Subtracts the 5:30 local offset so the formatted time starts at 00:00:00
                Calendar cal1 = Calendar.getInstance();
                // Worked example: 5 seconds after start, millisUntilFinished is about 43,195,000,
                // giving 5,000 − 19,800,000 = −19,795,000 ms; SimpleDateFormat uses the device's
                // default zone, so at UTC+5:30 this formats as 00:00:05.
                elapsedMilliseconds = 3600 * 12 * 1000 - millisUntilFinished - (5 * 3600 * 1000 + 30 * 60 * 1000);
                cal1.setTimeInMillis(elapsedMilliseconds);
                Date date = cal1.getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                tvTimer.setText(formatter.format(date));
            }

            public void onFinish() {
            }
        };
    }

    @Override
    public void onSync() {
        // Reloading replaces arrList and the adapter and, on a non-empty response, shows the
        // instruction dialog again.
        loadQuiz(url);
    }

    private void showInstructionPopUp() {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(AppConfig.QUIZ_INSTRUCTION)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The timer starts before the start request is sent; arrList has
                                // at least one real question here because the dialog is only shown
                                // after a non-empty parse.
                                countDownTimer.start();
                                new HttpAsyncTaskStart().execute(AppConfig.START_QUIZ, arrList.get(0).getQuiz_id(), arrList.get(0).getFamily_id(),
                                        arrList.get(0).getParish_id(), arrList.get(0).getDiocese_id(), "0", "0");

                            }
                        })
                .show();
    }

    private void loadQuiz(String url) {
        category_informations.clear();
        StringRequest quizReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is hidden for every successful response; an empty body
                // leaves the list as it was.
                pDialog.hide();
                if (TextUtils.isEmpty(response)) {

                } else {
                    Gson gson = new Gson();
                    // Gson maps the JSON array onto QuizModel objects; a null result or an empty
                    // array shows neither the dialog nor a list.
                    arrList = gson.fromJson(response, new TypeToken<List<QuizModel>>() {
                    }.getType());
                    if (arrList != null && arrList.size() > 0) {
                        // Extra empty item is the row holding the submit button
                        arrList.add(new QuizModel());
                        // The dialog is shown before the adapter is attached, so the questions
                        // fill in behind it.
                        showInstructionPopUp();
                        QuizAdapter mAdapter = new QuizAdapter(QuizActivity.this, arrList, new OnSubmitQuiz() {
                            @Override
                            public void onSubmit(final ArrayList<QuizModel> quiz, final int marks) {
                                // seconds is read at the moment of submission; the timer keeps
                                // running afterwards.
                                final String q_time = String.valueOf(seconds);
                                // quiz is the same list the adapter received, placeholder
                                // included; index 0 is always a real question.
                                new HttpAsyncTask().execute(AppConfig.SUBMIT_QUIZ, quiz.get(0).getQuiz_id(), quiz.get(0).getFamily_id(),
                                        quiz.get(0).getParish_id(), quiz.get(0).getDiocese_id(), String.valueOf(marks), q_time);
                            }
                        });
                        mlistView.setAdapter(mAdapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                // On a network or HTTP error, Volley's message is shown as a toast and no list is
                // attached.
                Log.e("TAG", "Login Error: " + err.getMessage());
                Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(quizReq, "req_sevent");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        QuizActivity.this.finish();
    }

    private void showDialog() {
        // Show and dismiss are called only when the dialog's visibility actually changes.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts the finished quiz: the arguments are url, quiz id, family, parish and diocese ids,
     * score and q_time, and the result is shown via showMessage.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The field username is placed between score and q_time to match POST's parameter
            // order.
            return POST(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], username, urls[6]);
        }
        // onPostExecute displays the results of the AsyncTask.

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONArray jsonResponse = null;
                // Expects a JSON array whose first object carries "status"; that text becomes the
                // dialog message.
                jsonResponse = new JSONArray(result);
                JSONObject resp = jsonResponse.getJSONObject(0);
                showMessage(resp.optString("status"));
            } catch (Exception e) {
                // If parsing fails, an empty result is reported as a toast through
                // Utils.formattedResponseStatus; any other text is shown as is, and its OK still
                // leads home.
                if (TextUtils.isEmpty(result))
                    Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
                else
                    showMessage(result);
            }
            pDialog.hide();
        }
    }

    /**
     * Posts the start record without showing the progress dialog and ignores the server's reply.
     */
    private class HttpAsyncTaskStart extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return POST(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], username, urls[6]);
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.hide();
        }
    }


    /**
     * Sends the seven fields as a JSON body with DefaultHttpClient. It returns the response body,
     * "Did not work!" when the entity has no content, or "" when any exception occurs.
     */
    public static String POST(String url, String quiz_id, String family_id, String parish_id, String diocese_id, String score, String username, String q_time) {
        InputStream inputStream = null;
        String result = "";
        try {
            // Only spaces are escaped; other characters in the URL pass through unchanged.
            url = url.replace(" ", "%20");

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);
            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            // Each key is added once to a fresh object, so accumulate behaves like put here.
            jsonObject.accumulate("username", username);
            jsonObject.accumulate("quiz_id", quiz_id);
            jsonObject.accumulate("score", score);
            jsonObject.accumulate("family_id", family_id);
            jsonObject.accumulate("parish_id", parish_id);
            jsonObject.accumulate("diocese_id", diocese_id);
            jsonObject.accumulate("q_time", q_time);
            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();
            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);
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
            // The exception is logged and swallowed, leaving result as "".
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

        }
        // 11. return result
        return result;
    }


    /**
     * Joins lines without separators, so a multi-line body becomes one line; reads with the
     * platform default charset and closes the stream only after a full read.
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

    public void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Sets AppConfig.needMenuRefresh before going home; the flags
                                // clear the current task, so the quiz is not left on the back
                                // stack.
                                AppConfig.needMenuRefresh = true;
                                Intent intent = new Intent(QuizActivity.this, HomeActivitiy.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                QuizActivity.this.startActivity(intent);
                            }
                        })
                .show();
    }
}
