package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TodoListActivity extends BaseLoginActivity implements View.OnClickListener {
    ExpandableListView detailList;
    ImageView rightBtn;
    ImageView leftBtn;
    TextView dateView;
    /**
     * The day on screen. The arrows, the picker and onActivityResult change it, and date must be
     * rebuilt from it after every change.
     */
    private Calendar dateValue;
    /**
     * The yyyy-MM-dd text of dateValue that goes into the request URL and, reformatted, into
     * dateView.
     */
    String date;
    /**
     * Set once in onCreate. When date equals it, the request sends an empty date value, so today
     * is asked for as "&date=" with nothing after it.
     */
    private String todayDateString;
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // The picker gives a 0-based month. showDate takes it 1-based and subtracts one again,
            // so month 0 arrives as 1 and is stored as 0.
            showDate(year, month + 1, day);
        }
    };
    private ArrayList<TodoModel> arrTodos;
    private Button btnAddNewEntry;
    private View cvNoEntry;
    // The day book (DayBookActivity) is this list with its own items, edit screen and delete call.
    protected Type listType = new TypeToken<ArrayList<TodoModel>>() {
    }.getType();
    protected Class<?> editScreen = AddTaskActivity.class;
    protected String extraKey = "todo";
    protected String deleteUrl = AppConfig.TODO_DELETE_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        detailList = (ExpandableListView) findViewById(R.id.detaillistview);
        rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        dateView = (TextView) findViewById(R.id.dateLblDetail);
        cvNoEntry = findViewById(R.id.view_no_entry);
        btnAddNewEntry = (Button) findViewById(R.id.btn_add_new_entry);

        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });
        // Only the right arrow gets tag 1; onClick reads it to step forward, and any other tag
        // steps back.
        rightBtn.setTag(1);
        dateValue = Calendar.getInstance();
        todayDateString = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
        btnAddNewEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addTaskIntent = new Intent(TodoListActivity.this, editScreen);
                startActivityForResult(addTaskIntent, AppConfig.RequestCode.TODO_MODIFY);
            }
        });
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        date = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
        // The progress dialog is shown before the first load; the response and error listeners
        // both hide it.
        showDialog();
        // On the first load date always equals todayDateString, so the date value sent here is
        // empty.
        loadTodoList(AppConfig.homeEventModel.getURL() + "&date=" + ((todayDateString.equalsIgnoreCase(date)) ? "" : date));
    }

    @Override
    public void onSync() {
        // Reloads the day already on screen, sending the same empty date value when that day is
        // today.
        pDialog.show();
        loadTodoList(AppConfig.homeEventModel.getURL() + "&date=" + ((todayDateString.equalsIgnoreCase(date)) ? "" : date));
    }

    public void SendMail(Priest priest) {
        String to = priest.getEmail();

        // An empty or malformed address falls through with no message and no intent.
        if (isValidEmail(to)) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{priest.getEmail()});
            // The subject follows the current home event's name: Birthday, Anniversary or Feast
            // each add a greeting before the name, whose HTML markup Html.fromHtml strips; any
            // other event gets a single space. The checks run in that order, so a name containing
            // both Birthday and Feast gets the birthday subject.
            if (AppConfig.homeEventModel.getName().contains("Birthday")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Happy Birthday " + Html.fromHtml(priest.getName()));
            } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Happy Anniversary " + Html.fromHtml(priest.getName()));
            } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Happy Feast " + Html.fromHtml(priest.getName()));
            } else {
                email.putExtra(Intent.EXTRA_SUBJECT, " ");
            }
            email.putExtra(Intent.EXTRA_TEXT, " ");

            // createChooser lets the user pick the mail app; if no app can take the intent, the
            // toast is shown.
            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setDate(View view) {
        // 999 is the id that onCreateDialog answers with the date picker.
        showDialog(999);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id gets null, so no dialog is created for it.
        if (id == 999) {
            // The picker opens on the day currently shown, not on today.
            DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return dialog;
        }
        return null;
    }

    private void showDate(int year, int month, int day) {
        // Setting day, month and year on the existing Calendar keeps its time of day; the date
        // string is then rebuilt from it before the reload.
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month - 1);
        dateValue.set(Calendar.YEAR, year);
        date = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());

        pDialog.show();
        loadTodoList(AppConfig.homeEventModel.getURL() + "&date=" + ((todayDateString.equalsIgnoreCase(date)) ? "" : date));
    }

    /** The row's heading in TodoAdapter. */
    protected String rowTitle(TodoModel todo) {
        return todo.getTitle();
    }

    //validating Email
    public final boolean isValidEmail(String target) {
        // Null and empty both return false; otherwise the whole string must match the platform
        // email pattern.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else if (target.length() > 0) {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } else {
            return false;
        }
    }

    private void showDialog() {
        // Guarded so a second show while the dialog is visible does nothing; hideDialog mirrors
        // this for dismiss.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void loadTodoList(String serviceURL) {
        final String tag_string_req = "req_recurring_payments";
        // The request goes through the shared AppController queue under tag_string_req. Volley
        // delivers replies on the main thread, so the listeners can touch the views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, serviceURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // A null body or the literal text "null" gives an empty list. Gson can still
                // return null, for example for an empty body, which is why the next check tests
                // for null as well as size 0.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    arrTodos = gson.fromJson(response, listType);
                } else {
                    arrTodos = new ArrayList<>();
                }
                cvNoEntry.setVisibility((arrTodos == null || arrTodos.size() == 0) ? View.VISIBLE : View.GONE);

                // A new adapter is built for each reply, so the list shows only the last response.
                TodoAdapter todoAdapter = new TodoAdapter(TodoListActivity.this, arrTodos, detailList);
                detailList.setAdapter(todoAdapter);
                // Converts the yyyy-MM-dd request date to dd-MM-yyyy for the label, which is made
                // visible here.
                dateView.setText(Utils.convertToFormat(date, "yyyy-MM-dd", "dd-MM-yyyy"));
                dateView.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the previous list and date label stay as they were; only the dialog
                // is hidden and the error message is shown.
                Log.e("req_recurring_payments", "Login Error: " + error.getMessage());
                // Displaying toast message.
                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            // Request form parameters.
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Uses ACTION_DIAL, which opens the dialer without placing the call and needs no permission;
     * CALL_PHONE is requested when it is missing.
     */
    public void makeCall(RecurringPaymentModel recurringPaymentModel) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + recurringPaymentModel.getReg_mobile()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(callIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 is the one makeCall passes when it asks for CALL_PHONE.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                // Any other request code only shows a hint.
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly with finish().
        finish();
    }

    @Override
    public void onClick(View v) {
        // Integer 1 has hashCode 1, so the right arrow steps forward. Calendar is lenient by
        // default, so day 31 plus one rolls into the 1st of the next month, and day 1 minus one
        // rolls into the last day of the previous month.
        if (v.getTag().hashCode() == 1) {
            int numCalDate = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, numCalDate + 1);
            date = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
        } else {
            int numCalDate = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, numCalDate - 1);
            date = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
        }
        showDialog();
        loadTodoList(AppConfig.homeEventModel.getURL() + "&date=" + ((todayDateString.equalsIgnoreCase(date)) ? "" : date));
    }

    public void sendSMS(RecurringPaymentModel recurringPaymentModel) {
        String signature = AppController.getInstance().getSignature();
        // From Android O an SMSTO intent is started only if some app resolves it; otherwise a
        // toast is shown. Older versions start the messaging view directly, with the number in the
        // "address" extra. Both paths fill the body with the user's signature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri uri = Uri.parse("smsto: " + recurringPaymentModel.getReg_mobile());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "" + signature);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", recurringPaymentModel.getReg_mobile());
            sendIntent.putExtra("sms_body", "" + signature);
            startActivity(sendIntent);
        }

    }

    public void SendMail(RecurringPaymentModel rpModel) {

        // The body carries the signature and the subject is empty; the address is passed as given,
        // with no isValidEmail check.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "" + AppController.getInstance().getSignature());
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{rpModel.getReg_email()});
        startActivity(Intent.createChooser(i, "Send mail..."));
    }

    /**
     * TODO_MODIFY matches the add and edit launches. The screen always goes back to today and reloads,
     * whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConfig.RequestCode.TODO_MODIFY) {
            // Both dateValue and date are reset so the arrows then step from today; no progress
            // dialog is shown for this reload.
            dateValue = Calendar.getInstance();
            date = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());

            loadTodoList(AppConfig.homeEventModel.getURL() + "&date=" + ((todayDateString.equalsIgnoreCase(date)) ? "" : date));
        }
    }
}
