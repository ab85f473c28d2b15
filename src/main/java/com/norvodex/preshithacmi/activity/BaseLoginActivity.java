/*
 * Gives screens a shared header and contact helpers. On create it loads the stored email and
 * password and prepares a progress dialog the user cannot dismiss. On every resume it wires
 * whichever of the back, home, sync and logout buttons the layout has, then fills the header
 * labels and images from the same preferences file. Subclasses must supply onSync and may override
 * the back and home handlers. Calls, SMS and mail are handed off to other apps through intents.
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
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;

public abstract class BaseLoginActivity extends AppCompatActivity{

    /**
     * Opened once in onCreate and read again each time the header is refreshed, so values saved
     * elsewhere under the same file name appear on the next resume.
     */
    protected SharedPreferences settings;
    /**
     * Read only once in onCreate with an empty-string default, so later changes to the stored
     * values are not picked up by a running screen.
     */
    protected String email, password;
    protected ProgressDialog pDialog;
    protected Dialog dialog;
    private ImageButton backbtn,homeBtn,syncBtn,logoutbtn;
    private ImageView ivProfileFirst,ivProfileSecond;

    private TextView tvLabOne,tvLabTwo,tvLbThree;
    protected String titleLbOne,titleLbTwo,titleLbThree;

    protected String rightImage,leftImage;
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything this class reads comes from this one private file, "mypref".
        settings = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        email = settings.getString("email", "");
        password = settings.getString("password", "");
        pDialog = new ProgressDialog(BaseLoginActivity.this);
        // Because it is not cancelable, a subclass that shows it must dismiss it itself.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so a screen coming back to the front rebinds its
        // buttons and redraws its header from current preferences.
        setUpHeader();
    }

    protected void setUpHeader(){
        backbtn = (ImageButton) findViewById(R.id.backbtn);
        homeBtn = (ImageButton) findViewById(R.id.homebtn);
        syncBtn = (ImageButton) findViewById(R.id.reloadData);
        logoutbtn = (ImageButton) findViewById(R.id.logoutbtn);
        // Each button is optional, so a layout without one simply gets no listener.
        if (backbtn!=null)
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppBack();
                }
            });
        if (homeBtn!=null)
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppHomePressed();
                }
            });
        if (syncBtn!=null)
            syncBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSync();
                }
            });
        if (logoutbtn != null) {
            logoutbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(BaseLoginActivity.this)
                            .setTitle("")
                            .setMessage("Do you want to logout?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // CLEAR_TOP finishes any activities above an existing
                                    // LoginActivity in the task and returns to it.
                                    Intent logoutIntent = new Intent(getApplicationContext(), LoginActivity.class);
                                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(logoutIntent);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
            });
        }
        mHeaderView = findViewById(R.id.header);
        // The labels and images are looked up inside the header view, and setData assumes all five
        // were found once the header exists.
        if(mHeaderView != null){
            tvLabOne = (TextView) mHeaderView.findViewById(R.id.title_lbl);
            tvLabTwo = (TextView) mHeaderView.findViewById(R.id.title_lbla);
            tvLbThree = (TextView) mHeaderView.findViewById(R.id.title_lbl2);
            ivProfileFirst = (ImageView) mHeaderView.findViewById(R.id.iv_profile_first);
            ivProfileSecond = (ImageView) mHeaderView.findViewById(R.id.iv_profile_second);
            // getData must run first, because setData reads only the fields it fills.
            getData();
            setData();
        }
    }

    protected void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_LONG).show();
    }

    /**
     * Called when the sync button is pressed, so each subclass defines what reloading means for
     * its screen.
     */
    abstract public void onSync();

    public void onAppBack() {
        finish();
    }

    public void onAppHomePressed() {
        Intent homeintent = new Intent(getApplicationContext(), HomeActivitiy.class);
        // As with logout, an existing HomeActivitiy instance is brought back and everything above
        // it is finished.
        homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeintent);
    }

    protected void invalidateHeaderData(){
        // mHeaderView is set only in setUpHeader, so before the first onResume this does nothing.
        if(mHeaderView != null){
            getData();
            setData();
        }
    }

    private void getData(){
        leftImage = settings.getString("left_img", "");
        rightImage = settings.getString("right_img", "");
        titleLbOne = settings.getString("login_title1", "");
        titleLbTwo = settings.getString("login_title2", "");
        // The third label is read from the key "login_title1a", not from a third numbered key.
        titleLbThree = settings.getString("login_title1a", "");
    }

    private void setData(){
        tvLabOne.setText(titleLbOne);
        tvLabTwo.setText(titleLbTwo);
        tvLbThree.setText(titleLbThree);
        // A label shows only when its text is non-empty and not the literal word null in any case.
        // For example "" and "NULL" both give GONE, while "Clinic" gives VISIBLE. GONE frees the
        // label's space, unlike the images below.
        tvLabOne.setVisibility(!TextUtils.isEmpty(titleLbOne) && !titleLbOne.equalsIgnoreCase("null") ? View.VISIBLE : View.GONE);
        tvLabTwo.setVisibility(!TextUtils.isEmpty(titleLbTwo) && !titleLbTwo.equalsIgnoreCase("null") ? View.VISIBLE : View.GONE);
        tvLbThree.setVisibility(!TextUtils.isEmpty(titleLbThree) && !titleLbThree.equalsIgnoreCase("null") ? View.VISIBLE : View.GONE);
        // An empty URL hides the image but keeps its space (INVISIBLE), so the labels do not
        // shift. A non-empty URL shows the image again, so it appears once a URL is stored.
        if (!TextUtils.isEmpty(leftImage)) {
            ivProfileFirst.setVisibility(View.VISIBLE);
            Picasso.with(this).load(leftImage).into(ivProfileFirst);
        }
            else
        ivProfileFirst.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(rightImage)) {
            ivProfileSecond.setVisibility(View.VISIBLE);
            Picasso.with(this).load(rightImage).into(ivProfileSecond);
        }
        else
        ivProfileSecond.setVisibility(View.INVISIBLE);
    }

    /** Opens the dialer on the number, asking for the call permission when it is missing. */
    public void makeCall(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // The permission request is asynchronous, so the dialer starts on the next line whatever
        // the user answers; request code 1 is what a permission-result callback would receive.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);
    }

    /** Opens an SMS to the number with the user's signature. */
    public void sendSMS(String phone) {
        String signature = AppController.getInstance().getSignature();
        // On API 26 and later the recipient travels in the smsto URI. On older versions it travels
        // in the "address" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + phone));
            smsIntent.putExtra("sms_body", signature);
            // Checking that some app resolves the intent avoids starting an activity with no
            // handler, which would throw; a toast is shown instead.
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("smsto:"));
            // setType clears the data URI set just before, so on this path the recipient comes
            // only from the address extra.
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", phone);
            sendIntent.putExtra("sms_body", signature);
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Opens a mail to the address with the user's signature. */
    public void SendMail(String address, String subject) {
        Intent mail = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle mail messages.
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.putExtra(Intent.EXTRA_TEXT, AppController.getInstance().getSignature());
        // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in a
        // one-element array.
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        startActivity(Intent.createChooser(mail, "Send mail..."));
    }

}
