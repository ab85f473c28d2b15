/*
 * Base class for the app's screens. It reads the stored login from the "mypref" preferences, wires
 * a shared header (back, home, reload and logout buttons, profile image, title, location and a
 * popup menu) and offers contact actions. onCreate must run before setUpHeader, because the header
 * code reads settings, email and pDialog; subclasses call setUpHeader once their layout holds the
 * header ids, and can call invalidateHeaderData to re-read preferences into the header. The first
 * character of the stored email chooses which stored image, title text, location line, menu items
 * and contact sections are shown. The popup menu leads to two flows. A password change is sent by
 * ChangePasswordAsync through the static POST on a background thread. A contact lookup is fetched
 * with a Volley request and shown in a dialog whose buttons open SMS, the dialer, mail or a
 * messaging share.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    private ImageView ivMore;
    private TextView tvWelcomeLabel;
    private TextView tvHeader;
    private TextView tvLocation;
    /**
     * Opened in onCreate; getData reads every header value from it, so it is null until onCreate
     * has run.
     */
    protected SharedPreferences settings;
    private View mHeaderView;
    /**
     * Stored login, defaulting to an empty string. An empty value matches no startsWith check, so
     * it always falls into the else branches of setData and the popup menu.
     */
    protected String email;

    protected String password;
    protected ImageButton homeBtn;
    private ImageView ivProfile;
    /**
     * Shared, non-cancelable progress dialog for the password change and the contact lookup. Both
     * flows call hide rather than dismiss, so the same instance can be shown again on the next
     * request.
     */
    protected ProgressDialog pDialog;
    protected String teacher_class;
    protected String teacher_medium;
    protected String teacher_section;
    protected String teacher_photo;
    protected String teacher_designation;
    protected ImageButton syncBtn;
    protected String mainName;
    protected String priest_image;
    protected String family_photo;
    protected String congre_image;
    protected String app_image;
    protected ImageButton backbtn;
    protected ImageButton logoutbtn;
    /**
     * Points at whichever password or contact dialog was opened last. ChangePasswordAsync cancels
     * whatever this field holds when it finishes.
     */
    protected Dialog dialog;
    protected String location;

    /**
     * Runs the blocking POST off the main thread. It expects exactly three parameters in order:
     * the formatted URL, the old password and the new password. onPreExecute and onPostExecute run
     * on the main thread, so they can touch the progress dialog and the toast.
     */
    private class ChangePasswordAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // make Call to the url
            return POST(urls[0], urls[1], urls[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The raw body returned by POST goes through Utils.formattedResponseStatus. That body
            // is the empty string if POST caught an exception.
            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            // The field may be null or point to an already closed dialog, so it is only cancelled
            // while still showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            pDialog.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file; keys read here and in getData are expected to be written by
        // other screens.
        settings = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        email = settings.getString("email", "");
        password = settings.getString("password", "");
        // One progress dialog is built per activity and reused by both network flows.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
    }

    /**
     * Must be called after the subclass sets a layout containing backbtn, homebtn, reloadData and
     * logoutbtn. findViewById returns null for a missing id, and the setOnClickListener calls
     * would then throw.
     */
    protected void setUpHeader() {
        backbtn = (ImageButton) findViewById(R.id.backbtn);
        homeBtn = (ImageButton) findViewById(R.id.homebtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAppBack();
            }
        });
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppHomePressed();
            }
        });
        syncBtn = (ImageButton) findViewById(R.id.reloadData);
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSync();
            }
        });

        // Yes starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities
        // above an existing LoginActivity in the task; No only closes the confirmation.
        logoutbtn = (ImageButton) findViewById(R.id.logoutbtn);
        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle("")
                        .setMessage("Do you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .create().show();
            }
        });

        // Without a header view the method returns here, leaving ivMore, tvHeader and the other
        // header views null. invalidateHeaderData checks mHeaderView for this reason.
        mHeaderView = findViewById(R.id.header);
        if (mHeaderView != null) {
            ivMore = (ImageView) mHeaderView.findViewById(R.id.iv_more);
            tvHeader = (TextView) mHeaderView.findViewById(R.id.titlename);
            tvWelcomeLabel = (TextView) mHeaderView.findViewById(R.id.tv_welc);
            ivProfile = (ImageView) mHeaderView.findViewById(R.id.iv_profile);
            tvLocation = (TextView) mHeaderView.findViewById(R.id.location);
        } else {
            return;
        }

        // load profile
        getData();

        setData();

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is inflated fresh on each tap, so its titles pick up the current
                // AppConfig values and stored email.
                PopupMenu pm = new PopupMenu(BaseActivity.this, ivMore);
                pm.getMenuInflater().inflate(R.menu.popup_menu, pm.getMenu());
                // Items are addressed by position: 0 for the ID, 1 for the family group, 6 for the
                // version. This depends on the item order in the popup_menu resource.
                pm.getMenu().getItem(0).setTitle("My ID : " + AppConfig.myID);
                // Item 1 carries the family group name only for emails starting with "F"; for any
                // other prefix it is hidden.
                if (email.startsWith("F")) {
                    pm.getMenu().getItem(1).setTitle("Family Group: " + AppConfig.homeModel.getFamilyGroupName());
                } else {
                    pm.getMenu().getItem(1).setVisible(false);
                }
                // hide for teacher
                if (email.startsWith("T") || email.startsWith("S") || email.startsWith("U")) {
                    pm.getMenu().findItem(R.id.menu_profile).setVisible(false);
                }
                PackageManager manager = getPackageManager();
                PackageInfo info = null;
                try {
                    // Reads versionName for this package. If the lookup throws, item 6 keeps the
                    // title from the menu resource.
                    info = manager.getPackageInfo(getPackageName(), 0);
                    String appVersion = info.versionName;
                    pm.getMenu().getItem(6).setTitle("App Version : " + appVersion);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_password:
                                showChangePasswordPopup();
                                break;
                            case R.id.menu_logout:
                                logoutbtn.performClick();
                                break;
                            case R.id.menu_contact:
                                // CONTACT_URL is filled with the encoded email first and the
                                // encoded password second.
                                String contactUrl = String.format(AppConfig.CONTACT_URL, LoginActivity.encode(email), LoginActivity.encode(password));
                                loadContactData(contactUrl);
                                break;
                            case R.id.menu_profile:
                                Intent intent = new Intent(BaseActivity.this, MyProfileActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("extra_own_profile", true);
                                bundle.putString("name", mainName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                            // Update and rate fall through to the same action: opening the store
                            // listing URL built from this package name.
                            case R.id.menu_update:
                            case R.id.menu_rate:
                                String url = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                break;
                        }
                        // Returns true for every item, marking the click as handled even for ids
                        // with no case.
                        return true;
                    }
                });
                pm.show();
            }
        });
    }

    /**
     * Safe to call before or without a header: it does nothing unless setUpHeader found the header
     * view.
     */
    protected void invalidateHeaderData() {
        if (mHeaderView != null) {
            getData();
            setData();
        }
    }

    /**
     * Each value defaults to an empty string, so setData's isEmpty checks skip any image, title or
     * location that was never stored.
     */
    private void getData() {
        teacher_class = settings.getString("teacher_class", "");
        teacher_medium = settings.getString("teacher_medium", "");
        teacher_section = settings.getString("teacher_section", "");
        teacher_designation = settings.getString("teacher_designation", "");
        app_image = settings.getString("app_image", "");
        priest_image = settings.getString("priest_image", "");
        family_photo = settings.getString("family_photo", "");
        congre_image = settings.getString("congre_image", "");
        teacher_photo = settings.getString("teacher_photo", "");
        mainName = settings.getString("mainName", "");
        location = settings.getString("user_location", "");
    }

    private void setData() {
        // Only the "P" prefix gets "Welcome to". For "T" this label is overwritten at the end of
        // the method.
        String welcomTxt = email.startsWith("P") ? "Welcome to" : "Welcome";
        tvWelcomeLabel.setText(welcomTxt);

        // For "R", app_image loads first and then priest_image, when present, loads into the same
        // view. If both are stored, the priest image replaces the app image.
        if (email.startsWith("R")) {
            if (!TextUtils.isEmpty(app_image)) {
                Picasso.with(this).load(app_image)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_profile).into(ivProfile);
            }

            if (!TextUtils.isEmpty(priest_image)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).load(priest_image)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_profile).into(ivProfile);
            }
        } else if (email.startsWith("F")) {
            if (!TextUtils.isEmpty(family_photo)) {
                ivProfile.setVisibility(View.VISIBLE);
                // Invalidating Picasso's memory copy and using NO_CACHE, which skips the disk
                // cache, refetches the family photo over the network. A new photo stored at the
                // same URL therefore shows up.
                Picasso.with(this).invalidate(family_photo);
                Picasso.with(this).load(family_photo)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_profile).into(ivProfile);
            }
        } else if (email.startsWith("C")) {
            if (!TextUtils.isEmpty(congre_image)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).load(congre_image)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_profile).into(ivProfile);
            }
        } else if (email.startsWith("T") || email.startsWith("S") || email.startsWith("U")) {
            if (!TextUtils.isEmpty(teacher_photo)) {
                ivProfile.setVisibility(View.VISIBLE);
                Picasso.with(this).load(teacher_photo)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .error(R.drawable.default_profile).into(ivProfile);
            }
        } else {
            // The fallback branch leaves the view's visibility unchanged and has no NO_CACHE
            // policy, so Picasso may serve a cached copy.
            if (!TextUtils.isEmpty(priest_image)) {
                Picasso.with(this).load(priest_image)
                        .error(R.drawable.default_profile).into(ivProfile);
            }
        }

        // The title shows mainName and is hidden when it is empty.
        if (!TextUtils.isEmpty(mainName)) {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(mainName);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        // Location starts hidden. It is shown only when a location is stored and the prefix is
        // neither "R" nor "C".
        tvLocation.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(location)) {
            if (!email.startsWith("R") && !email.startsWith("C")) {
                tvLocation.setText(location);
                tvLocation.setVisibility(View.VISIBLE);
            }
        } else {
            tvLocation.setVisibility(View.GONE);
        }
        // For "T" this overrides the title and location set above. A designation of "Substitute"
        // in any case hides both. Otherwise the title shows the designation and the location joins
        // class, section and medium, so "5", "B", "English" become "5, B, English".
        if (email.startsWith("T")) {
            // for teacher
            if (teacher_designation.equalsIgnoreCase("Substitute")) {
                tvHeader.setVisibility(View.GONE);
                tvLocation.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(teacher_class + ", " + teacher_section + ", " + teacher_medium);
                tvHeader.setText(teacher_designation);
            }
            tvWelcomeLabel.setText("Welcome " + mainName);
        }
    }

    /**
     * Hooks for the back, home and reload buttons wired in setUpHeader; each subclass decides what
     * they do.
     */
    public abstract void onAppBack();
    public abstract void onAppHomePressed();
    public abstract void onSync();

    /**
     * From API 26 (O) it uses ACTION_SENDTO with an smsto URI and checks that a handler exists,
     * else it shows a toast. Below that it uses ACTION_VIEW with the mms-sms type and passes the
     * number in the "address" extra. In both branches the body is the app signature.
     */
    public void sendSMS(CatechismModel model) {
        String signature = AppController.getInstance().getSignature();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + model.getPhone()));
            // Add the message at the initialization.
            smsIntent.putExtra("sms_body", signature + "");
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(BaseActivity.this, "SMS App not found", Toast.LENGTH_LONG).show();

            }
        } else {
            Intent sms = new Intent(Intent.ACTION_VIEW);
            sms.setData(Uri.parse("smsto:"));
            sms.setType("vnd.android-dir/mms-sms");
            sms.putExtra("address", model.getPhone());
            sms.putExtra("sms_body", signature + "");
            startActivity(sms);
        }
    }

    /**
     * The message/rfc822 type narrows the chooser to mail apps. The recipient comes from the
     * model, and the body is the app signature.
     */
    public void SendMail(CatechismModel model) {
        String signature = AppController.getInstance().getSignature();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, signature);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getEmail()});
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. requestPermissions is asynchronous,
     * so startActivity runs straight away without waiting for the user's answer.
     */
    public void makeCall(CatechismModel model) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + model.getPhone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(callIntent);
    }

    /**
     * Shows progress, then issues a GET on the app-wide Volley queue. Both listeners run on the
     * main thread, and both hide the progress dialog first.
     */
    private void loadContactData(String contactUrl) {
        pDialog.show();
        StringRequest contactRequest = new StringRequest(Request.Method.GET, contactUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body or the text null in any case shows nothing beyond hiding progress.
                // Any other body is parsed by Gson into ContactModel and shown in the contact
                // dialog.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    ContactModel contactModel = new Gson().fromJson(response, ContactModel.class);
                    showContactPopup(contactModel);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                // Shows the Volley error message; the contact dialog is not opened.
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
        // Tagged "req" on the shared queue.
        AppController.getInstance().addToRequestQueue(contactRequest, "req");
    }

    /**
     * Builds the password dialog and stores it in the dialog field so ChangePasswordAsync can
     * close it when the request finishes.
     */
    private void showChangePasswordPopup() {

        dialog = UiDialog.getDialogFixed(this, R.layout.dialog_change_password);

        final EditText etOldPassword = (EditText) dialog.findViewById(R.id.et_old_password);
        final EditText etPassword = (EditText) dialog.findViewById(R.id.et_password);
        final EditText etConfirmPassword = (EditText) dialog.findViewById(R.id.et_cnf_password);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = etOldPassword.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                String cPass = etConfirmPassword.getText().toString().trim();
                String url = AppConfig.CHANGE_PASSWORD_URL;
                // Checks run in order and only the first failure is toasted; the dialog stays open
                // so the user can correct input. All three fields are trimmed first, so input of
                // only spaces counts as empty.
                if (oldPass.length() == 0) {
                    Toast.makeText(BaseActivity.this, "Please enter old password", Toast.LENGTH_SHORT).show();
                } else if (pass.length() == 0) {
                    Toast.makeText(BaseActivity.this, "Please enter new password", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isValidPassword(pass)) {
                    Toast.makeText(BaseActivity.this, "Password should be in valid format.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isValidSpecialChar(pass)) {
                    Toast.makeText(BaseActivity.this, "# & ? are invalid characters, please choose different one.", Toast.LENGTH_LONG).show();
                } else if (!pass.equals(cPass)) {
                    Toast.makeText(BaseActivity.this, "Incorrect Confirm Password.", Toast.LENGTH_SHORT).show();
                } else {
                    // The URL is formatted with the encoded AppConfig.myID and the encoded new
                    // password. The old and new passwords are also passed on, so POST can put them
                    // in the JSON body.
                    new ChangePasswordAsync().execute(String.format(url, LoginActivity.encode(AppConfig.myID), LoginActivity.encode(pass)), oldPass, pass);
                }

            }
        });

        dialog.show();
    }

    /**
     * Replaces the dialog field with the contact dialog. Every listener below reads from the
     * contactData object captured here.
     */
    private void showContactPopup(ContactModel contactData) {
        dialog = UiDialog.getDialogFixed(this, R.layout.dialog_contact);
        FrameLayout flParish = (FrameLayout) dialog.findViewById(R.id.fl_parish);
        FrameLayout flDiocese = (FrameLayout) dialog.findViewById(R.id.fl_diocese);
        ImageButton btnWp = (ImageButton) dialog.findViewById(R.id.btnWhatsapp);
        ImageButton btnSMS = (ImageButton) dialog.findViewById(R.id.smsBtn);
        ImageButton btnCall = (ImageButton) dialog.findViewById(R.id.phoneBtn);
        ImageButton btnEmail = (ImageButton) dialog.findViewById(R.id.emailBtn);
        ImageButton btnWpDio = (ImageButton) dialog.findViewById(R.id.btnWhatsappDiocese);
        ImageButton btnSMSDio = (ImageButton) dialog.findViewById(R.id.smsBtnDiocese);
        ImageButton btnCallDio = (ImageButton) dialog.findViewById(R.id.phoneBtnDiocese);
        ImageButton btnEmailDio = (ImageButton) dialog.findViewById(R.id.emailBtnDiocese);
        if (!email.startsWith("F") && !email.startsWith("T") && !email.startsWith("S") && !email.startsWith("U")) {
            // parish contact is shown only for F, T, S and U logins
            flParish.setVisibility(View.GONE);
        }
        // if button is clicked, close the custom dialog
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Parish buttons use the parish phone and email; the diocese buttons further down use the
        // diocese fields. The SMS body and the share text are empty.
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSMS("", contactData.getParish_phone());
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall(contactData.getParish_phone());
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEmail(contactData.getParish_email());
            }
        });
        btnWp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareToWhatsapp(BaseActivity.this, contactData.getParish_phone(), "");
            }
        });

        btnSMSDio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSMS("", contactData.getDiocese_phone());
            }
        });
        btnCallDio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall(contactData.getDiocese_phone());
            }
        });
        btnEmailDio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEmail(contactData.getDiocese_email());
            }
        });
        btnWpDio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareToWhatsapp(BaseActivity.this, contactData.getDiocese_phone(), "");
            }
        });
        dialog.show();
    }

    /**
     * Blocking network call that must run off the main thread, as ChangePasswordAsync does. It
     * returns the response body, "Did not work!" if the entity has no content stream, or the empty
     * string when any exception is caught.
     */
    public static String POST(String url, String oldPass, String newPass) {
        InputStream inputStream = null;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // Spaces are encoded before constructing HttpPost, because the String constructor
            // parses the URL as a URI and rejects raw spaces.
            url = url.replace(" ", "%20");

            HttpPost httpPost = new HttpPost(url);

            // Creating JSON object.
            JSONObject jsonObject = new JSONObject();

            // convert JSONObject to JSON to String
            jsonObject.accumulate("old_password", oldPass);
            // On a fresh object accumulate behaves like put, giving a body such as
            // {"old_password":"a","password":"b"}.
            jsonObject.accumulate("password", newPass);
            String json = jsonObject.toString();

            // set json to StringEntity
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType("application/json");
            httpPost.setEntity(se);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpclient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
            } else {
                result = "Did not work!";
            }

        } catch (Exception e) {
            // Logs and falls through, so result stays as the empty string set above.
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Joins lines without separators, so a body of "a\nb" becomes "ab". It reads with the platform
     * default charset and closes the stream after the last line.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        inputStream.close();
        return result;
    }

    private void doEmail(String address) {
        // An address that fails Utils.isValidEmail returns silently, without any message to the
        // user.
        if (!Utils.isValidEmail(address)) return;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

        try {
            // A missing mail client is caught here and reported with a toast instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No email client installed.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * ACTION_DIAL only fills in the dialer and needs no call permission. The number is placed in
     * the tel URI unchanged.
     */
    private void doCall(String mobNo) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobNo));
        startActivity(callIntent);
    }

    /**
     * Same version split as sendSMS. The pre-O branch puts the number in both the URI and the
     * "address" extra, and catches a missing handler with a toast.
     */
    private void doSMS(String message, String mobNo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + mobNo));
            // Add the message at the initialization.
            smsIntent.putExtra("sms_body", message);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(BaseActivity.this, "SMS App not found", Toast.LENGTH_LONG).show();

            }
        } else {
            Intent sms = new Intent(Intent.ACTION_VIEW);
            sms.setData(Uri.parse("smsto:" + mobNo));
            sms.setType("vnd.android-dir/mms-sms");
            sms.putExtra("address", mobNo);
            sms.putExtra("sms_body", message);
            try {
                startActivity(sms);
                Log.i("Finished sending SMS...", "");
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(BaseActivity.this, "SMS faild.  Please try again later.", Toast.LENGTH_SHORT).show();

            }
        }

    }
}
