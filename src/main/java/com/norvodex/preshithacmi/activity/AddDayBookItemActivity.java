/*
 * Shows a form for adding a new day-book entry or editing one passed in, then sends it to the
 * server as JSON. onCreate reads the stored credentials, wires the date button to a date picker
 * and the save button to SubmitDayBookItem, and fills the form when extras are present. On save,
 * the form is validated and copied into newDayBookItem, and HttpAsyncTask posts that field off the
 * main thread through POST. A non-empty response sets RESULT_OK and closes the screen; an empty
 * one leaves the form open.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class AddDayBookItemActivity extends BaseLoginActivity {

    /**
     * Date the picker opens on; month is kept 1-based here and turned back to 0-based when the
     * dialog is built.
     */
    private int year, month, day;
    private Bundle bundle;
    private Calendar dateValue;

    /**
     * dateString is only the button text, while date is what gets submitted; in add mode date
     * stays null until the user picks a date.
     */
    String dateString;
    private String date;

    private Button btnDate, saveBtn;

    private EditText etAmount, etDescription;
    private Spinner typeSpinner;

    private TextView tvEntry;

    /**
     * newDayBookItem is rebuilt on each save and read by the background task; daybookItem is the
     * record received for editing.
     */
    private DayBookModel newDayBookItem, daybookItem;

    private boolean edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_daybook_item);

        bundle = getIntent().getExtras();
        dateValue = Calendar.getInstance();

        dateString = new SimpleDateFormat(
                "dd-MM-yyyy").format(dateValue.getTime());

        day = dateValue.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month used by showDate.
        month = dateValue.get(Calendar.MONTH) + 1;
        year = dateValue.get(Calendar.YEAR);

        // email and password are fields inherited from the base activity; email later becomes part
        // of the request URL.
        SharedPreferences sharedPref = this.getSharedPreferences("mypref", MODE_PRIVATE);
        email = sharedPref.getString("email", "");
        password = sharedPref.getString("password", "");

        tvEntry = (TextView) findViewById(R.id.tv_entry);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        etAmount= (EditText) findViewById(R.id.et_amount);
        etDescription= (EditText) findViewById(R.id.et_description);
        typeSpinner= (Spinner) findViewById(R.id.typeSpinner);

        btnDate = (Button) findViewById(R.id.btn_date);

        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SubmitDayBookItem();
            }
        });

        // Any extras at all switch on edit mode, and the record is expected under the key "item".
        if(bundle != null){
            edit = true;
            daybookItem = bundle.getParcelable("item");
            setExistingData(daybookItem);
            tvEntry.setText("Edit Item");
        }
    }

    private void setExistingData(DayBookModel daybookItem) {
        // Type is stored as a 1-based string while spinner positions start at 0, so type "2"
        // selects position 1; a non-numeric type makes parseInt throw.
        typeSpinner.setSelection(Integer.parseInt(daybookItem.getType()) - 1);

        etAmount.setText(daybookItem.getAmount());
        etDescription.setText(daybookItem.getRemarks());
        btnDate.setText(daybookItem.getDate());
        // Copying the stored date lets an edit be saved without opening the picker.
        date = daybookItem.getDate();
    }

    public void setDate(View view) {
        // The view id is passed as the dialog id, which onCreateDialog compares with the date
        // button's id.
        showDialog(view.getId());
    }

    /**
     * Builds the picker only for the date button id and returns null for any other id; the month
     * is shifted back to 0-based for DatePickerDialog.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == btnDate.getId()) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,

                    myDateListener, year, month - 1, day);

            datePickerDialog.getDatePicker().setBackgroundColor(
                    Color.parseColor("#FFFFFF"));

            return datePickerDialog;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // The picker reports a 0-based month, so 1 is added before storing.
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    private void showDate(int year, int month, int day) {
        // Fields are joined without zero padding, so day 5 of month 3 gives "5-3-" followed by the
        // year.
        dateString = day + "-" + month + "-"
                + year;
        date = day + "-" + month + "-"
                + year;

        this.day = day;
        this.month = month;
        this.year = year;

        btnDate.setText(dateString);
    }


    /**
     * Checks amount, then description, then date, and shows a toast for the first empty one; only
     * when all three are present is a request sent.
     */
    void SubmitDayBookItem() {

        newDayBookItem = new DayBookModel();

        if (etAmount.getText().toString().trim().length() > 0) {
            if (etDescription.getText().toString().trim().length() > 0) {

                if (!TextUtils.isEmpty(date)) {

                    newDayBookItem.setAmount(etAmount.getText().toString().trim());
                    newDayBookItem.setRemarks(etDescription.getText().toString().trim());
                    // Reverse of the mapping in setExistingData: spinner position 0 is sent as
                    // type "1".
                    newDayBookItem.setType(String.valueOf(typeSpinner.getSelectedItemPosition() + 1));
                    // The day-month-year text is reshaped into year-month-day before sending.
                    newDayBookItem.setDate(Utils.convertToFormat(String.valueOf(date), "dd-MM-yyyy", "yyyy-MM-dd"));
                    // The id is set only when editing, so the server can match the existing
                    // record.
                    if(edit) newDayBookItem.setId(String.valueOf(daybookItem.getId()));

                    pDialog.show();

                    if (newDayBookItem != null) {
                        // The action_type parameter tells the server whether this is an edit or an
                        // add.
                        String url = AppConfig.DAYBOOK_URL + email +  "&action_type=" + (edit ? "edit" : "add");
                        // The task does not take the model as an argument; it reads the
                        // newDayBookItem field when it runs.
                        new HttpAsyncTask().execute(url);
                    }
                } else {

                    Toast.makeText(getApplicationContext(),
                            "Please enter Date", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        "Please enter Description", Toast.LENGTH_LONG).show();
            }

        } else {

            Toast.makeText(getApplicationContext(),
                    "Please enter Amount", Toast.LENGTH_LONG).show();

        }
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            // Runs on a background thread, so the blocking network call stays off the UI thread.
            return POST(urls[0], newDayBookItem);
        }

        @Override
        protected void onPostExecute(String result) {
            // The toast appears for every outcome; an empty result, which POST returns after any
            // exception, stops here and keeps the form open for another try.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();
            if (TextUtils.isEmpty(result)) return;

            Intent data = new Intent();
            // RESULT_OK with an empty Intent tells the starting activity that the save went
            // through.
            setResult(RESULT_OK, data);

            daybookItem = null;
                finish();
        }
    }

    public String POST(String url, DayBookModel dayBookItem) {
        String result = "";

        // 1. create HttpClient
        HttpClient httpclient = new DefaultHttpClient();

        try {
            // Spaces are percent-encoded because HttpPost needs a valid URI and rejects raw
            // spaces.
            url = url.replace(" ", "%20");
            HttpPost httpPost = new HttpPost(url);

            Gson gson = new Gson();
            // Gson turns the model's fields into the JSON request body, sent as UTF-8.
            String json = gson.toJson(dayBookItem);
            StringEntity se = new StringEntity(json, HTTP.UTF_8);

            se.setContentType("application/json");
            httpPost.setEntity(se);
            httpPost.setHeader("Content-type", "application/json");

            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            InputStream inputStream = httpResponse.getEntity().getContent();
            // 10. convert inputstream to string
            if (inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";


        } catch (Exception e) {
            // The exception is only logged, and result is still "" when it is returned.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        // 11. return result
        return result;
    }

    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {

        // readLine drops line terminators, so a multi-line response comes back joined into one
        // line.
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Returns true only when there is an active network and it reports being connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public void onSync() {

    }

    @Override
    public void onBackPressed() {

        // Finishing without setResult leaves the result as RESULT_CANCELED for the caller.
        finish();
    }
}
