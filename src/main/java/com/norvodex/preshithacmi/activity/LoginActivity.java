/*
 * Signs in with a GET carrying the trimmed login id and password. On success it stores the id, the
 * password and each reply value named in PREF_KEYS in the "mypref" preferences, copies session
 * values into AppConfig through setSession, and replaces itself with the home screen. It also
 * loads a banner for the device's ANDROID_ID and can ask for password recovery by POST. setSession
 * and encode are also called by HomeActivitiy when it resends the stored login to reload its menu.
 */
package com.norvodex.preshithacmi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher screen: signs in against the portal, stores what the other screens read from the
 * "mypref" preferences and AppConfig, and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    // preference keys that the reply carries under the same names
    static final String[] PREF_KEYS = {"diocese_id", "loginName", "mainName", "user_location", "app_image", "priest_image",
            "family_photo", "congre_image", "teacher_photo", "teacher_class", "teacher_section", "teacher_medium",
            "teacher_designation", "left_img", "right_img", "login_title1", "login_title2", "login_title1a"};
    private EditText etUsername, etPassword;
    private ProgressDialog pDialog;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // screens left open behind this one close when they resume
        HomeActivitiy.isLogoutClick = true;
        settings = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed with back; only a reply or an error hides it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        // Fills in the id saved by the last successful login, or leaves the field empty on first
        // run.
        etUsername.setText(settings.getString("email", ""));
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        TextView tvForgot = (TextView) findViewById(R.id.tv_forgot_password);
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoverPassword();
            }
        });
        loadBanner();
    }

    private void loadBanner() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        StringRequest req = new StringRequest(Request.Method.GET, AppConfig.LOGIN_BANNER + deviceId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject banner = new JSONObject(response);
                    ((TextView) findViewById(R.id.tv_banner)).setText(banner.optString("title"));
                    // optString returns "" for a missing key, so the image loads only when the
                    // reply names one; a missing title gives empty text the same way.
                    if (!TextUtils.isEmpty(banner.optString("image")))
                        Picasso.with(LoginActivity.this).load(banner.getString("image")).into((ImageView) findViewById(R.id.iv_banner));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Banner failures are ignored, and sign-in does not depend on the banner.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(req, "banner");
    }

    private void login() {
        final String username = etUsername.getText().toString().trim();
        final String pwd = etPassword.getText().toString().trim();
        // The id is checked before the password, so when both are empty only the id message shows.
        if (username.length() == 0) {
            Toast.makeText(this, "Please enter login id", Toast.LENGTH_SHORT).show();
            return;
        } else if (pwd.length() == 0) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
            return;
        }
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.GET, AppConfig.LOGIN + encode(username) + "&password=" + encode(pwd), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                try {
                    JSONObject user = new JSONObject(response);
                    if (!user.optString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(LoginActivity.this, Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
                        return;
                    }
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("email", username);
                    editor.putString("password", pwd);
                    // Each key is copied with optString, so a key missing from the reply is stored
                    // as "" and overwrites the earlier value.
                    for (String key : PREF_KEYS)
                        editor.putString(key, user.optString(key));
                    editor.apply();
                    // If the reply has no "home" object, setSession throws after the preferences
                    // are saved; the home screen is then not opened and the catch shows the JSON
                    // error.
                    setSession(user);
                    // The flag is cleared before the home screen starts; otherwise its onResume
                    // would see it and finish at once.
                    HomeActivitiy.isLogoutClick = false;
                    startActivity(new Intent(LoginActivity.this, HomeActivitiy.class));
                    // Finishing removes the login screen, so back from the home screen does not
                    // return here.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), "Could not connect, please try again.", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req, "login");
    }

    /**
     * Sets the AppConfig values that the other screens read from a login reply; the home screen
     * calls it again when it reloads the menu.
     */
    static void setSession(JSONObject user) throws JSONException {
        // optString gives "" and optInt gives 0 for missing keys; only "home" is required, and
        // getJSONObject throws JSONException when it is absent.
        AppConfig.myID = user.optString("my_id");
        AppConfig.UserName = user.optString("mainName");
        AppConfig.QUIZ_INSTRUCTION = user.optString("quiz_instruction");
        AppConfig.BISHOP_STATUS = user.optInt("bishop_status");
        // Replaces the previous HomeModel each time a login reply is handled.
        AppConfig.homeModel = new Gson().fromJson(user.getJSONObject("home").toString(), HomeModel.class);
    }

    private void recoverPassword() {
        final String username = etUsername.getText().toString().trim();
        if (username.length() == 0) {
            Toast.makeText(this, "Please enter login id", Toast.LENGTH_SHORT).show();
            return;
        }
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, AppConfig.PASSWORD_RECOVERY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // The formatted reply is shown whatever status it carries.
                Toast.makeText(LoginActivity.this, Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), "Could not connect, please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(req, "recover");
    }

    static String encode(String value) {
        // Percent-encodes the value for a query string; for example "a&b c" becomes "a%26b%20c",
        // so it cannot add or split parameters.
        return android.net.Uri.encode(value);
    }
}
