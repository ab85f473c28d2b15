/*
 * Records absences for one class on the current day and lets the teacher contact a student's
 * parents. onCreate reads the TeacherClass from "extra_object", creates the progress dialog and
 * calls onSync, which fetches today's roll with a Volley GET and shows it through
 * TeacherCatechismRollAdapter. The Save button opens a confirm dialog. On Yes, the adapter's
 * parallel id and value lists are copied into fields and SubmitAttendanceAsync posts them as JSON
 * on a background thread, closing the screen once a non-empty reply arrives. The adapter calls
 * back into makeCall, sendSMS and SendMail for contact actions on each student.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCatechismRollActivity extends BaseLoginActivity{
    private ListView mListView;
    private Button saveBtn;
    private TeacherCatechismRollAdapter arrayAdapter;
    private TeacherClass teacherClass;
    /**
     * Set true only when the first entry of the loaded roll has a weekday other than "0". It is
     * passed to the adapter to enable the checkboxes, and nothing in this screen sets it back to
     * false.
     */
    private boolean active;
    /**
     * Filled in showConfirmSubmit just before the submit task starts and read by that task's
     * background thread; studentIds.get(i) and values.get(i) describe the same student.
     */
    private ArrayList<String> studentIds,values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_catechism_roll);

        mListView=(ListView)findViewById(R.id.lv_detail);
        saveBtn=(Button)findViewById(R.id.saveBtn);

        // Created here, so loadData and the submit task always have this dialog to show and hide.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");

        Bundle bundle=getIntent().getExtras();

        if (bundle!=null){
            teacherClass =bundle.getParcelable("extra_object");
        }

       saveBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
              showConfirmSubmit();
           }
       });
        onSync();
    }

    @Override
    public void onSync() {
        if (teacherClass!=null){
            // Six format arguments in this order: email, password, language, section, class, and
            // today's date. The date is a two-digit day, two-digit month and four-digit year
            // joined by hyphens, taken from the device clock in the default time zone.
            loadData(String.format(AppConfig.TEACHER_ROLL_LIST,LoginActivity.encode(email),LoginActivity.encode(password),LoginActivity.encode(teacherClass.getLang()),LoginActivity.encode(teacherClass.getSection()),LoginActivity.encode(teacherClass.getTeacherClass()),new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        }
    }

    public void loadData(String url){
        pDialog.show();
        StringRequest strReq = new StringRequest(Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (!TextUtils.isEmpty(response)&&!response.equalsIgnoreCase("null")) {

                    ArrayList<TeacherRollClass> list = new Gson().fromJson(response, new TypeToken<List<TeacherRollClass>>(){}.getType());

                    // Only the first entry's weekday decides whether saving is allowed; a weekday
                    // of "0" or an empty list keeps the Save button hidden and the checkboxes
                    // disabled.
                    if (list!=null&&list.size()>0) {
                        if (!list.get(0).getWeekday().equalsIgnoreCase("0")){
                            saveBtn.setVisibility(View.VISIBLE);
                            active=true;
                        }


                    }

                    // Save becomes visible only in this branch, just before arrayAdapter is set,
                    // so the adapter exists by the time showConfirmSubmit can run.
                    arrayAdapter=new TeacherCatechismRollAdapter(TeacherCatechismRollActivity.this,list,active);
                    mListView.setAdapter(arrayAdapter);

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
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");



    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in, and the user still places the call.
     * If CALL_PHONE is not granted, a permission request with code 1 is made, and the dialer is
     * started either way without waiting for the answer.
     */
    public void makeCall(TeacherRollClass student) {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + student.getPhone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);
    }

    public void sendSMS(TeacherRollClass student) {
        // The body is a greeting line followed by the student's name and "is absent today." The
        // app signature is then appended directly, with no separator.
        String message = "Dear Parents,\n" + student.getName() + " is absent today.";
        String postfix = AppController.getInstance().getSignature();

        // On Android 8.0 and later, the number goes in an smsto: URI with ACTION_SENDTO. Older
        // versions use ACTION_VIEW with the SMS MIME type and put the number in the "address"
        // extra. Both branches check resolveActivity first, so a missing SMS app gives a toast
        // instead of starting an activity that cannot be found.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + student.getPhone()));
            smsIntent.putExtra("sms_body", message + postfix);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("smsto:"));
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", student.getPhone());
            smsIntent.putExtra("sms_body", message + postfix);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        }

    }

    public void SendMail(TeacherRollClass student) {
        String message = "Dear Parents,\n" + student.getName() + " is absent today.";

        // The message/rfc822 type narrows the chooser to apps that handle email; EXTRA_EMAIL must
        // be a String array, here holding one address.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, "Catechism");
        email.putExtra(Intent.EXTRA_TEXT, message + AppController.getInstance().getSignature());
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{student.getEmail()});
        startActivity(Intent.createChooser(email, "Send mail..."));
    }

    /**
     * Runs a blocking HTTP POST and is called from SubmitAttendanceAsync.doInBackground, off the
     * main thread. The class-level fields (weekday, parish_id, diocese_id, class, section, lang)
     * come from the single student passed in, while student_id and value are JSON arrays built
     * from the two lists in order. Any exception is logged and "" is returned, while a null
     * response stream gives "Did not work!".
     */
    public  static String POST(String url, TeacherRollClass student, ArrayList<String> studentIds, ArrayList<String> values){
        InputStream inputStream ;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // Only spaces are escaped, so "a b" becomes "a%20b"; any other character must already
            // be encoded in the URL passed in.
            url = url.replace(" ", "%20");
            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            String json = "";

            // 3. build jsonObject
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("weekday", student.getWeekday());
            jsonObject.accumulate("parish_id", student.getParish_id());
            jsonObject.accumulate("diocese_id", student.getDiocese_id());
            jsonObject.accumulate("class", student.getTeacherClass());
            jsonObject.accumulate("section", student.getSection());
            jsonObject.accumulate("lang", student.getLang());

            // JSONArray keeps list order, so position i in student_id matches position i in value.
            // For example, ids ["7","9"] with values ["1","0"] send "student_id":["7","9"] and
            // "value":["1","0"].
            JSONArray jsonArray = new JSONArray(studentIds);

            jsonObject.accumulate("student_id", jsonArray);

            JSONArray jsonArray1 = new JSONArray(values);

            jsonObject.accumulate("value", jsonArray1);

            // 4. convert JSONObject to JSON to String
            json = jsonObject.toString();

            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json");

            // 6. set httpPost Entity
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 10. convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        // 11. return result
        return result;
    }


    /**
     * readLine drops line terminators and the lines are joined with nothing between them, so a
     * body "a\nb" becomes "ab"; the stream is closed after the last line.
     */
    private  static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
    private class SubmitAttendanceAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // The first roll entry supplies the class-level fields for the whole submission, so
            // the roll must not be empty when this runs.
            TeacherRollClass teacherRollClass = arrayAdapter.getData().get(0);

            return POST(urls[0], teacherRollClass, studentIds, values);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // The toast shows the reply as formatted by Utils.formattedResponseStatus. An empty
            // result, which POST returns after any exception, keeps the screen open so the teacher
            // can submit again; any other reply closes it.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();
            if (TextUtils.isEmpty(result)) return;

            finish();

        }
    }


    public void showConfirmSubmit() {
        new AlertDialog.Builder(TeacherCatechismRollActivity.this)
                .setTitle("")
                .setMessage("Selected Students will be marked Absent")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The lists are copied here, after the user confirms, so they hold the
                        // checkbox states at that moment. They must be assigned before execute
                        // because doInBackground reads these fields.
                        studentIds=arrayAdapter.getIds();
                        values=arrayAdapter.getValues();

                        new SubmitAttendanceAsync().execute(String.format(AppConfig.ATTENDANCE_SUBMIT_API,LoginActivity.encode(email),LoginActivity.encode(password)));

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
