/*
 * Shows one day's list of people for the event type held in AppConfig.homeEventModel. The user can
 * step the day, pick a date, and contact a listed person by mail, phone, SMS or WhatsApp.
 * onCreate, onSync, the arrow buttons and the date picker all end in LoadEvents, which appends the
 * current date to the model URL. Its response handler rebuilds the shared priests list and
 * attaches a new DetailsPageAdapter, whose buttons call back into SendMail, makeCall and sendSMS.
 * Those record the person in DatabaseHandler and localPriests, and dateValue and date must change
 * together because the Calendar drives stepping while the string drives the query.
 */
package com.norvodex.preshithacmi.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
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
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPageActivity extends BaseLoginActivity implements View.OnClickListener{

	ListView detailList;
	/**
	 * The day being shown; the arrows and the date picker change it, and each change is copied
	 * into date.
	 */
	Calendar dateValue;
	/**
	 * Date string sent as the date query parameter and shown in dateView. It is set from dateValue
	 * as dd-MM-yyyy, or by showDate without zero padding.
	 */
	String date;
	TextView dateView;
	DetailsPageAdapter pEventsListAdapter;
	/**
	 * Backing list shared with the adapter; the response handler clears and refills it, and the
	 * item click handler indexes into it.
	 */
	ArrayList<Priest> priests;
	ImageView leftBtn, rightBtn;
	/**
	 * Names of people contacted while this activity lives; a later load marks rows with a matching
	 * name as selected. Keys are names, so two people with the same name share one entry.
	 */
	HashMap<String, Boolean> localPriests = new HashMap<String, Boolean>();
	private ImageButton backBtn;
	private ImageView ivBanner;
	private CardView cvLabel;
	/**
	 * Last non-null banner URL from any reply; it is kept across loads, so a reply without one
	 * leaves the earlier banner showing.
	 */
	private String banner;
	private TextView tvDioceseName;
	/**
	 * Set from the first reply carrying diocese_name and then kept, since LoadEvents only fills it
	 * while it is empty.
	 */
	private String dioceseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail_page);

		detailList = (ListView) findViewById(R.id.detaillistview);
		rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
		leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
		ivBanner = (ImageView) findViewById(R.id.iv_banner);
		cvLabel = (CardView) findViewById(R.id.cv_label);
		tvDioceseName = (TextView) findViewById(R.id.tv_diocese_name);
		dateView = (TextView) findViewById(R.id.dateLblDetail);
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate(v);
			}
		});

		// Marks the forward arrow; onClick compares the tag's hashCode to 1, which an Integer 1
		// returns.
		rightBtn.setTag(1);

		dateValue = Calendar.getInstance();

		detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// priests is cleared and refilled in the same response handler that attaches a
				// new adapter to it, so the position always matches the rows shown.
				Priest priest = priests.get(position);
				SendMail(priest);
			}
		});
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// Starts on today, formatted like the arrows do, so day 7 of the third month gives 07-03
		// followed by the four-digit year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		date = dateFormat.format(dateValue.getTime());
		showDialog();
		// Must exist before the first request, because the response handler clears and fills it.
		priests = new ArrayList<Priest>();

		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);

	}
	@Override
	public void onSync() {
		// Reloads the current day; the response or error handler hides the dialog again.
		pDialog.show();
		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
	}

	@Override
	public void onAppBack() {
		this.finish();
	}

	@Override
	public void onAppHomePressed() {
		Intent intent = new Intent(getApplicationContext(), HomeActivitiy.class);
		// CLEAR_TOP finishes any activities above an existing home instance instead of stacking a
		// new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Does nothing unless the person has a well-formed address. The subject follows the event type
	 * name (Birthday, Anniversary or Feast, checked in that order), otherwise a single space. The
	 * person is recorded before the chooser starts.
	 */
	public void SendMail(Priest c) {

		if (isValidEmail(c.getEmail())) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { c.getEmail() });
			if (AppConfig.homeEventModel.getName().contains("Birthday"))
				i.putExtra(Intent.EXTRA_SUBJECT, "Happy Birthday " + Html.fromHtml(c.getName()));
			else if (AppConfig.homeEventModel.getName().contains("Anniversary"))
				i.putExtra(Intent.EXTRA_SUBJECT, "Happy Anniversary " + Html.fromHtml(c.getName()));
			else if (AppConfig.homeEventModel.getName().contains("Feast"))
				i.putExtra(Intent.EXTRA_SUBJECT, "Happy Feast " + Html.fromHtml(c.getName()));
			else
				i.putExtra(Intent.EXTRA_SUBJECT, " ");
			i.putExtra(Intent.EXTRA_TEXT, " ");

			try {
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.addPriest(c);
				localPriests.put(c.getName(), true);
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * To implement date picker
	 */

	public void setDate(View view) {
		// 999 is the only id onCreateDialog answers. With this managed-dialog API the picker is
		// built on first use and then reused, so its starting day comes from dateValue only at
		// that point.
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			// Opens on the day currently held in dateValue.
			DatePickerDialog dpd = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
			dpd.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
			return dpd;
		} else
			return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
			// DatePicker months run 0 to 11, so one is added here and subtracted again in
			// showDate.
			showDate(year, month + 1, dayOfMonth);
		}
	};

	private void showDate(int year, int month, int date) {
		// Built without zero padding: day 5 of the third month gives 5-3 and the year, while the
		// arrows produce 05-03.
		this.date = date + "-" + month + "-" + year;
		// Keeps dateValue in step, so later arrow presses move from the picked day.
		dateValue.set(year, month - 1, date);
		pDialog.show();
		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + this.date);
	}

	public final boolean isValidEmail(String target) {
		// isEmpty already covers both null and the empty string.
		if (TextUtils.isEmpty(target) || target.length() <= 0)
			return false;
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
		// These two list types have no day to browse, so the date bar and the banner card are
		// hidden.
		if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List") || AppConfig.homeEventModel.getName().equalsIgnoreCase("Diocese Functionaries")) {
			FrameLayout events = (FrameLayout) findViewById(R.id.eventsBtn);
			events.setVisibility(View.GONE);
			findViewById(R.id.cv_banner).setVisibility(View.GONE);
		}

		if (AppConfig.homeEventModel.getName().equalsIgnoreCase("Priest List"))
			cvLabel.setVisibility(View.VISIBLE);

		// Tag used to cancel the request
		String tag_string_req = "req_parish";
		StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("req_parish", "Perish Response: " + response.toString());

				try {
					JSONObject jObj = new JSONObject(response);
					// Emptied as the reply is read, so the rows shown stay valid while a request is
					// out and each response replaces rather than extends the previous day.
					priests.clear();
					// Each top-level key is a group, and only keys whose value is a JSON array add
					// rows; other values are skipped.
					Iterator<String> iter = jObj.keys();
					Priest priest;
					while (iter.hasNext()) {
						String key = iter.next();
						Class valueClass = jObj.get(key).getClass();
						String value = jObj.get(key).toString();
						PriestList priestList = new PriestList();
						priestList.setPriestName(key);
						if (valueClass == JSONArray.class) {
							JSONArray jsonArray = new JSONArray(value);

							// parse each object of the array into a Priest
							for (int i = 0; i < jsonArray.length(); ++i) {
								JSONObject jsonObj_ = (JSONObject) jsonArray.get(i);
								// Only non-null banners replace the field, so the last item
								// carrying one wins. showBanner runs once per item with whatever
								// value is current.
								if (!jsonObj_.isNull("banner")) {
									banner = jsonObj_.getString("banner");
								}

								showBanner(banner);
								priest = new Priest();
								// Selection is looked up by name before a title field below may
								// replace the shown name.
								if (!jsonObj_.isNull("name")) {
									priest.setName(jsonObj_.getString("name"));
									if (localPriests.containsKey(jsonObj_.getString("name")))
										priest.setSelected(true);
								}
								// The number is stored through setDob and the birth date through
								// setPhone; the adapter and the call, SMS and WhatsApp actions
								// read the number from getDob. Here phone overrides diocese_phone,
								// and time overrides both further down.
								if (!jsonObj_.isNull("diocese_phone")) {
									priest.setDob(jsonObj_.getString("diocese_phone"));
								}
								if (!jsonObj_.isNull("phone")) {
									priest.setDob(jsonObj_.getString("phone"));
								}
								if (!jsonObj_.isNull("dob")) {
									priest.setPhone(jsonObj_.getString("dob"));
								}
								// The Email marker tells the adapter to offer the mail button.
								// email overrides diocese_email, and a desc field below replaces
								// the marker.
								if (!jsonObj_.isNull("diocese_email")) {
									priest.setDesc("Email");
									priest.setEmail(jsonObj_.getString("diocese_email"));
								}
								if (!jsonObj_.isNull("email")) {
									priest.setDesc("Email");
									priest.setEmail(jsonObj_.getString("email"));
								}

								if (!jsonObj_.isNull("title")) {
									priest.setName(jsonObj_.getString("title"));
								}
								if (!jsonObj_.isNull("time"))
									priest.setDob(jsonObj_.getString("time"));
								if (!jsonObj_.isNull("day"))
									priest.setPhone(jsonObj_.getString("day"));
								if (!jsonObj_.isNull("desc"))
									priest.setDesc(jsonObj_.getString("desc"));
								// Later checks win, so the image taken is diocese_photo first,
								// then photo, then priest_photo, then member_photo.
								if (!jsonObj_.isNull("member_photo")) {
									priest.setImageUrl(jsonObj_.getString("member_photo"));

								}
								if (!jsonObj_.isNull("priest_photo")) {
									priest.setImageUrl(jsonObj_.getString("priest_photo"));

								}
								if (!jsonObj_.isNull("photo")) {
									priest.setImageUrl(jsonObj_.getString("photo"));

								}
								if (!jsonObj_.isNull("diocese_photo")) {
									priest.setImageUrl(jsonObj_.getString("diocese_photo"));

								}
								if (!jsonObj_.isNull("app_rip_note")) {
									priest.setRipNote(jsonObj_.getString("app_rip_note"));
								}

								// Only the first diocese name seen by this activity is shown.
								if (!jsonObj_.isNull("diocese_name") && TextUtils.isEmpty(dioceseName)) {
									dioceseName = jsonObj_.optString("diocese_name");
									tvDioceseName.setText(dioceseName);
								}
								priests.add(priest);
							}

						}
					}
					// A fresh adapter is attached over the same refilled list, so every row is
					// rebuilt.
					pEventsListAdapter = new DetailsPageAdapter(DetailPageActivity.this, priests);
					detailList.setAdapter(pEventsListAdapter);
					dateView = (TextView) findViewById(R.id.dateLblDetail);
					// The label shows the new date only after a successful parse.
					dateView.setText(date);
					dateView.setVisibility(View.VISIBLE);
					Log.v(tag_string_req, response);
					hideDialog();
				} catch (JSONException e) {
					// A reply that is not a JSON object leaves the previous day's list and shows a
					// no data message.
					pDialog.hide();
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "No data found.", Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("req_parish", "Login Error: " + error.getMessage());
				pDialog.hide();
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Request parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put("password", "ffg");

				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}

	/**
	 * Spaces are escaped as %20 before loading. A null or empty URL leaves the current banner in
	 * place.
	 */
	private void showBanner(String banner) {
		if (!TextUtils.isEmpty(banner)) {
            Picasso.with(this)
					.load(banner.replaceAll(" ", "%20"))
					.placeholder(R.drawable.default_profile)
					.into(ivBanner);
		}
	}

	/**
	 * Records the person as contacted, then dials the number held in getDob; without CALL_PHONE
	 * permission is requested as well, and the dialer opens either way.
	 */
	public void makeCall(Priest c) {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		db.addPriest(c);
		localPriests.put(c.getName(), true);
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + c.getDob()));

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, 1);
		}
		startActivity(callIntent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 1 matches the request made in makeCall; the dialer has opened already.
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		default:
			// Request codes other than 1 only show this hint.
			Toast.makeText(this, "Click again to call", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * To open sms contact and share the event
	 * 
	 * @param c
	 */
	public void sendSMS(Priest c) {
		// The message stays empty for event types matching none of the three names.
		String msg = "";
		if (AppConfig.homeEventModel.getName().contains("Birthday"))
			msg = "Happy Birthday " + Html.fromHtml(c.getName());
		else if (AppConfig.homeEventModel.getName().contains("Anniversary"))
			msg = "Happy Anniversary " + Html.fromHtml(c.getName());
		else if (AppConfig.homeEventModel.getName().contains("Feast"))
			msg = "Happy Feast " + Html.fromHtml(c.getName());
		// From Android O the SMS app is addressed with SENDTO, after checking that one resolves.
		// This branch does not record the person in DatabaseHandler or localPriests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + c.getDob()));
			i.putExtra("sms_body", msg);
			if (i.resolveActivity(getPackageManager()) != null)
				startActivity(i);
			else
				Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
		} else {
			// Older releases use the mms-sms content type with the number in the address extra.
			// The person is recorded before the app opens.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("smsto:"));
			i.setType("vnd.android-dir/mms-sms");
			i.putExtra("address", c.getDob());
			i.putExtra("sms_body", msg);
			try {
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.addPriest(c);
				localPriests.put(c.getName(), true);
				startActivity(i);
				Log.i("Finished sending SMS...", "");
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(DetailPageActivity.this, "SMS faild.  Please try again later.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed(){
		finish();
	}
	@Override
	public void onClick(View v) {
		// Steps forward when the tag's hashCode is 1 and back otherwise, then reloads with the
		// reformatted date.
		if (v.getTag().hashCode() == 1) {
			int day = dateValue.get(Calendar.DAY_OF_MONTH);
			// A lenient Calendar rolls over month and year ends. Day 31 plus one becomes the 1st
			// of the next month, and day 1 minus one becomes the previous month's last day.
			dateValue.set(Calendar.DAY_OF_MONTH, day + 1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			date = dateFormat.format(dateValue.getTime());
		} else {
			int day = dateValue.get(Calendar.DAY_OF_MONTH);
			dateValue.set(Calendar.DAY_OF_MONTH, day - 1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			date = dateFormat.format(dateValue.getTime());
		}
		showDialog();

		LoadEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
	}
}
