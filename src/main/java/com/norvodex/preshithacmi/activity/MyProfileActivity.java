/*
 * Shows the signed-in user's profile in four text fields and a photo, and lets the owner edit it,
 * save it and remove the photo. onCreate wires the buttons and calls onSync, which GETs the
 * profile through request; showProfile then fills the fields from the reply. A picked image is
 * kept Base64-encoded in photoData until saveProfile POSTs the fields, plus that photo, on a
 * background task. A completed save, or a successful photo removal, shows the reply's status and
 * then reloads through onSync.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The signed-in user's profile (opened from the home popup with extra_own_profile): shows it,
 * saves changed fields and a newly picked photo, and removes the photo.
 */
public class MyProfileActivity extends BaseLoginActivity {
    /**
     * Parallel to FIELD_IDS: index i pairs a JSON key with its EditText, both when filling and
     * when saving, so the two arrays must keep the same length and order.
     */
    private static final String[] FIELDS = {"name", "phone", "email", "address"};
    private static final int[] FIELD_IDS = {R.id.et_name, R.id.et_phone, R.id.et_email, R.id.et_address};
    private ImageView ivPhoto;
    /**
     * Base64 of a picked but unsaved photo. Null means there is no new photo, so saveProfile
     * leaves the photo key out. It is cleared after a save and on removal.
     */
    private String photoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        // Without the extra, the default false makes the screen read-only by hiding the three
        // action buttons.
        boolean own = getIntent().getBooleanExtra(AppConfig.EXTRA_OWN_PROFILE, false);
        ((EditText) findViewById(R.id.et_name)).setText(getIntent().getStringExtra("name"));
        Button btnPhoto = (Button) findViewById(R.id.btn_change_photo);
        Button btnRemove = (Button) findViewById(R.id.btn_remove_photo);
        Button btnSave = (Button) findViewById(R.id.saveBtn);
        btnPhoto.setVisibility(own ? View.VISIBLE : View.GONE);
        btnRemove.setVisibility(own ? View.VISIBLE : View.GONE);
        btnSave.setVisibility(own ? View.VISIBLE : View.GONE);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), AppConfig.RequestCode.PICK_IMAGE_REQUEST);
            }
        });
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any picked photo is dropped first so a later save does not upload it again. The
                // removal goes through request as a change, so its status is shown and the profile
                // is reloaded.
                photoData = null;
                request(String.format(AppConfig.REMOVE_PHOTO_URL, LoginActivity.encode(email), LoginActivity.encode(password)), true);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        // Loads the profile; the name set from the extra above stays until the reply overwrites
        // it.
        onSync();
    }

    @Override
    public void onSync() {
        request(String.format(AppConfig.URL_PROFILE, LoginActivity.encode(email), LoginActivity.encode(password)), false);
    }

    /** Loads the profile, or for a change sends it and shows the reply's status before reloading. */
    private void request(String url, final boolean isChange) {
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // A change reply is only a status; reloading then shows the server's current
                // profile.
                if (isChange) {
                    Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
                    onSync();
                } else {
                    showProfile(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req, "profile");
    }

    private void showProfile(String response) {
        try {
            // optString gives an empty string for a missing key, so an absent field clears its box
            // rather than failing.
            JSONObject profile = new JSONObject(response);
            for (int i = 0; i < FIELDS.length; i++)
                ((EditText) findViewById(FIELD_IDS[i])).setText(profile.optString(FIELDS[i]));
            String photo = profile.optString("photo");
            if (!TextUtils.isEmpty(photo)) {
                // NO_CACHE makes Picasso fetch the photo again, so a photo replaced at the same
                // URL is not shown stale. A failed load falls back to the default image.
                Picasso.with(this).load(photo).networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_profile).into(ivPhoto);
            } else {
                ivPhoto.setImageResource(R.drawable.default_profile);
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Json error", Toast.LENGTH_LONG).show();
        }
    }

    private void saveProfile() {
        final JSONObject profile = new JSONObject();
        try {
            // Values are trimmed, so a name of only spaces counts as empty in the check below.
            for (int i = 0; i < FIELDS.length; i++)
                profile.put(FIELDS[i], ((EditText) findViewById(FIELD_IDS[i])).getText().toString().trim());
            if (photoData != null)
                profile.put("photo", photoData);
        } catch (JSONException e) {
            // A put failure abandons the save without any message.
            return;
        }
        if (profile.optString("name").length() == 0) {
            Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
            return;
        }
        pDialog.show();
        // The blocking POST runs off the main thread; onPostExecute comes back on the main thread
        // to update the UI.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
                return POST(urls[0], profile.toString());
            }

            @Override
            protected void onPostExecute(String result) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
                // The photo has been sent, so it is cleared before reloading.
                photoData = null;
                onSync();
            }
        }.execute(String.format(AppConfig.UPDATE_PROFILE_URL, LoginActivity.encode(email), LoginActivity.encode(password)));
    }

    /**
     * Sends json as a UTF-8 application/json body and returns the reply body, or an empty string
     * when any step throws.
     */
    public static String POST(String url, String json) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // Spaces in the URL are escaped as %20 before the request is built.
            HttpPost httpPost = new HttpPost(url.replace(" ", "%20"));
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpclient.execute(httpPost);
            result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this screen's request code that carries data is handled.
        if (requestCode == AppConfig.RequestCode.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the stream in 8 KB chunks until read returns -1 at its end;
                // try-with-resources closes the stream afterwards.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                // NO_WRAP keeps the Base64 on one line with no newline characters for the JSON
                // body. Every 3 bytes become 4 characters, so a 300 KB image becomes about 400 KB
                // of text.
                photoData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                // Shows the picked image at once; it reaches the server only when Save is tapped.
                ivPhoto.setImageURI(uri);
            } catch (Exception e) {
                // A read failure leaves photoData as it was before and only shows a message.
                Toast.makeText(getApplicationContext(), "Could not read the picture", Toast.LENGTH_LONG).show();
            }
        }
    }
}
