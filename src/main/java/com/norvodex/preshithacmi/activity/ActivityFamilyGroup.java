/*
 * Loads grouped member data from the URL in AppConfig.homeEventModel and shows it in an
 * ExpandableListView. It turns the data into WEvent groups, each with a list of WEventDetails
 * children, and passes them to a FamilyGroupAdapter. onCreate starts the request. The Volley
 * response callback, which Volley runs on the main thread, parses the JSON and sets the adapter.
 * The public methods makeCall, sendSMS and SendMail each take one WEventDetails and hand it to the
 * dialer, an SMS app or a mail app. sendSMS picks a greeting from the home event name, and both
 * messages end with the app signature.
 */
package com.norvodex.preshithacmi.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.ExpandableListView;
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

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFamilyGroup extends BaseLoginActivity   {
	
     /**
      * Starts empty and is rebuilt from scratch on each successful response.
      */
     private ArrayList<WEvent> wEventsList;
     FamilyGroupAdapter wEventsListAdapter;
     ExpandableListView eventList;
     private TextView tvMenuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group);
        wEventsList = new ArrayList<>();
        // The URL and the menu title both come from the shared homeEventModel, so it must be set
        // before this screen opens.
        final String url = AppConfig.homeEventModel.getURL();
        eventList = (ExpandableListView) findViewById(R.id.eventListView);
        // The request is asynchronous, so the title below is set before any data arrives.
        GetWEvents(url);
        tvMenuName = (TextView) findViewById(R.id.tv_menu_name);
        tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());
        
    }
    
    private void GetWEvents(String url)
    {
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                wEventsList = new ArrayList<WEvent>();
              // A blank body or the literal text null, in any case, skips parsing and only hides
              // the dialog, leaving the list empty.
              if(!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null"))
              {
                try {

                    // The expected shape is an object whose keys are group titles and whose values
                    // are arrays, or strings holding arrays, since getString followed by a
                    // re-parse accepts both. Only element 0 of each array is read, and its rep
                    // field holds the member array in the same way. For example, one key with two
                    // rep entries gives one group with three children: the two members plus the
                    // placeholder.
                    JSONObject mainObj = new JSONObject(response);

                    Iterator<?> keys = mainObj.keys();

                    while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = mainObj.getString(key);
                            WEvent event = new WEvent();


                            event.setTitle(key);

                            ArrayList<WEventDetails> detailsList = new ArrayList<>();

                            JSONArray mainArray = new JSONArray(value);

                            // An empty array throws JSONException here, which aborts the whole
                            // parse and shows the error toast, so no group is displayed.
                            JSONObject firstObj = (JSONObject) mainArray.get(0);

                            // optString returns an empty string for a missing field, so absent
                            // fields do not abort parsing.
                            event.setId(firstObj.optString("sub_cat_id"));
                            event.setImage(firstObj.optString("patron_photo"));
                            event.setLogin(firstObj.optString("login"));
                            event.setUsername(firstObj.optString("username"));

                            JSONArray reps = new JSONArray(firstObj.getString("rep"));

                            for(int i=0;i<reps.length();i++ )
                            {
                                JSONObject detailObj = (JSONObject) reps.get(i);
                                WEventDetails details =  new WEventDetails();
                                details.setTitle(detailObj.optString("name"));
                                details.setEmail(detailObj.optString("email"));
                                details.setPhone(detailObj.optString("phone"));
                                details.setDesignation(detailObj.optString("designation"));
                                details.setImageUrl(detailObj.optString("photo"));
                                detailsList.add(details);
                            }

                            // Placeholder entry appended after the real members
                            WEventDetails placeholder = new WEventDetails();
                            // This last child carries only the group id and the marker image
                            // string, and no title, phone or email.
                            placeholder.setId(event.getId());
                            placeholder.setImageUrl("NOT_REAL");
                            detailsList.add(placeholder);

                            event.setEventDetails(detailsList);
                            wEventsList.add(event);
                    }

                    // The adapter is set only after every key has parsed, so one bad group leaves
                    // the list without new data.
                    pDialog.hide();
                    wEventsListAdapter = new FamilyGroupAdapter(ActivityFamilyGroup.this,wEventsList);
                    eventList.setAdapter(wEventsListAdapter);

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

              }
              // Runs on every success path, including blank responses and JSON errors.
              pDialog.hide();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only log and close the dialog, and the list keeps its
                // current contents.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        }) {

        };
        // Uses a 6-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");

    }





    @Override
    public void onSync() {

    }

    public void makeCall(WEventDetails details)
    {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + details.getPhone()));
        startActivity(callIntent);
    }


    public void sendSMS(WEventDetails details)
    {
        String message = " ";
        String signature = AppController.getInstance().getSignature();
        // The first match in the home event name wins, checked in the order Birthday, Anniversary,
        // Feast. For example, a name containing Feast and a member titled X gives "Happy Feast X"
        // followed by the signature. With no match, the body is a single space followed by the
        // signature.
        if(AppConfig.homeEventModel.getName().contains("Birthday"))
        {
            message = "Happy Birthday "+details.getTitle();
        }
        else if(AppConfig.homeEventModel.getName().contains("Anniversary"))
        {
            message ="Happy Anniversary "+details.getTitle();
        }
        else if(AppConfig.homeEventModel.getName().contains("Feast"))
        {
            message ="Happy Feast "+details.getTitle();
        }
        final  String mbl = details.getPhone();
        // From API 26 the SENDTO intent is checked with resolveActivity before starting. Older
        // versions use the MMS-SMS view intent and catch ActivityNotFoundException instead.
        if (Build.VERSION.SDK_INT >= 26) {

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+mbl));

            intent.putExtra("sms_body", message + signature);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        }
        else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("smsto:"+mbl));
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("address"  , mbl);
            intent.putExtra("sms_body"  , message + signature);

            try {
                startActivity(intent);
                Log.i("Finished sending SMS...", "");
            }
            catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "SMS faild.  Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void SendMail(WEventDetails details)
    {
        // A missing or invalid address does nothing, with no message to the user.
        if(isValidEmail(details.getEmail()))
        {
            String signature = AppController.getInstance().getSignature();
            // The mail has an empty subject and only the signature as its body.
            String subject = "";String body = signature;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{details.getEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT   , body);



            try{
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }catch (ActivityNotFoundException ex ){
                Toast.makeText(getApplicationContext(),"No email client installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean isValidEmail(String email) {
        // Null and empty input return false without reaching the pattern.
        if (!TextUtils.isEmpty(email) && email.length() > 0) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();}
        else {
            return false;}}

}
