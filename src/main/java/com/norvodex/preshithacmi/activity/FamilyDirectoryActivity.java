/*
 * Shows a searchable directory of families for one parish. onCreate builds the request URL from
 * the signed-in email and the parish in the intent, and loadFamilyDirectory fetches that URL with
 * Volley and parses the JSON array into FamilyDirectoryMember objects. Each successful load puts a
 * new FamilyDirectoryMemberAdapter on the list, and text typed in the search box goes to that
 * adapter's filter. The adapter's row buttons call back into makeCall, sendSMS and SendMail, which
 * open the dialer, an SMS app or an email chooser. The inherited progress dialog is shown for each
 * load and hidden on success, on an empty reply and on error.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FamilyDirectoryActivity extends BaseLoginActivity {
    private ListView mListView;
    private ArrayList<FamilyDirectoryMember> members;
    private FamilyDirectoryMemberAdapter arrayAdapter;
    private EditText etSearch;
    private Parish parishData;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_directory);

        setUpHeader();

        mListView = (ListView) findViewById(R.id.lv_detail);
        etSearch = findViewById(R.id.et_search);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parishData = extras.getParcelable("parish");
            String directoryName = extras.getString("directory_name", "");
            etSearch.setHint("Search " + directoryName);
        }

        // The URL is built from the signed-in email and the parish passed in the intent extras;
        // without a "parish" extra, parishData stays null here.
        url = String.format(AppConfig.FAMILY_DIRECTORY_URL, email, parishData.getParish_id());

        loadFamilyDirectory(url);

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only once the directory has been loaded
                if (arrayAdapter != null) {
                    arrayAdapter.getFilter().filter(charSequence.toString());
                }
            }
        });
    }

    @Override
    public void onSync() {
        // Reuses the URL built in onCreate, so a sync fetches the same parish. The new adapter
        // shows the whole list, and the search text is applied again only on the next edit.
        loadFamilyDirectory(url);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent intent = new Intent(getApplicationContext(), HomeActivitiy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Returns once the request is queued. Volley later delivers the response or error to the
     * listeners on the main thread, and that is where the list is filled.
     */
    public void loadFamilyDirectory(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A missing body, or the literal text null in any case, leaves the current list
                // and adapter as they were; only the dialog is hidden.
                if (response != null && !response.equalsIgnoreCase("null")) {

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds FamilyDirectoryMember objects rather than plain maps.
                    Type type = new TypeToken<List<FamilyDirectoryMember>>() {
                    }.getType();
                    members = gson.fromJson(response, type);

                    pDialog.hide();

                    // A fresh adapter per load also drops any active filter, because the new
                    // adapter starts from the full parsed list.
                    arrayAdapter = new FamilyDirectoryMemberAdapter(FamilyDirectoryActivity.this, members);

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
        // Sets an initial timeout of 3000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in. When CALL_PHONE has not been
     * granted, this tap also asks for the permission; the dialer opens either way.
     */
    public void makeCall(FamilyDirectoryMember familyDirectoryMember) {
        new DatabaseHandler(getApplicationContext());
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + familyDirectoryMember.getPres_phone()));

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is the one makeCall uses for CALL_PHONE. The result only shows a toast,
        // because the dialer has already been started.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;

            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void sendSMS(FamilyDirectoryMember model) {
        String signature = AppController.getInstance().getSignature();
        // From Android 8.0, the message goes through ACTION_SENDTO with an smsto URI and is
        // checked for a handling app first. Older versions use ACTION_VIEW with the SMS MIME type
        // and pass the number in the address extra, without that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + model.getPres_phone()));
            smsIntent.putExtra("sms_body", "" + signature);

            // If SMS app is available or not on the device
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.setType("vnd.android-dir/mms-sms");

            sendIntent.putExtra("address", model.getPres_phone());
            sendIntent.putExtra("sms_body", "" + signature);

            startActivity(sendIntent);
        }
    }

    public void SendMail(FamilyDirectoryMember familyDirectoryMember) {
        Intent mail = new Intent(Intent.ACTION_SEND);

        // The message/rfc822 type narrows the chooser to apps that handle mail. EXTRA_EMAIL takes
        // its recipients as an array, so the single address is wrapped in a one-element array.
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_SUBJECT, " ");
        String signature = AppController.getInstance().getSignature();
        mail.putExtra(Intent.EXTRA_TEXT, signature);
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{familyDirectoryMember.getPres_email()});

        startActivity(Intent.createChooser(mail, "Send mail..."));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        ActionBar actionBar = getSupportActionBar();
        // The menu is inflated, but the action bar that would show it is hidden.
        actionBar.hide();
        return true;
    }
}
