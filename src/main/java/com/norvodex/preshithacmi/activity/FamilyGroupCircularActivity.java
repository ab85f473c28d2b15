/*
 * Shows the circulars of one family group. onCreate takes the group id, username, login and image
 * URL from the launching intent and reads the stored password. It then builds the request URL once
 * and fetches it; the reload button repeats the same request. getCirculars parses the reply into
 * MyCircular items and hands them to FamilyGroupCircularAdapter, or shows the no-entry view when
 * the reply is empty or the request fails. The other methods open the dialer, SMS and mail apps,
 * report the permission answer, confirm logout and set up the custom top bar.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyGroupCircularActivity extends AppCompatActivity {

    private ListView mListView;
    private ProgressDialog pDialog;
    private String email;
    private String password;
    private ActionBar mActionBar;
    /**
     * Built once in onCreate and reused by the reload button, so every reload sends the exact same
     * query.
     */
    private String url;
    private ImageButton backBtn, homeBtn, syncBtn, logoutbtn;

    private ImageView ivProfile;
    private TextView tvFamilyGroup;
    /**
     * Group id from the intent. It is both a query value and the key under which the reply holds
     * the circular array.
     */
    private String id;
    private String username;
    private String login;
    private String familyGroup;
    private TextView tvNoEntry;
    private View viewNoEntry;
    ImageView call, emailv, sms;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familygroup_circular);

        // Of these two, only the password feeds the request below. Both are read from the private
        // mypref preferences and default to empty strings when nothing was saved.
        SharedPreferences preferences = getSharedPreferences("mypref", MODE_PRIVATE);
        email = preferences.getString("email", "");
        password = preferences.getString("password", "");
        mListView = findViewById(R.id.lv_detail);
        ivProfile = findViewById(R.id.iv_profile);
        viewNoEntry = findViewById(R.id.view_no_entry);
        tvNoEntry = (TextView)findViewById(R.id.tv_no_entry);
        tvNoEntry.setText("Sorry, No Circulars.");
        pDialog = new ProgressDialog(this);
        // The user cannot dismiss this dialog; it closes only through the hide calls in
        // getCirculars' callbacks.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");

        // Each extra defaults to an empty string when it is absent. If there is no bundle at all,
        // the fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            id=bundle.getString("id", "");
            username=bundle.getString("username", "");
            login=bundle.getString("login", "");
            familyGroup=bundle.getString("family_group", "");

            // family_group carries the group's image URL. Without one, the header keeps the
            // drawable the layout gives it.
            if(!TextUtils.isEmpty(familyGroup)) {
                Picasso.with(this)
                        .load(familyGroup)
                        .placeholder(R.drawable.default_profile)
                        .into(ivProfile);
            }
        }
        // This must run after the extras and password are read. Username and password go through
        // LoginActivity.encode, while id and login are appended unencoded.
        url= AppConfig.FAMILY_CIRCULAR_URL+id+"&username="+LoginActivity.encode(username)+"&pwd="+LoginActivity.encode(password)+"&login="+login;

        getCirculars(url);

        backBtn = (ImageButton)findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        homeBtn = (ImageButton)findViewById(R.id.homebtn);
        homeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getApplicationContext(), HomeActivitiy.class);
                // CLEAR_TOP closes any activities above an existing HomeActivitiy instance in the
                // task, so no second copy is stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        syncBtn = (ImageButton) findViewById(R.id.reloadData);
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reload reuses the stored URL. The dialog shows again, and on success the list
                // gets a new adapter.
                getCirculars(url);
            }
        });

        logoutbtn = (ImageButton)findViewById(R.id.logoutbtn);
        logoutbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Logout only asks for confirmation and, on Yes, opens LoginActivity with
                // CLEAR_TOP. No closes the dialog and does nothing else.
                final AlertDialog.Builder builder = new AlertDialog.Builder(FamilyGroupCircularActivity.this)
                        .setTitle("")
                        .setMessage("Do you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    public void getCirculars (String url) {

        // The dialog is shown before the request is queued, and each callback path below hides it
        // again.
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // A null body, or the literal text null in any letter case, counts as having no
                // circulars and shows the no-entry view.
                if(response != null && !response.equalsIgnoreCase("null"))
                {
                    try {
                        ArrayList<MyCircular> circularList = new ArrayList<>();
                        circularList.clear();

                        // A missing id key or malformed JSON throws JSONException, which is only
                        // printed. In that case the list keeps its previous adapter and the
                        // no-entry view is left as it was.
                        JSONObject main = new JSONObject(response);

                        // The value under the group id is turned into text and parsed again as an
                        // array, so it works whether the server sent an array or a string holding
                        // one. Example: with id 12,
                        // {"12":[{"title":"A","date":"D","document":"doc"}]} yields one circular
                        // titled A.
                        String jsonStr = main.get(id).toString();

                        JSONArray jArray = new JSONArray(jsonStr);

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject entity = (JSONObject) jArray.get(i);

                            MyCircular circular = new MyCircular();

                            // optString gives empty strings for missing fields instead of failing
                            // the whole parse.
                            circular.setTitle(entity.optString("title"));
                            circular.setDate(entity.optString("date"));
                            circular.setDocument(entity.optString("document"));

                            circularList.add(circular);

                        }

                        pDialog.hide();

                        // Each successful load replaces the adapter with a new one, so reloads
                        // never append duplicate rows.
                        FamilyGroupCircularAdapter adapter = new FamilyGroupCircularAdapter(
                                FamilyGroupCircularActivity.this, circularList);
                        mListView.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    FamilyGroupCircularActivity.this.viewNoEntry.setVisibility(View.VISIBLE);
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout is treated like an empty result: the no-entry view is
                // shown and the dialog hidden.
                Log.e("TAG", "Login Error: " + error.getMessage());
                FamilyGroupCircularActivity.this.viewNoEntry.setVisibility(View.VISIBLE);
                pDialog.hide();
            }
        }) {

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each attempt times out after 3000 ms, using Volley's default retry count and backoff.
        // The request is queued under the tag req_wevent.
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");


    }
    /**
     * Opens the dialer with the member's mobile number already filled in for the user to confirm.
     * If CALL_PHONE is not granted, it requests it with code 1, but the dial intent is started
     * either way.
     */
    public void makeCall(FamilyDetailModel familyDetailModel) {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + familyDetailModel.getMobile()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);

        }
        startActivity(callIntent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the CALL_PHONE request made in makeCall, and a refusal shows the denied toast.
        // Any other code only tells the user to tap again.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
        }
    }
    public void sendSMS(FamilyDetailModel familyDetailModel) {
        String signature = AppController.getInstance().getSignature();
        // From Android O, the number goes into an smsto: URI with ACTION_SENDTO, and a toast
        // reports when no app can handle it. Older versions open the messaging app by MIME type
        // with the number in the address extra, without that check. Both paths prefill the body
        // with the app signature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: "+familyDetailModel.getMobile()));
            smsIntent.putExtra("sms_body", ""+signature);

            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            }else Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
        }
        else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("smsto:"));
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", familyDetailModel.getMobile());
            smsIntent.putExtra("sms_body", ""+signature);
            startActivity(smsIntent); } } // open message application

    /**
     * message/rfc822 limits the chooser to apps that handle mail. The subject is a single space,
     * the body is the app signature, and the recipient goes in the array form EXTRA_EMAIL expects.
     */
    public void SendMail(FamilyDetailModel model){
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        emailIntent.putExtra(Intent.EXTRA_TEXT,AppController.getInstance().getSignature());
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getEmail()});
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // The action bar's icon and title are hidden and replaced by custom_topbar on a white
        // background; returning true keeps the inflated menu shown.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_topbar, null);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        // The top bar image opens AppConfig.WEB_URL in whichever app handles that link.
        ImageView imgBtn = (ImageView)mCustomView.findViewById(R.id.imageButton2);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Uri uri = Uri.parse(AppConfig.WEB_URL);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

        });

        return true;
    }
}
