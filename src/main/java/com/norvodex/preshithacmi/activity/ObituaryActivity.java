/*
 * Shows one event list for a chosen day and lets the user contact the family of a deceased entry.
 * Every load goes through LoadEvents, which takes the URL from AppConfig.homeEventModel, adds the
 * date as dd-MM-yyyy, fetches it with Volley and turns the JSON array in the response into
 * ObituaryCategoryModel groups for ObituaryAdapter. The fields dateValue and date hold the current
 * day and change together: onCreate, the date picker, the arrow buttons and onSync set them and
 * then reload. The adapter calls back into sendSMS, makeCall and SendMail(ObituaryModel) when a
 * contact button in a row is tapped.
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObituaryActivity extends BaseLoginActivity implements View.OnClickListener {
	/**
	 * Rebuilt on each response that holds an array; it stays null until the first such response.
	 */
	private ArrayList<ObituaryCategoryModel> arrObituaries;
	ArrayList<Priest> priests;
	ExpandableListView detailList;
	ImageView rightBtn, leftBtn;

	/**
	 * Day sent as the date query parameter and shown in dateView; after each change it is
	 * reformatted from dateValue as dd-MM-yyyy.
	 */
	String date;
	TextView dateView;
	/**
	 * The current day. It starts at today in onCreate and is moved by the picker and by the arrow
	 * buttons.
	 */
	private Calendar dateValue;

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			showDate(year, month + 1, day);
		}
	};

	/**
	 * Placeholder view shown when a response yields no entries.
	 */
	private View cvNoEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obituary);
		detailList = findViewById(R.id.detaillistview);
		rightBtn =  findViewById(R.id.rightdetailsBtn);
		leftBtn =  findViewById(R.id.leftdetailsBtn);
		dateView =  findViewById(R.id.dateLblDetail);
		cvNoEntry = findViewById(R.id.view_no_entry);

		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDate(view);
			}
		});
		// Only the right arrow gets a tag here; onClick uses this tag to tell forward from back.
		rightBtn.setTag(1);
		dateValue = Calendar.getInstance();
		detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Priest priest = priests.get(i);
				priest.getEmail().toString();
				SendMail(priest);
			}
		});
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

		// Today's date, zero-padded, for the first request.
		date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Loading...");

		// The progress dialog is shown before each request and hidden by the response handlers.
		// priests must exist before LoadEvents runs, because LoadEvents clears it.
		showDialog();
		priests = new ArrayList<>();
		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

	}

	/**
	 * Reloads the day already held in date without moving dateValue.
	 */
	@Override
	public void onSync() {
		pDialog.show();
		LoadEvents(AppConfig.homeEventModel.getURL()+"&date="+date);
	}

	/**
	 * Opens a chooser only when the address passes isValidEmail; otherwise the tap does nothing.
	 * The subject depends on which word the event name contains, checked in the order Birthday,
	 * Anniversary, Feast, so a name containing two of them uses the first match. The priest's name
	 * is HTML-decoded before it is added to the subject.
	 */
	public void SendMail(Priest priest){
		if (isValidEmail(priest.getEmail())) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{priest.getEmail()});
			if (AppConfig.homeEventModel.getName().contains("Birthday"))
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Birthday " + Html.fromHtml(priest.getName()));
			else if (AppConfig.homeEventModel.getName().contains("Anniversary"))
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Anniversary " + Html.fromHtml(priest.getName()));
			else if (AppConfig.homeEventModel.getName().contains("Feast"))
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Feast " + Html.fromHtml(priest.getName()));
			else
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
			emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

			// If no app can take the chooser intent, the exception is caught and a toast is shown
			// instead.
			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 999 is the id that onCreateDialog matches to build the date picker.
	 */
	public void setDate(View view) {
		showDialog(999);
	}

	/**
	 * Activity creates a managed dialog once per id and then reuses it, so the picker starts at
	 * dateValue as it was when it first opened. Any other id yields no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == 999) {
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					myDateListener, dateValue.get(Calendar.YEAR),
					dateValue.get(Calendar.MONTH),
					dateValue.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
			return datePickerDialog;
		}
		return null;
	}

	private void showDate(int year, int month, int day) {
		// This string is discarded below; the calendar is updated and reformatted so the
		// padding matches the other paths.
		date = day + "-" + month + "-" + year;
		dateValue.set(Calendar.DAY_OF_MONTH, day);
		// The listener passes a 1-based month (myDateListener), and Calendar expects it 0-based, so 1 is
		// subtracted back.
		dateValue.set(Calendar.MONTH, month - 1);
		dateValue.set(Calendar.YEAR, year);
		date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
		pDialog.show();
		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
	}

	/**
	 * Null and empty strings fail before the pattern check, so the matcher is never given null.
	 */
	public final boolean isValidEmail(String target) {
		if (TextUtils.isEmpty(target) || target.length() <= 0)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();

	}


	/**
	 * The isShowing guards let consecutive loads call these helpers without showing the dialog
	 * twice or dismissing one that is already closed.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Builds one GET request. Its success handler replaces the list adapter and the date label,
	 * and its error handler hides the dialog and shows the Volley message. For the two list-type
	 * event names, the events button frame is hidden first.
	 */
	private void LoadEvents(String url) {


		if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List")||
				AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries")){
			FrameLayout fl = (FrameLayout) findViewById(R.id.eventsBtn);
			fl.setVisibility(View.GONE);
		}

		priests.clear();
		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("req_parish", "Perish Response: " + response.toString());

				try {
					// Parsing json object response
					// response will be a json object

					JSONObject jsonObj = new JSONObject(response);
					// The loop is do-while, so an empty JSON object makes keys.next throw; the
					// catch then shows the toast and closes the screen.
					Iterator<String> keys = jsonObj.keys();
					do {
						String key = keys.next();
						Class<?> ourJsonObjectClass = jsonObj.get(key).getClass();
						String parsableString = jsonObj.get(key).toString();
						// Each array value replaces arrObituaries, so if the object held several
						// arrays, only the last one visited is shown. Values that are not arrays
						// are skipped.
						if (ourJsonObjectClass == JSONArray.class) { // its our array!
							JSONArray ourJsonArray = new JSONArray(parsableString);
							arrObituaries = new ArrayList<>();
							for (int i = 0; i < ourJsonArray.length(); i++) {

								// Each entry becomes one group with exactly one child. The group
								// carries the name and photo for the header; the child carries the
								// detail fields.
								ObituaryCategoryModel obituaryCategoryModel = new ObituaryCategoryModel();
								ObituaryModel obituaryModel = new ObituaryModel();
								JSONObject priestJSON = (JSONObject) ourJsonArray.get(i);

								if (!priestJSON.isNull("name")) {
									obituaryCategoryModel.setName(priestJSON.getString("name"));
									obituaryModel.setName(priestJSON.getString("name"));
								}

								if (!priestJSON.isNull("member_photo")) {
									obituaryCategoryModel.setImage(priestJSON.getString("member_photo"));
								}

								if (!priestJSON.isNull("exp_date")) {
									obituaryModel.setExp_date(priestJSON.getString("exp_date"));
								}
								if (!priestJSON.isNull("burial_date")) {
									obituaryModel.setBurial_date(priestJSON.getString("burial_date"));
								}
								if (!priestJSON.isNull("gr_name")) {
									obituaryModel.setGr_name(priestJSON.getString("gr_name"));
								}
								if (!priestJSON.isNull("gr_relation")) {
									obituaryModel.setGr_relation(priestJSON.getString("gr_relation"));
								}
								if (!priestJSON.isNull("gr_phone")) {
									obituaryModel.setGr_phone(priestJSON.getString("gr_phone"));
								}
								if (!priestJSON.isNull("gr_email")) {
									obituaryModel.setGr_email(priestJSON.getString("gr_email"));
								}
								if (!priestJSON.isNull("app_rip_note")) {
									obituaryModel.setApp_rip_note(priestJSON.getString("app_rip_note"));
								}
								// desist_remarks is written to the same field after app_rip_note,
								// so when both are present the remarks are kept.
								if (!priestJSON.isNull("desist_remarks")) {
									obituaryModel.setApp_rip_note(priestJSON.getString("desist_remarks"));
								}
								if (!priestJSON.isNull("location")) {
									obituaryModel.setLocation(priestJSON.getString("location"));
								}
								if (!priestJSON.isNull("parish_name")) {
									obituaryModel.setParish_name(priestJSON.getString("parish_name"));
								}
								// diocese_name goes into the parish name after parish_name, so it
								// is kept when both are present.
								if (!priestJSON.isNull("diocese_name")) {
									obituaryModel.setParish_name(priestJSON.getString("diocese_name"));
								}
								if (!priestJSON.isNull("dob")) {
									obituaryModel.setDob(priestJSON.getString("dob"));
								}
								if (!priestJSON.isNull("profile")) {
									obituaryModel.setProfile(priestJSON.getString("profile"));
								}
								ArrayList<ObituaryModel> model = new ArrayList<>();
								model.add(obituaryModel);
								obituaryCategoryModel.setItemDetail(model);
								arrObituaries.add(obituaryCategoryModel);
							}
						}
					} while (keys.hasNext());

					// If the response had no array value, arrObituaries still holds the previous
					// list. On the first load it is still null, so this check throws and control
					// ends in the catch.
					if (arrObituaries.size() > 0) {
						cvNoEntry.setVisibility(View.GONE);
					} else {
						cvNoEntry.setVisibility(View.VISIBLE);
					}
					ObituaryAdapter expAdapter = new ObituaryAdapter(ObituaryActivity.this, arrObituaries);
					detailList.setAdapter(expAdapter);
					// The label shows the date that was requested, and only after a successful
					// parse.
					TextView dt = findViewById(R.id.dateLblDetail);
					dt.setText(date);
					dt.setVisibility(View.VISIBLE);
					Log.v("req_parish", response);
					hideDialog();

				} catch (Exception e) {
					// Any parse failure, including a malformed entry, hides the dialog, shows the
					// toast and finishes the activity.
					pDialog.hide();
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"No events today.", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error keeps the screen open with the list it already showed.
				Log.e("req_parish", "Login Error: " + error.getMessage());
				pDialog.hide();
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();


			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("password", "ffg");
				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "req_parish");
	}

	/**
	 * Fills the dialer with the family contact's number; the adapter calls this only when that
	 * number is non-empty.
	 */
	public void makeCall(ObituaryModel model){
		Intent callIntent;
		callIntent = new Intent(Intent.ACTION_DIAL);

		callIntent.setData(Uri.parse("tel:" + model.getGr_phone()));


		// ACTION_DIAL itself needs no permission, so the dialer opens even while CALL_PHONE is
		// being requested.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			//ask for permission
			String[] permission = {Manifest.permission.CALL_PHONE};
			ActivityCompat.requestPermissions(this, permission, 1);
		}
		startActivity(callIntent); //opens the dialer
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is the request code makeCall passes with its CALL_PHONE request. An empty result
		// array counts as denied.
		if (requestCode == 1) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission granted
				Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
			} else {
				// Permission denied
				Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
			}
		}else {
			// Any other request code gets the retry hint.
			Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this activity.
		finish();
	}

	@Override
	public void onClick(View view) {
		// rightBtn has the tag 1 (set in onCreate), and the hash code of Integer 1 is 1. leftBtn
		// has the tag "0" from the layout, whose hash code is not 1, so it moves back.
		if (view.getTag().hashCode() == 1) {
			// Calendar is lenient by default, so a day past the end of the month, or day 0, rolls
			// into the next or previous month. Day 31 of a 31-day month plus one becomes day 1 of
			// the next month.
			int currentDate = dateValue.get(Calendar.DAY_OF_MONTH);
			dateValue.set(Calendar.DAY_OF_MONTH, currentDate + 1);
			date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
		} else {
			int currentDate = dateValue.get(Calendar.DAY_OF_MONTH);
			dateValue.set(Calendar.DAY_OF_MONTH, currentDate - 1);
			date = new SimpleDateFormat("dd-MM-yyyy").format(dateValue.getTime());
		}
		showDialog();
		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
	}

	public void sendSMS(ObituaryModel model){
		// The app signature is added after the condolence text in both branches.
		final String signature = AppController.getInstance().getSignature();
		// On Android 8.0 and later, an SMSTO intent opens the messaging app, but only after
		// checking that some app can handle it. On older versions, the intent is started without
		// that check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto: " + model.getGr_phone()));
			sendIntent.putExtra("sms_body", "Heartfelt Condolences"+signature);

			// start the messaging app
			if (sendIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(sendIntent);
			} else {
				// user does not have any app that supports this intent.
				Toast.makeText(this, "SMS App not found" , Toast.LENGTH_LONG).show();
			}
		} else{
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse("smsto:"));
			// Intent.setType clears the data set on the line before, so the number reaches the
			// messaging app through the address extra.
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("address", model.getGr_phone());
			smsIntent.putExtra("sms_body","Heartfelt Condolences"+signature);
			startActivity(smsIntent);
		}

	}

	/**
	 * Used by the adapter's email button, which first checks that the family email is non-empty.
	 */
	public void SendMail(ObituaryModel model) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Condolences");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Heartfelt Condolences"+AppController.getInstance().getSignature());
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {model.getGr_email()} );

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}
}
