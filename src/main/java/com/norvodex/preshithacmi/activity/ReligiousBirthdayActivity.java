/*
 * Shows the people whose event, named by AppConfig.homeEventModel, falls on one chosen day, and
 * lets the user email, text or call them. The chosen day lives in dateValue, and its "dd-MM-yyyy"
 * text lives in date. The arrows, the date picker and onSync all update or reuse these two fields
 * and then call LoadEvents with the event URL plus "&date=". LoadEvents fetches a JSON list
 * through Volley, wraps each person in a one-entry ReligiousCategory, shows the first person's
 * banner and hands the list to ReligiousBirthdayAdapter. The adapter calls back into SendMail,
 * sendSMS and makeCall, which build their greeting from the event name.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReligiousBirthdayActivity extends BaseLoginActivity implements View.OnClickListener {

	ExpandableListView detailList;
	TextView dateView;
	ImageView rightBtn;
	ImageView leftBtn;
    ArrayList<Priest> priests;
    String date;
    private Calendar dateValue;
    private ImageView ivBanner;
    private CardView cvBanner;
    private View cvNoEntry;

    /**
     * Kept between loads and cleared only when a non-empty response arrives.
     */
    private ArrayList<ReligiousCategory> categories = new ArrayList<ReligiousCategory>();
    /**
     * DatePicker months are zero-based, so January arrives as 0 and is passed on as 1. showDate
     * subtracts one again before setting the Calendar.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            showDate(year, month + 1, day);
        }
    };

    /**
     * Keyed by display name, so two people with the same name share one entry.
     */
    HashMap<String, Boolean> localPriests = new HashMap<String, Boolean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wedding_anniversary);
		detailList=(ExpandableListView)findViewById(R.id.detaillistview);
        rightBtn=(ImageView)findViewById(R.id.rightdetailsBtn);
		leftBtn=(ImageView)findViewById(R.id.leftdetailsBtn);
        ivBanner =(ImageView)findViewById(R.id.iv_banner);
        cvBanner=(CardView) findViewById(R.id.cv_banner);
        cvNoEntry =findViewById(R.id.view_no_entry);
        dateView = (TextView) findViewById(R.id.dateLblDetail);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // The right arrow is tagged 1. onClick treats any view whose tag hashCode is 1 as "next
        // day" and every other view as "previous day". The left button keeps the tag "0" from
        // the layout, whose hashCode is not 1.
        rightBtn.setTag(1);
        // The screen starts on the current day. "dd-MM-yyyy" pads day and month to two digits.
        dateValue = Calendar.getInstance();
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(dateValue.getTime());
        // Progress dialog
        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user; the Volley response and error listeners hide
        // it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        showDialog();
        priests = new ArrayList<Priest>();
        // The date is appended with "&", so it only forms a proper query parameter when the base
        // URL already contains a "?" query.
        LoadEvents(AppConfig.homeEventModel.getURL()+ "&date="+date);
	}



    @Override
    public void onSync() {
        // Reloads the day already shown. It relies on pDialog having been created in onCreate.
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL()+ "&date="+date);
    }


    public void SendMail(Religious religious){

        // An empty or invalid address does nothing, without any message.
        if(isValidEmail(religious.getM_email())){

            String subject="";

            // The greeting comes from the first match among Birthday, Anniversary, Feast and
            // Ordination in that order. If none matches, the subject stays empty. Concatenation
            // turns the parsed name into plain text without tags.
            if( AppConfig.homeEventModel.getName().contains("Birthday")){
                subject="Happy Birthday " + Html.fromHtml(religious.getM_name());
            }else if( AppConfig.homeEventModel.getName().contains("Anniversary")){
                subject="Happy Anniversary " + Html.fromHtml(religious.getM_name());
            }else if( AppConfig.homeEventModel.getName().contains("Feast")){
                subject="Happy Feast " + Html.fromHtml(religious.getM_name());
            }
            else if( AppConfig.homeEventModel.getName().contains("Ordination")){
                subject="Congratulations " + Html.fromHtml(religious.getM_name());
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The "message/rfc822" type steers the chooser toward email apps. A missing handler is
            // caught and reported with a toast.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{religious.getM_email()});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT   ," ");
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),"There are no email clients installed.",Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void setDate(View view) {

        // The Activity's managed-dialog mechanism calls onCreateDialog for id 999 on first show
        // and reuses that dialog on later shows.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog picker = new DatePickerDialog(this, myDateListener,
                    dateValue.get(Calendar.YEAR),
                    dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DAY_OF_MONTH));
            picker.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
            return picker;
        }
        return null;
    }


    /**
     * The month arrives 1-based. date is rebuilt from dateValue below so that it is zero-padded,
     * for example day 5 and month 3 give "05-03-" followed by the year.
     */
    private void showDate(int year, int month, int day) {
        date = (day + "-" + month + "-" + year);
        dateValue.set(Calendar.DAY_OF_MONTH, day);
        dateValue.set(Calendar.MONTH, month-1);
        dateValue.set(Calendar.YEAR, year);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(dateValue.getTime());
        pDialog.show();
        LoadEvents(AppConfig.homeEventModel.getURL()+ "&date="+date);
    }

    public final boolean isValidEmail(String target) {
        // Null or empty input returns false before the pattern runs.
        if(TextUtils.isEmpty(target) || target.length()<=0){
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}




	private void LoadEvents(String url) {

        // The label is updated before the request is sent, so it shows the requested day even if
        // the load fails.
        dateView.setText(date);
        dateView.setVisibility(View.VISIBLE);
        cvNoEntry.setVisibility(View.GONE);
        priests.clear();
        // Tag used to cancel the request
        String tag_string_req = "req_parish";

        StringRequest strReq = new StringRequest(Method.GET,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
                // An empty body hides the dialog and leaves the previous list.
                pDialog.hide();
                if(!TextUtils.isEmpty(response)) {
                    categories.clear();
                    Log.d("req_parish", "Perish Response: " + response.toString());
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Religious>>() {
                    }.getType();
                    // Gson parses the whole body as a JSON array of Religious objects.
                    ArrayList<Religious> result = gson.fromJson(response, listType);

                    for (int i = 0; i < result.size(); i++) {
                        // Since j starts equal to i, subList(i, ++j) covers exactly the i-th
                        // person, so every category holds one child. The sublist is a view backed
                        // by result.
                        int j =i;
                        ReligiousCategory category = new ReligiousCategory();
                        Religious religious = result.get(i);
                        category.setM_name(religious.getM_name());
                        category.setM_desig(religious.getM_desig());
                        category.setC_photo(religious.getC_photo());
                        category.setReligious(result.subList(i, ++j)); //sub array list
                        categories.add(category);
                    }

                    // An empty array shows the no-entry view and hides the banner. The adapter is
                    // still replaced, so rows from the previous day disappear.
                    if(categories.size()>0){
                        cvNoEntry.setVisibility(View.GONE);
                        cvBanner.setVisibility(View.VISIBLE);
                        // The banner comes from the first person in the response.
                        showBanner(categories.get(0).getReligious().get(0).getBanner());

                    }else{
                        cvNoEntry.setVisibility(View.VISIBLE);
                        cvBanner.setVisibility(View.GONE);
                    }

                    ReligiousBirthdayAdapter myAdapter = new ReligiousBirthdayAdapter(ReligiousBirthdayActivity.this, categories);
                    detailList.setAdapter(myAdapter);
                }

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On error the previous list stays in place and the Volley message is shown in a
				// toast.
				Log.e("req_parish", "Login Error: " + error.getMessage());
                pDialog.hide();
				Toast.makeText(getApplicationContext(),
						error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("password", "ffg");
				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}


	public void makeCall(Religious religious){
        // The name is recorded on every tap.
        localPriests.put(religious.getM_name(), true);
        // ACTION_DIAL only opens the dialer and does not itself need CALL_PHONE, so the dialer
        // opens on every tap; the permission is requested when it is missing.
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:"+religious.getM_phone()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(phoneIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Request code 1 is the one makeCall uses. Any other code only shows "Click again to
        // call".
        switch (requestCode) {

            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this.getApplicationContext(),
                            "Permission granted", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(this.getApplicationContext(),
                            "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            default:
                Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
                break;

        }
    }


    public void sendSMS(Religious religious) {
        String subject="";
        // Uses the same greeting selection as SendMail, here as the message body.
        if( AppConfig.homeEventModel.getName().contains("Birthday")){
            subject="Happy Birthday " + Html.fromHtml(religious.getM_name());
        }else if( AppConfig.homeEventModel.getName().contains("Anniversary")){
            subject="Happy Anniversary " + Html.fromHtml(religious.getM_name());
        }else if( AppConfig.homeEventModel.getName().contains("Feast")){
            subject="Happy Feast " + Html.fromHtml(religious.getM_name());
        }
        else if( AppConfig.homeEventModel.getName().contains("Ordination")){
            subject="Congratulations " + Html.fromHtml(religious.getM_name());
        }

        // On Android O and later, an ACTION_SENDTO smsto: URI limits the handlers to SMS apps.
        // resolveActivity checks for one before starting, and a toast is shown when none is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + religious.getM_phone ()));  // This ensures only SMS apps respond
            intent.putExtra("sms_body", subject );


            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }else{
                Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
            }



        } else {

            // Older versions use the MMS-SMS MIME type with an "address" extra. A missing handler
            // is caught and reported.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("smsto:"));
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address",religious.getM_phone ());
                intent.putExtra("sms_body", subject);
                startActivity(intent);

            } catch (ActivityNotFoundException e) {

                Toast.makeText(this, "SMS faild, please try again later.",
                        Toast.LENGTH_SHORT).show();

            }
        }
    }


    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes this screen.
		finish();
	}




    public void onClick(View v) {
        if(v.getTag().hashCode()==1){
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so stepping past a month end rolls over. Adding one
            // to day 31 gives day 1 of the next month, and subtracting one from day 1 gives the
            // last day of the previous month.
            dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(dateValue.getTime());
        }else {
            int day = dateValue.get(Calendar.DAY_OF_MONTH);
            dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(dateValue.getTime());
        }

        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        showDialog();

        LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
    }

    private void showBanner(String url){
        if(!TextUtils.isEmpty(url)) {
            // Only spaces are encoded, as %20, before Picasso loads the image. An empty URL leaves
            // the previous image in place.
            url=url.replaceAll(" ","%20");
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.default_profile)
                    .into(ivBanner);
        }
    }
}
