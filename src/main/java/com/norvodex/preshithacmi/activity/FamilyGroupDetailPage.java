/*
 * Shows the members of one family group in a list and lets the user dial, text or mail one of
 * them. onCreate reads the group id, login details and a group image URL from the intent, then
 * builds one request URL and keeps it so onSync can fetch the same data again. GetWEvents fetches
 * JSON with Volley, turns the array stored under the group id into FamilyDetailModel rows and
 * hands them to a FamilyDetailAdapter built with this activity. makeCall, sendSMS and SendMail
 * each take one such model and start another app with its phone number or email.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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

public class FamilyGroupDetailPage extends BaseLoginActivity {
    /**
     * id is both the query value and the JSON key the member array sits under; url is built once
     * and reused on every sync.
     */
    private String id,login,username,familyGroup,url;
    private ListView mListView;
    private ImageView ivProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.familygroupdetailpage);
        mListView=(ListView)findViewById(R.id.lv_detail);
        ivProfile=(ImageView)findViewById(R.id.iv_profile);
        // pDialog and password are not declared here; the dialog is replaced with one the user
        // cannot dismiss, so it stays up until a response or error hides it.
        pDialog =new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            id=bundle.getString("id","");
            username=bundle.getString("username","");
            login=bundle.getString("login","");
            familyGroup=bundle.getString("family_group","");
            if(!TextUtils.isEmpty(familyGroup)){
                // The family_group extra is loaded as an image URL, with the default profile
                // picture shown while Picasso loads it; with an empty value the image view is left
                // as the layout set it.
                Picasso.with(this)
                        .load(familyGroup)
                        .placeholder(R.drawable.default_profile)
                        .into(ivProfile);
            }
        }
        // The extras default to empty strings, but with no extras at all id, username and login
        // stay null and are concatenated as the text "null"; password is the stored one.
        url=AppConfig.FAMILY_URL+id+"&username="+LoginActivity.encode(username)+"&pwd="+LoginActivity.encode(password)+"&login="+login;
        GetWEvents(url);

    }

    @Override
    public void onSync() {
        GetWEvents(url);
    }

    /**
     * Shows the dialog, then queues a GET; every listener path (success, a "null" body, a parse
     * failure or a network error) ends by hiding it.
     */
    public void GetWEvents(String url) {
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response of just the text "null" is skipped and the list is left as it was.
                if(!response.equalsIgnoreCase("null")){
                    try {
                        ArrayList<FamilyDetailModel> familyModels = new ArrayList<FamilyDetailModel>();
                        familyModels.clear();
                        JSONObject jsonObject= new JSONObject(response);
                        // The body must be an object keyed by the group id, such as {"12":[...]}
                        // when id is "12"; a missing key makes get throw JSONException, which is
                        // caught and leaves the current list in place.
                        String data = jsonObject.get(id).toString();
                        JSONArray jsonArray=new JSONArray(data);
                        for(int index=0;index<jsonArray.length();index++)
                        {
                            JSONObject object= (JSONObject) jsonArray.get(index);
                            FamilyDetailModel model=new FamilyDetailModel();
                            // optString gives an empty string for an absent key, so these fields
                            // are empty rather than null when the server leaves them out.
                            model.setTitle(object.optString("name"));
                            model.setMobile(object.optString("pres_phone"));
                            model.setEmail(object.optString("pres_email"));
                            model.setPhotoUrl(object.optString("family_photo"));
                            // family_photo wins; photo is used only when family_photo is absent or
                            // empty.
                            if(TextUtils.isEmpty(model.getPhotoUrl())){
                                model.setPhotoUrl(object.optString("photo"));
                            }
                            familyModels.add(model);

                        }
                        pDialog.hide();
                        // A fresh adapter on each load replaces whatever the list showed before.
                        FamilyDetailAdapter familyDetailAdapter = new FamilyDetailAdapter(FamilyGroupDetailPage.this, familyModels);
                        mListView.setAdapter(familyDetailAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                   }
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
         // 3000 ms first timeout, with Volley's default retry count and backoff multiplier growing
         // it on each retry.
         strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    /**
     * Opens the dialer with the member's number filled in as a tel: URI; the user still places the
     * call there.
     */
    public void makeCall(FamilyDetailModel familyDetailModel){
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        Intent intent = new Intent(Intent.ACTION_DIAL);

        intent.setData(Uri.parse("tel:" + familyDetailModel.getMobile()));
        // When permission is missing it is requested; the dialer, which needs none, opens anyway.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this
                    , new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result only shows a toast; no call is started from here.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                Toast.makeText(this,"Click again to call",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefills the stored signature as the message body. From Android O, SENDTO with an smsto:
     * number is used and checked for a handling app first; older versions use ACTION_VIEW with the
     * SMS MIME type and the number as an address extra, without that check. A null signature turns
     * into the text "null" through the string concatenation.
     */
    public void sendSMS(FamilyDetailModel familyDetailModel){
        String signature = AppController.getInstance().getSignature();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO , Uri.parse("smsto:" + familyDetailModel.getMobile()));
            smsIntent.putExtra("sms_body", "" + signature);
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            } else {
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("smsto:"));
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", familyDetailModel.getMobile());
            smsIntent.putExtra("sms_body", "" + signature);
            startActivity(smsIntent);
        }
    }
    /**
     * The message/rfc822 type narrows the chooser to mail apps; the subject is one space, the body
     * is the signature and the single recipient is the member's email.
     */
    public void SendMail(FamilyDetailModel familyDetailModel) {
        Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
        mailIntent.setType("message/rfc822");
        String signature = AppController.getInstance().getSignature();
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
        mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, signature);
        mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{familyDetailModel.getEmail()});
        startActivity(Intent.createChooser(mailIntent, "Send mail..."));
    }
}
