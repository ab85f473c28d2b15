/*
 * Reuses the programme screen to list one bishop's appointments instead of a day's entries.
 * onCreate lets the parent build the screen, then turns the date bar into a plain title and the
 * appointment button into "Add Appointment". Every load goes through the overridden GetSEvents,
 * which fetches the list, stores the add URL, rebuilds the adapter and toggles the empty view; the
 * adapter appends a strip of action buttons under each appointment's row. The static
 * selectedAppointment, addURL and the inherited mAppointments carry state between these steps.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bishop's appointments, opened from the programme screens with selectedAppointment (the URL
 * and title the portal hands out with the programme). It is the programme screen with this list
 * in place of the day's, so each row's edit, status, delete, archive and decline buttons run
 * BishopAppointmentPublicActivity's methods; "Add Appointment" opens AddAppointmentActivity.
 * Reply: {"add_url": S, "appointments": [{Appointment's fields by name}, ...]}.
 */
public class AppointmentActivity extends BishopAppointmentPublicActivity {
    /**
     * Must be set before this screen starts and must stay set while it lives: onCreate reads its
     * name and every reload reads its URL.
     */
    public static HomeEventModel selectedAppointment;
    /**
     * Starts empty, so the Add button stays hidden until a reply supplies add_url. The click
     * handler hands over whatever value the latest reply left here.
     */
    private String addURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because it sets up the screen whose widgets are looked up below.
        super.onCreate(savedInstanceState);
        // the list is not one day's: the date bar only shows the title
        TextView title = findViewById(R.id.dateLblDetail);
        title.setText(selectedAppointment.getName());
        title.setOnClickListener(null);
        findViewById(R.id.leftdetailsBtn).setVisibility(View.GONE);
        findViewById(R.id.rightdetailsBtn).setVisibility(View.GONE);
        Button addBtn = findViewById(R.id.apppointmentBtn);
        addBtn.setText("Add Appointment");
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both targets are static fields of AddAppointmentActivity, so they are set before
                // startActivity. Clearing selectedAppointment drops any appointment left from an
                // earlier screen, and the add URL comes from the latest reply.
                AddAppointmentActivity.selectedAppointment = null;
                AddAppointmentActivity.addAppointmentURL = addURL;
                startActivity(new Intent(AppointmentActivity.this, AddAppointmentActivity.class));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from AddAppointmentActivity
        GetSEvents(null);
    }

    /**
     * Every load of the programme screen (first load, reload, after an action) loads this list.
     */
    @Override
    void GetSEvents(String url) {
        final View noEntry = findViewById(R.id.view_no_entry);
        pDialog.show();
        // Always fetches selectedAppointment's URL whatever url holds, so the null from onRestart
        // and any URL the parent passes reload the same list.
        StringRequest strReq = new StringRequest(Request.Method.GET, selectedAppointment.getURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                try {
                    JSONObject reply = new JSONObject(response);
                    addURL = reply.optString("add_url");
                    // Gson maps each object's keys onto Appointment's field names and replaces the
                    // list object itself. That is why a new adapter is built below instead of
                    // notifying the old one.
                    mAppointments = new Gson().fromJson(reply.getJSONArray("appointments").toString(),
                            new TypeToken<ArrayList<Appointment>>() {
                            }.getType());
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON object or lacks the appointments array;
                    // the list is emptied so the no-entry view shows. addURL keeps its old value
                    // if parsing failed at once, or takes the new one if only the array was
                    // missing.
                    mAppointments.clear();
                }
                findViewById(R.id.apppointmentBtn).setVisibility(TextUtils.isEmpty(addURL) ? View.GONE : View.VISIBLE);
                noEntry.setVisibility(mAppointments.isEmpty() ? View.VISIBLE : View.GONE);
                bishopAppontmentsListAdapter = new AppointmentAdapter();
                appointmentList.setAdapter(bishopAppontmentsListAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
    }

    /**
     * The programme's rows with a row of action buttons under each; an action shows when the
     * appointment carries its URL.
     */
    class AppointmentAdapter extends BishopAppointmentPublicAdapter {
        AppointmentAdapter() {
            super(AppointmentActivity.this, mAppointments);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewGroup row = (ViewGroup) super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            final Appointment appointment = mAppointments.get(groupPosition);
            View actions = getLayoutInflater().inflate(R.layout.item_appointment_actions, row, false);
            row.addView(actions);
            // The three arrays are parallel by index. For i = 2 the delete button gets
            // getDeletetext as its label and is shown only when getDeleteurl is non-empty. Only
            // the Edit label is fixed.
            int[] ids = {R.id.editBtn, R.id.statusBtn, R.id.deleteBtn, R.id.archiveBtn, R.id.declineBtn};
            String[] texts = {"Edit", appointment.getStatus(), appointment.getDeletetext(), appointment.getArchivetext(), appointment.getDeclineText()};
            String[] urls = {appointment.editActionURL, appointment.getStatusURL(), appointment.getDeleteurl(), appointment.getArchiveurl(), appointment.getDeclineURL()};
            // One listener serves all five buttons and dispatches on the clicked view's id. Any id
            // that is not one of the first four falls through to decline.
            View.OnClickListener onAction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.editBtn) EditMethod(appointment);
                    else if (v.getId() == R.id.statusBtn) StatusMethod(appointment);
                    else if (v.getId() == R.id.deleteBtn) DeleteMethod(appointment);
                    else if (v.getId() == R.id.archiveBtn) ArchiveMethod(appointment);
                    else DeclineMethod(appointment);
                }
            };
            for (int i = 0; i < ids.length; i++) {
                Button button = actions.findViewById(ids[i]);
                button.setText(texts[i]);
                button.setVisibility(TextUtils.isEmpty(urls[i]) ? View.GONE : View.VISIBLE);
                button.setOnClickListener(onAction);
            }
            return row;
        }
    }
}
