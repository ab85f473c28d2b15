/*
 * Shows one list of entries for the menu held in AppConfig.homeEventModel, fetched as JSON with
 * Volley and shown in an ExpandableListView through WEventsListAdapter. The static eventType picks
 * the path: "wevent" runs GetWEvents, which turns a JSON object of named arrays into titled
 * groups, and "sevent" runs GetSEvents, which turns a JSON array into one group per element, with
 * a date added to the URL for calendar-like menus. The shared dateValue and date fields are
 * changed by the arrow buttons, the date picker and onActivityResult, each of which then
 * refetches. setListViewHeight measures rows by hand and gives the list a fixed height after each
 * load or group toggle.
 */
package com.norvodex.preshithacmi.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AdapterCommunication callbacks and the public SendMail, makeCall and sendSMS methods let row
 * views trigger contact actions. makeCall, SendMail and the pre-O path of sendSMS record the entry
 * in DatabaseHandler and localDetails, so later GetWEvents loads mark it selected.
 */
public class MainActivity extends BaseLoginActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener, AdapterCommunication {

	private static final String TAG = "MainActivity";

	/**
	 * The view with id eventsBtn. LoadData hides it on both the "wevent" and "sevent" paths.
	 */
	LinearLayout linearLayout;
	Button leftBtn;
	Button rightBtn;
	ImageView leftEventBtn;
	ImageView rightEventBtn;
	/**
	 * Looked up and made visible only for menus whose name contains "Calendar" or "Bishops
	 * Programmes".
	 */
	private View date_navigator;
	/**
	 * Read from the "mypref" preferences. Its first character gates the add and manage buttons,
	 * and it is sent encoded in the manage URLs together with password.
	 */
	private String email;
	private String password;
	Button appointmentBtn;

	/**
	 * Keys are the time strings of entries already contacted. GetWEvents marks an entry selected
	 * when its raw "time" value is a key here. The contact methods add to this map and to the
	 * database together, so the open screen matches the stored records.
	 */
	HashMap<String, Boolean> localDetails;
	private ScrollView scrollView;
	private TextView tvMenuName;

	private LinearLayout llTitle;
	private TextView tvTitle, tvDescription;
	private ImageView ivMap;
	/**
	 * Taken from the "map" field of the last wevent entry that has one. It stays null until a
	 * GetWEvents response supplies it, and the map icon's click handler does nothing while it is
	 * null.
	 */
	private String mapUrl;
	private Button btnAddNewEntry;
	private Button btnAddEvent;
	/**
	 * The empty-state view. It is shown on empty or unusable responses and hidden at the start of
	 * every GetSEvents call.
	 */
	private View cvNoEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Missing keys default to the empty string, so the startsWith checks below return false
		// instead of failing on null.
		SharedPreferences prefs = getSharedPreferences("mypref",
				Context.MODE_PRIVATE);
		email = prefs.getString("email", "");
		password = prefs.getString("password", "");

		tvMenuName = findViewById(R.id.tv_menu_name);

		// The menu label is made visible only for these six name fragments. Its text is set in
		// every case, so for other menus it keeps the visibility from the layout.
		if(AppConfig.homeEventModel.getName().contains("Parish Announcements")
				|| AppConfig.homeEventModel.getName().contains("Functionaries")
				|| AppConfig.homeEventModel.getName().contains("Daily Prayers")
				|| AppConfig.homeEventModel.getName().contains("Homilies")
				|| AppConfig.homeEventModel.getName().contains("Liturgy Services")
				|| AppConfig.homeEventModel.getName().contains("Help and Advice")) {
			tvMenuName.setVisibility(View.VISIBLE);
		}
		tvMenuName.setText(AppConfig.homeEventModel.getDisplay_menu());

		cvNoEntry = findViewById(R.id.view_no_entry);
		tvDescription = findViewById(R.id.tv_description);
		scrollView = findViewById(R.id.scrollView);
		appointmentBtn = findViewById(R.id.apppointmentBtn);
		btnAddEvent = findViewById(R.id.btn_add_event);
		btnAddNewEntry = findViewById(R.id.btn_add_new_entry);

		// Both lists must exist before LoadData, because the response callbacks clear and refill
		// them in place.
		wEventsList = new ArrayList<WEvent>();
		sEventsList = new ArrayList<WEvent>();

		// Starts at the current moment. Every date change (arrows, picker, returned entry) edits
		// this one Calendar and then reformats it into date.
		dateValue = Calendar.getInstance();

		// A value of "parishtiming" switches on parish-timing mode. parishKey then picks which
		// top-level key of the response to show.
		data = getIntent().getStringExtra("parishtiming");
		parishKey = getIntent().getStringExtra("key");

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		localDetails = db.getAllRecords();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		// The "dd-MM-yyyy" pattern gives a two-digit day, two-digit month and four-digit year
		// joined by dashes. This is the form appended as "&date=" and parsed back in
		// onActivityResult.
		date = simpleDateFormat.format(dateValue.getTime());

		// True when email does not start with "F" and either the menu is a Personal Calendar, or
		// email starts with neither "R" nor "C" and the menu is a Parish Calendar. For example, an
		// email starting with "P" on a Personal Calendar shows the button row but hides
		// btnAddEvent, while one starting with "R" on a Parish Calendar shows nothing.
		if(!email.startsWith("F") && (AppConfig.homeEventModel.getName().contains("Personal Calendar")
				|| (!(email.startsWith("R") || email.startsWith("C")) && AppConfig.homeEventModel.getName().contains("Parish Calendar")))) {
			((LinearLayout) btnAddEvent.getParent()).setVisibility(View.VISIBLE);
			if (email.startsWith("P") && AppConfig.homeEventModel.getName().contains(
					"Personal Calendar")) {
				btnAddEvent.setVisibility(View.GONE);
			} else {
				btnAddEvent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// AppConfig.WEB_CALENDAR_LINK is read at click time, so it picks up the
						// cal_url that GetSEvents stored from the first entry of the latest
						// response.
						intent.setData(Uri.parse(AppConfig.WEB_CALENDAR_LINK));
						startActivity(intent);
					}
				});
			}
			btnAddNewEntry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainActivity.this, AddCalendarEntryActivity.class);
					// The result comes back to onActivityResult under the same request code, which
					// refetches the list for the returned date.
					startActivityForResult(intent, AppConfig.RequestCode.ADD_CALENDAR_ENTRY);
				}
			});
		}

		// None of these menu names contains "Personal Calendar" or "Parish Calendar", so this
		// block and the one above never both apply. Here the new-entry button is hidden and
		// btnAddEvent is relabelled as a manage button.
		if(email.startsWith("P") && (AppConfig.homeEventModel.getName().contains(
				"Parish Announcements") || AppConfig.homeEventModel.getName().contains(
						"Parish Timings"))) {
			((LinearLayout) btnAddEvent.getParent()).setVisibility(View.VISIBLE);
			btnAddNewEntry.setVisibility(View.GONE);
			btnAddEvent.setText(AppConfig.homeEventModel.getName().contains(
					"Parish Announcements") ? "Manage Announcements" : "Manage Timings");
			btnAddEvent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The encoded email is appended directly to the base URL, so
					// MANAGE_ANNOUNCEMENTS_URL and MANAGE_TIMINGS_URL must end just where the
					// email value starts. The password and an openfrom tag are appended as further
					// query pairs.
					intent.setData(Uri.parse(AppConfig.homeEventModel.getName().contains(
							"Parish Announcements") ? AppConfig.MANAGE_ANNOUNCEMENTS_URL + LoginActivity.encode(email) +
							"&password1=" + LoginActivity.encode(password) + "&openfrom=PCal" : AppConfig.MANAGE_TIMINGS_URL
							+ LoginActivity.encode(email) +
							"&password1=" + LoginActivity.encode(password) + "&openfrom=Ptime"));
					startActivity(intent);
				}
			});
		}

		leftBtn = findViewById(R.id.leftBtn);
		rightBtn = findViewById(R.id.rightBtn);
		linearLayout = findViewById(R.id.eventsBtn);

		llTitle = findViewById(R.id.ll_title);
		tvTitle = findViewById(R.id.tv_title);
		ivMap = findViewById(R.id.iv_map);

		// Parish-timing mode shows the description and title row. The title is the chosen parish
		// key when one was passed.
		if (data != null) {
			if (data.equalsIgnoreCase("parishtiming")) {
				tvDescription.setVisibility(View.VISIBLE);
				llTitle.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(parishKey))
					tvTitle.setText(parishKey);
				// On a fresh activity mapUrl is still null here, so the map icon starts hidden.
				// GetWEvents reveals it once a response carries a non-empty "map".
				if (TextUtils.isEmpty(mapUrl))
					ivMap.setVisibility(View.GONE);
				ivMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mapUrl != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(mapUrl));
							startActivity(intent);
						}
					}
				});
			}
		}

		eventList = findViewById(R.id.eventListView);
		eventList.setFocusable(false);

		LoadData();

		eventList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
												View v, int groupPosition, long id) {

						// In parish-timing mode GetWEvents appends a synthetic last group, "Other
						// Parish Timings & Location". Clicking it opens ParishCategoryActivity
						// instead of expanding, and returning true consumes the click.
						if (!TextUtils.isEmpty(data) &&
								data.equalsIgnoreCase("parishtiming")) {
							if (groupPosition == (wEventsList.size() - 1)) {
								eventType = "wevent";
								Intent myIntent = new Intent(MainActivity.this, ParishCategoryActivity.class);
								myIntent.putExtra("parishtiming", "parishtiming");
								startActivity(myIntent);
								return true;
							}
						}

						// This runs before the list toggles the group, so the height is computed
						// from the pre-click state with isGroupExpanded false. The clicked group's
						// children are counted only if it is currently collapsed, which means it
						// is about to open.
						setListViewHeight(parent, groupPosition);

						// The group is still in its pre-click state here. An expanded group is
						// about to close and gets the down arrow, and a collapsed one gets the up
						// arrow.
						if (parent.isGroupExpanded(groupPosition)) {
							ImageView iv = (ImageView) v
									.findViewById(R.id.dropDownImage);

							iv.setImageResource(R.drawable.down);

						} else {

							ImageView iv = (ImageView) v
									.findViewById(R.id.dropDownImage);

							iv.setImageResource(R.drawable.up);

						}
						// Returning false lets ExpandableListView carry out the expand or collapse
						// itself.
						return false;
					}
				});

		eventList.setGroupIndicator(null);
		// A child row whose descEvent text is a valid email address opens a mail chooser with a
		// fixed subject. Returning false leaves any default child-click handling in place.
		eventList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick (ExpandableListView exView, View v, int groupPosition,
										 int childPosition,long id){

				TextView textView = v.findViewById(R.id.descEvent);
				String str = textView.getText().toString();
				if(isValidEmail(str))
				{
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,new String []{ textView.getText().toString()});
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mail from Parish info");
					emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
					try {
						startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(),
								"No email client installed.", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Refetches the current menu through the same eventType branch used at start-up.
	 */
	@Override
	public void onSync() {
		LoadData();
	}

	@Override
	public void onAppBack() {
		finish();
	}

	@Override
	public void onAppHomePressed() {
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivitiy in the task is brought forward
		// and the activities above it are finished.
		Intent intent = new Intent(getApplicationContext(), HomeActivitiy.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Shows the progress dialog and picks the fetch path from the static eventType. The response
	 * callbacks are what hide the dialog again.
	 */
	private void LoadData() {

		pDialog.show();

		if (eventType.equalsIgnoreCase("wevent")) {
			GetWEvents(AppConfig.homeEventModel.getURL());
			linearLayout.setVisibility(View.GONE);
		} else if (eventType.equalsIgnoreCase("sevent")) {
			String url = AppConfig.homeEventModel.getURL();
			linearLayout.setVisibility(View.GONE);
			// Only calendar menus and "Bishops Programmes" get the date navigator and a "&date="
			// query, so the model URL must already contain a query string. The listeners are
			// re-attached on every LoadData call.
			if (AppConfig.homeEventModel.getName().contains("Calendar") ||
					AppConfig.homeEventModel.getName().contains("Bishops Programmes")) {
				date_navigator = findViewById(R.id.date_navigator);
				date_navigator.setVisibility(View.VISIBLE);
				leftEventBtn = findViewById(R.id.leftdetailsBtn);
				rightEventBtn = findViewById(R.id.rightdetailsBtn);
				dateTxt = findViewById(R.id.dateLblDetail);

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy");
				// Recomputed from dateValue so that the shown text and the query always agree,
				// even after onClick changed the day.
				String date2 = simpleDateFormat.format(dateValue.getTime());
				date = date2;
				dateTxt.setText(date2);

				dateTxt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						setDate(view);
					}
				});

				leftEventBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Calendar is lenient by default, so moving back from day 1 sets DATE to
						// 0, which resolves to the last day of the previous month when getTime is
						// called.
						int day = dateValue.get(Calendar.DATE);
						dateValue.set(Calendar.DATE, day - 1);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						MainActivity.this.date = simpleDateFormat.format(dateValue.getTime());
						dateTxt.setText(MainActivity.this.date);
						pDialog.show();
						// The URL is re-read from AppConfig.homeEventModel at click time rather
						// than reusing the url captured when the listener was set.
						GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + MainActivity.this.date);
					}
				});

				rightEventBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int day = dateValue.get(Calendar.DATE);
						// Leniency also handles moving forward: day 31 plus one becomes 32, which
						// resolves to the first day of the next month.
						dateValue.set(Calendar.DATE, day + 1);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						MainActivity.this.date = simpleDateFormat.format(dateValue.getTime());
						dateTxt.setText(MainActivity.this.date);
						pDialog.show();
						GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + MainActivity.this.date);
					}
				});
				GetSEvents(url + "&date=" + date);
			} else {
				GetSEvents(url);
			}
		}
	}

	public void setDate(View view) {
		// Uses the activity's managed-dialog API. The id 999 must match the id checked in
		// onCreateDialog.
		showDialog(999);
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		if (id == 999) {
			// The picker opens on the day held in dateValue, and its choice goes to
			// myDateListener.
			DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR),
					dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DATE));
			dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
			return dialog;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {

			// DatePicker months are zero-based. The +1 here and the -1 in showDate cancel out, so
			// a picked month index 2 is passed as 3 and stored back as 2.
			showDate(year, month + 1, day);
		}
	};

	String date;
	private String parishKey;

	/**
	 * Writes the picked day into dateValue, updates the label and fetches entries for that day.
	 */
	private void showDate(int year, int month, int day) {
		dateValue.set(Calendar.DATE, day);
		dateValue.set(Calendar.MONTH, month - 1);
		dateValue.set(Calendar.YEAR, year);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String date2 = simpleDateFormat.format(dateValue.getTime());
		date = date2;
		dateTxt.setText(date2);
		pDialog.show();
		GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + date);
	}

	/**
	 * Guards on isShowing so repeated calls do not re-show an open dialog; hideDialog mirrors this
	 * for dismissal.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	private void GetWEvents(final String URL) {
		// Tag used to cancel the request
		String tag_string_req = "req_wevent";

		// Volley delivers both callbacks on the main thread, so the views and lists below are
		// touched from there.
		StringRequest strReq = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty body or the literal text "null" shows the empty state and
						// returns before wEventsList is cleared, so any earlier list stays in
						// place.
						if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("null")) {
							cvNoEntry.setVisibility(View.VISIBLE);
							pDialog.hide();
							return;
						}
						Log.d(TAG, "Wevents Response: " + response.toString());
						wEventsList.clear();

						try {
							// In parish-timing mode the response is an object keyed by parish.
							// parishKey picks one of them; without it, the first key the iterator
							// returns is used and shown as the title.
							if (!TextUtils.isEmpty(data) && data.equals("parishtiming")) {
								JSONObject jsonObject1 = new JSONObject(response);
								if (!TextUtils.isEmpty(parishKey)) {
									response = jsonObject1.getString(parishKey);
								} else {
									String key = jsonObject1.keys().next();
									tvTitle.setVisibility(View.VISIBLE);
									tvTitle.setText(key);
									response = jsonObject1.getString(key);
								}
							}
							// Each key of this object becomes a group title, and its value must be
							// a JSON array string of entries. A non-array value throws
							// JSONException, which is caught below and shown as a toast.
							JSONObject jsonObject = new JSONObject(response);

							Iterator<String> keys = jsonObject.keys();
							String key = keys.next();
							// The first key decides the whole object: if it contains "self", no
							// groups are built from this response.
							if (!key.contains("self")) {
								while (true) {
									// an empty key is skipped in favour of the next one
									if (TextUtils.isEmpty(key))
										key = keys.next();

									String value = jsonObject.getString(key);

									WEvent wEvents = new WEvent();
									wEvents.setTitle(key);
									ArrayList<WEventDetails> wEventsDetails = new ArrayList<WEventDetails>();
									org.json.JSONArray jsonArray = new JSONArray(
											value);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = (JSONObject) jsonArray
												.get(i);
										WEventDetails wEventDetails = new WEventDetails();

										// Fields are copied only when present and non-null. Where
										// several setters write the same field, the later one
										// wins: time ends as m_name, else priest_name, else time,
										// else cal_time.
										if (!object.isNull("title"))
											wEventDetails.setTitle(object
													.getString("title"));
										if (!object.isNull("desig_title"))
											wEventDetails.setDesignation(object
													.getString("desig_title"));
										if (!object.isNull("cal_time")
												&& !object.isNull("event_title")) {
											wEventDetails.setDesc(object
													.getString("event_title"));
											wEventDetails
													.setTime(object
															.getString("cal_time"));
										}

										if (!object.isNull("time"))
											wEventDetails.setTime(object
													.getString("time"));

										if (!object.isNull("time"))
											wEventDetails.setTime(object
													.getString("time"));

										if (!object.isNull("a_seating"))
											wEventDetails.setA_seating(object
													.getString("a_seating"));
										if (!object.isNull("a_f_wheeler"))
											wEventDetails.setA_f_wheeler(object
													.getString("a_f_wheeler"));
										if (!object.isNull("a_t_wheeler"))
											wEventDetails.setA_t_wheeler(object
													.getString("a_t_wheeler"));

										if (!object.isNull("m_seating"))
											wEventDetails.setM_seating(object
													.getString("m_seating"));
										if (!object.isNull("m_f_wheeler"))
											wEventDetails
													.setM_f_wheeler(object
															.getString("m_f_wheeler"));
										if (!object.isNull("m_t_wheeler"))
											wEventDetails
													.setM_t_wheeler(object
															.getString("m_t_wheeler"));

										if (!object.isNull("t_seating"))
											wEventDetails.setT_seating(object
													.getString("t_seating"));
										if (!object.isNull("t_f_wheeler"))
											wEventDetails
													.setT_f_wheeler(object
															.getString("t_f_wheeler"));
										if (!object.isNull("t_t_wheeler"))
											wEventDetails
													.setT_t_wheeler(object
															.getString("t_t_wheeler"));
										// family
										if (!object.isNull("family_id"))
											wEventDetails.setFamily_id(object
													.getString("family_id"));
										if (!object.isNull("parish_id"))
											wEventDetails
													.setParish_id(object.getString("parish_id"));
										if (!object.isNull("diocese_id"))
											wEventDetails
													.setDiocese_id(object.getString("diocese_id"));
										if (!object.isNull("cal_id"))
											wEventDetails.setCal_id(object
													.getString("cal_id"));
										// list of functionaries
										if (!object.isNull("priest_name"))
											wEventDetails.setTime(object
													.getString("priest_name"));
										if (!object.isNull("m_name"))
											wEventDetails.setTime(object
													.getString("m_name"));
										// contact no
										if (!object.isNull("uphone"))
											wEventDetails.setPhone(object
													.getString("uphone"));
										if (!object.isNull("m_phone"))
											wEventDetails.setPhone(object
													.getString("m_phone"));
										// email id
										if (!object.isNull("uemail_id"))
											wEventDetails.setEmail(object
													.getString("uemail_id"));
										if (!object.isNull("m_email"))
											wEventDetails.setEmail(object
													.getString("m_email"));
										// img url
										if (!object.isNull("help_photo"))
											wEventDetails.setImageUrl(object
													.getString("help_photo"));
										if (!object.isNull("pfun_photo"))
											wEventDetails.setImageUrl(object
													.getString("pfun_photo"));
										if (!object.isNull("dfun_photo"))
											wEventDetails.setImageUrl(object
													.getString("dfun_photo"));
										if (!object.isNull("photo"))
											wEventDetails.setImageUrl(object
													.getString("photo"));
										if (!object.isNull("m_phone"))
											wEventDetails.setPhone(object
													.getString("m_phone"));
										// mapUrl keeps the last non-null "map" value across all
										// entries, and a non-empty one reveals the map icon.
										if (!object.isNull("map")) {
											mapUrl = object.optString("map");
											if (!TextUtils.isEmpty(mapUrl))
												ivMap.setVisibility(View.VISIBLE);
										}
										// The raw "time" field is compared against localDetails,
										// not the value left in the details object after the later
										// overwrites.
										if (!object.isNull("time")) {
											String stime = object.getString("time");
											if (localDetails.containsKey(stime))
												wEventDetails.setSelected(true);
										}
										// For these three exact names (trimmed, case ignored),
										// each entry copies its date into the group, so the last
										// entry's date is the one kept.
										if (AppConfig.homeEventModel.getName().toString().trim()
												.equalsIgnoreCase("Family Groups-1") || AppConfig.homeEventModel.getName()
												.toString().trim().equalsIgnoreCase("Family Groups-2") || AppConfig.homeEventModel
												.getName().toString().trim()
												.equalsIgnoreCase("List of Functionaries"))
											wEvents.setEventDate(wEventDetails.getDate());
										wEventsDetails.add(wEventDetails);
									}
									wEvents.setEventDetails(wEventsDetails);

									wEventsList.add(wEvents);
									if(!keys.hasNext())
										break;
									// Resetting key to null makes the empty-key check at the top
									// of the loop fetch the next key from the iterator.
									key = null;
								}
							}

							// The synthetic last group has no details. The group click listener
							// recognises it by position and opens ParishCategoryActivity.
							if (!TextUtils.isEmpty(data) && data.equals("parishtiming")) {
								WEvent otherWEvent = new WEvent();
								otherWEvent.setTitle("Other Parish Timings & Location");
								wEventsList.add(otherWEvent);

								String description = null;
								try {
									// The description is the first entry's title in the first
									// group. If that lookup throws, it falls back to the second
									// group. When no real groups were parsed, only the synthetic
									// group exists, so the description stays null and the text
									// view is hidden.
									description = wEventsList.get(0).getEventDetails().get(0).getTitle();
								} catch (Exception e) {
									if (wEventsList.size() > 1)
										description = wEventsList.get(1).getEventDetails().get(0).getTitle();
								}
								if (TextUtils.isEmpty(description))
									tvDescription.setVisibility(View.GONE);
								else
									tvDescription.setText(Html.fromHtml(description));
							}

							// In parish-timing mode the synthetic group is always added, so the
							// empty state can show here only in the other mode.
							if(wEventsList.size() == 0)
								cvNoEntry.setVisibility(View.VISIBLE);
							wEventsListAdapter = new WEventsListAdapter(
									MainActivity.this, wEventsList);

							if (!TextUtils.isEmpty(parishKey))
								wEventsListAdapter.setOtherParish(true);
							eventList.setAdapter(wEventsListAdapter);

							// Group -1 measures group rows only, giving a collapsed height before
							// any group is opened.
							setListViewHeight(eventList, -1);

							scrollView.scrollTo(0, 0);

							// After group 0 is opened, the height is measured with isGroupExpanded
							// true, so that group's children are counted because it is now
							// expanded.
							eventList.expandGroup(0);
							setListViewHeight(eventList, 0, true);

							if (!TextUtils.isEmpty(data)
									&& data.equals("parishtiming")) {
								// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a
								// Wednesday (4) with at least four groups, group index 3 is opened
								// as well, and the height then counts both open groups.
								Calendar calendar = Calendar.getInstance();
								int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
								if (dayOfWeek <= wEventsList.size()) {
									eventList.expandGroup(dayOfWeek - 1);
									setListViewHeight(eventList, dayOfWeek - 1,
											true);
								}
							}

							Log.v("req_" + "wevent", response);

						} catch (JSONException e) {
							// JSON error
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"Json error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
						// Reached after a JSON error as well, so the progress dialog closes on
						// every non-empty response.
						pDialog.hide();
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only logs and closes the dialog; the list keeps whatever it
				// showed before.
				Log.e(TAG, "Login Error: " + error.getMessage());
				pDialog.hide();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("password", "ffg");
				return params;
			}

		};

		// Sets an initial timeout of 3000 ms, with Volley's default retry count and backoff
		// multiplier.
		strReq.setRetryPolicy(new DefaultRetryPolicy(3000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}

	/**
	 * Does nothing for a missing or malformed address. The database and localDetails records are
	 * written before startActivity, so they remain even if no mail app is found.
	 */
	public void SendMail(WEventDetails wEventDetails) {
		if (isValidEmail(wEventDetails.getEmail())) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{wEventDetails.getEmail()});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, AppController.getInstance().getSignature());
			try {
				new DatabaseHandler(getApplicationContext()).addFamilyGroups(wEventDetails);
				localDetails.put(wEventDetails.getTime(), true);
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(),
						"No email client installed.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
	 * The entry is recorded first.
	 */
	public void makeCall(WEventDetails wEventDetails) {
		new DatabaseHandler(getApplicationContext()).addFamilyGroups(wEventDetails);
		localDetails.put(wEventDetails.getTime(), true);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + wEventDetails.getPhone()));
		startActivity(intent);
	}

	public void sendSMS(WEventDetails wEventDetails) {
		String signature = AppController.getInstance().getSignature();
		// From Android O, an SMS app is resolved first and a toast is shown if none exists. This
		// branch writes nothing to DatabaseHandler or localDetails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + wEventDetails.getPhone()));
			intent.putExtra("sms_body", signature);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "SMS App not found", Toast.LENGTH_LONG).show();
			}
		} else {
			// Before Android O, the recipient and body are passed as extras on a view intent for
			// the SMS content type, and the entry is recorded before launching.
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse("smsto:"));
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("address", wEventDetails.getPhone());
			smsIntent.putExtra("sms_body", signature);
			try {
				new DatabaseHandler(getApplicationContext()).addFamilyGroups(wEventDetails);
				localDetails.put(wEventDetails.getTime(), true);
				startActivity(smsIntent);
				Log.i("Finished sending SMS...", "");
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "SMS faild. Please try again.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void GetSEvents(final String URL) {

		try {
			// The text between the last "username=" (9 characters, hence the +9) and the last
			// "&date" becomes AppConfig.parish_id. For "...username=abc&date=X" that is "abc".
			// Without "&date" the end index is -1, substring throws, and parish_id keeps its
			// previous value.
			AppConfig.parish_id = URL.substring(URL.lastIndexOf
					("username=") + 9, URL.lastIndexOf("&date"));
		} catch (Exception e) {
		}

		// Cleared before every fetch so that an earlier empty result does not linger over a new
		// list.
		cvNoEntry.setVisibility(View.GONE);
		// Tag used to cancel the request
		String tag_string_req = "req_sevent";

		StringRequest strReq = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Sevents Response: " + response.toString());
						sEventsList.clear();
						try {
							// The body must be a JSON array, and each element normally becomes one
							// group with a single detail row.
							JSONArray jsonArray = new JSONArray(response);
							for (int i = 0; i < jsonArray.length(); i++) {
								WEvent wEvent = new WEvent();
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								if (!object.isNull("cal_url"))
									wEvent.setCal_url(object.getString("cal_url"));
								// Title precedence by overwrite: first_name beats h_title, which
								// beats title. The event date follows the same pattern, going
								// date, then h_date, then event_date, then the dt_from–dt_to
								// range, then "Marriage Banns".
								if (!object.isNull("title"))
									wEvent.setTitle(object.getString("title"));
								if (!object.isNull("h_title"))
									wEvent.setTitle(object.getString("h_title"));
								if (!object.isNull("f_date"))
									wEvent.setFdate(object.getString("f_date"));
								if (!object.isNull("date"))
									wEvent.setEventDate(object.getString("date"));
								if (!object.isNull("h_date")) {
									wEvent.setEventDate(object.getString("h_date"));
								}
								if (!object.isNull("event_date"))
									wEvent.setEventDate(object.getString("event_date"));
								if (!object.isNull("cal_time"))
									wEvent.setEventTime(object.getString("cal_time"));

								// The event time is "By : " plus the writer, unless start_time and
								// end_time are both present, in which case it becomes "[start -
								// end]".
								if (!object.isNull("h_writer")) {
									wEvent.setEventTime("By : " + object.getString("h_writer"));
								}
								if (!object.isNull("first_name")) {
									wEvent.setTitle(object.getString("first_name"));
								}
								// A "bishop" field renames both the appointment button and the
								// shared static AppointmentActivity.selectedAppointment, creating
								// that model when it is null.
								if (!object.isNull("bishop")) {
									if (AppointmentActivity.selectedAppointment == null)
										AppointmentActivity.selectedAppointment = new HomeEventModel();
									appointmentBtn.setText("Appointments of " + object.optString("bishop"));
									AppointmentActivity.selectedAppointment.setName("Appointments of " + object.optString("bishop"));
								}
								ArrayList<WEventDetails> wEventDetails = new ArrayList<WEventDetails>();
								// Each group carries exactly one detail object, whose title and
								// time start as empty strings so they are never null.
								WEventDetails wEventDetails1 = new WEventDetails();
								wEventDetails1.setTitle("");
								wEventDetails1.setTime("");
								if (!object.isNull("prayer"))
									wEventDetails1.setDesc(object.getString("prayer"));
								if (!object.isNull("desc"))
									wEventDetails1.setDesc(object.getString("desc"));
								// htype
								if (!object.isNull("htype"))
									wEventDetails1.setHtype(object
											.getString("htype"));
								// hurl
								if (!object.isNull("hurl"))
									wEventDetails1.setHurl(object.getString("hurl"));

								// h_image
								if (!object.isNull("h_image"))
									wEventDetails1.setHImage(object
											.getString("h_image"));

								// cal id
								if (!object.isNull("cal_id"))
									wEventDetails1.setCal_id(object
											.getString("cal_id"));

								// parent id
								if (!object.isNull("parent_id"))
									wEventDetails1.setParentId(object
											.getString("parent_id"));

								if (!object.isNull("dt_from")
										&& !object.isNull("dt_to")) {
									wEvent.setEventDate(object.getString("dt_from")
											+ " to "
											+ object.getString("dt_to"));
								}

								if (!object.isNull("start_time")
										&& !object.isNull("end_time")) {
									wEvent.setStartTime(object.getString("start_time"));
									wEvent.setEndTime(object.getString("end_time"));
									wEvent.setEventTime("["
											+ object.getString("start_time")
											+ " - "
											+ object.getString("end_time") + "]");
								}

								// remarks is stored through setSpouseName, and a later "s_name" in
								// the same element overwrites it.
								if (!object.isNull("remarks"))
									wEventDetails1.setSpouseName(object.getString("remarks"));

								if (!object.isNull("attachment"))
									wEventDetails1.setAttachment(object.getString("attachment"));

								if (!object.isNull("nonmember")) {
									wEventDetails1.setNonMember(object.getString("nonmember"));
								}

								// Elements without "appointment" become groups. An element with it
								// adds no group and only configures the appointment button.
								if (object.isNull("appointment")) {
									wEventDetails.add(wEventDetails1);
									if (!object.isNull("family_name")) {
										wEventDetails1.setFamilyName(object.getString("family_name"));

										// an entry with a family name is a marriage banns notice
										wEvent.setEventDate("Marriage Banns");
									}

									if (!object.isNull("first_name"))
										wEventDetails1.setFirstName(object.getString("first_name"));

									if (!object.isNull("f_name"))
										wEventDetails1.setFatherName(object.getString("f_name"));

									if (!object.isNull("m_name"))
										wEventDetails1.setMotherName(object.getString("m_name"));

									if (!object.isNull("pres_address"))
										wEventDetails1.setPresAdr(object.getString("pres_address"));

									if (!object.isNull("parish_name"))
										wEventDetails1.setParishName(object.getString("parish_name"));

									if (!object.isNull("diocese_name"))
										wEventDetails1.setDiocName(object.getString("diocese_name"));

									// spouse name
									if (!object.isNull("s_name"))
										wEventDetails1.setSpouseName(object.getString("s_name"));

									// spouse family name
									if (!object.isNull("family_s_name"))
										wEventDetails1.setFamilySpName(object.getString("family_s_name"));
									// spouse father name
									if (!object.isNull("s_father_name"))
										wEventDetails1.setSpFatherName(object.getString("s_father_name"));
									// spouse mother name
									if (!object.isNull("s_mother_name"))
										wEventDetails1.setSpMotherName(object.getString("s_mother_name"));

									// spouse address
									if (!object.isNull("spouse_address"))
										wEventDetails1.setSpAddr(object.getString("spouse_address"));

									// spouse native parish
									if (!object.isNull("s_native_parish"))
										wEventDetails1.setSpNatPar(object.getString("s_native_parish"));

									// spouse diocese
									if (!object.isNull("spouse_diocese"))
										wEventDetails1.setSpDio(object.getString("spouse_diocese"));

									wEvent.setEventDetails(wEventDetails);

									sEventsList.add(wEvent);
								} else {
									JSONObject jsonObject = object
											.getJSONObject("appointment");
									// The url must be longer than five characters, so "" or "null"
									// (four characters) leave the button hidden.
									if (jsonObject.getString("url").toString()
											.length() > 5) {
										if (AppointmentActivity.selectedAppointment == null)
											AppointmentActivity.selectedAppointment = new HomeEventModel();
										AppointmentActivity.selectedAppointment.setURL(jsonObject
												.getString("url"));
										appointmentBtn.setVisibility(View.VISIBLE);

										appointmentBtn
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View view) {
														Intent intent = new Intent(
																MainActivity.this,
																AppointmentActivity.class);
														startActivity(intent);
													}
												});
									}
								}
							}
							// The first group's cal_url becomes AppConfig.WEB_CALENDAR_LINK for
							// the add-event button. If that element had no cal_url, the link
							// becomes null.
							if (sEventsList.size() > 0)
								AppConfig.WEB_CALENDAR_LINK = sEventsList.get(0).getCal_url();
							// A single group with an empty or null title counts as no entries: the
							// list is replaced by an empty one and the empty state is shown.
							if (sEventsList.size() == 1 && TextUtils.isEmpty(sEventsList.get(0).getTitle())) {
								sEventsList = new ArrayList<>();
								cvNoEntry.setVisibility(View.VISIBLE);
							}
							sEventsListAdapter = new WEventsListAdapter(
									MainActivity.this, sEventsList);
							eventList.setAdapter(sEventsListAdapter);
							// Only group rows are measured, since no group is expanded after a new
							// adapter is set.
							setListViewHeight(eventList, -1);
							pDialog.hide();
							Log.v("req_" + "sevent", sEventsList.size() + "");
							Log.v("req_" + "sevent", "all_data"
									+ new Gson().toJson(sEventsList));

						} catch (JSONException e) {
							// JSON error
							e.printStackTrace();
							// A malformed body shows the empty state and keeps the previous
							// adapter.
							pDialog.hide();
							cvNoEntry.setVisibility(View.VISIBLE);
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike GetWEvents, a network failure here also shows the error message in a
				// toast.
				Log.e(TAG, "Login Error: " + error.getMessage());
				Toast.makeText(getApplicationContext(), error.getMessage(),
						Toast.LENGTH_LONG).show();
				pDialog.hide();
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

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Null or empty input returns false; anything else must fully match Android's
	 * Patterns.EMAIL_ADDRESS.
	 */
	public boolean isValidEmail(String target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else if (target.length()>0) {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().hashCode() == 1) {
			int day = dateValue.get(Calendar.DATE);
			dateValue.set(Calendar.DATE, day + 1);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"dd-MM-yyyy");
			this.date = simpleDateFormat.format(dateValue.getTime());
		} else {
			int day = dateValue.get(Calendar.DATE);
			dateValue.set(Calendar.DATE, day - 1);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"dd-MM-yyyy");
			this.date = simpleDateFormat.format(dateValue.getTime());
		}

		LoadData();
	}

	/**
	 * The single selected day behind the date label and every "&date=" query.
	 */
	private Calendar dateValue;
	TextView dateTxt;
	/**
	 * The "parishtiming" intent extra. When it equals that text, parish-timing handling is
	 * switched on in onCreate, the group click listener and GetWEvents.
	 */
	String data;
	private ArrayList<WEvent> wEventsList;
	private ArrayList<WEvent> sEventsList;
	ExpandableListView eventList;
	WEventsListAdapter wEventsListAdapter;
	WEventsListAdapter sEventsListAdapter;

	/**
	 * Static, so its value is shared across all instances of this activity. LoadData reads it, and
	 * the synthetic parish group's click sets it to "wevent".
	 */
	public static String eventType;

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
								int groupPosition, long id) {
		Log.v("Group click", "ok");
		return true;
	}


	/**
	 * Both short overloads add a 30-pixel margin. The two-argument form treats the target group as
	 * not yet expanded.
	 */
	private void setListViewHeight(ExpandableListView parent, int group,
								   boolean isGroupExpanded) {
		setListViewHeight(parent, group, 30, isGroupExpanded);
	}

	private void setListViewHeight(ExpandableListView parent, int group) {
		setListViewHeight(parent, group, 30, false);
	}

	/**
	 * The height is the sum of all group rows, plus the children of the groups that will be open,
	 * plus one divider per group. For example, three 100 px groups with 2 px dividers and no
	 * counted children give 306, and adding add (30) and 20 gives 356. Totals below 10 are
	 * replaced by 200 before the margins are added.
	 */
	private void setListViewHeight(ExpandableListView parent, int group,
								   int add, boolean isGroupExpanded) {
		ExpandableListAdapter listAdapter = parent.getExpandableListAdapter();
		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
				View.MeasureSpec.EXACTLY);
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			// Passing a null convertView makes the adapter build new views, which are used only
			// for measuring and are never attached.
			View groupItem = listAdapter.getGroupView(i, false, null, parent);

			groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

			totalHeight += groupItem.getMeasuredHeight();

			// a negative group measures the group rows only
			if (group > -1) {
				// Children of group i are counted when it is open and not the target, when it is
				// the target and closed with isGroupExpanded false (about to open on click), or
				// when it is the target, open and isGroupExpanded true (already opened in code). A
				// target that is open with isGroupExpanded false is about to close and is left
				// out.
				if ((parent.isGroupExpanded(i) && group != i)
						|| (!parent.isGroupExpanded(i) && group == i && !isGroupExpanded)
						|| (parent.isGroupExpanded(i) && group == i && isGroupExpanded)) {
					for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
						View listItem = listAdapter.getChildView(i, j, false, null,
								parent);
						listItem.measure(desiredWidth,
								View.MeasureSpec.UNSPECIFIED);

						totalHeight += listItem.getMeasuredHeight();
					}
				}
			}
		}

		ViewGroup.LayoutParams params = parent.getLayoutParams();
		int height = totalHeight
				+ (parent.getDividerHeight() * (listAdapter.getGroupCount()));

		if (height < 10)
			height = 200;
		params.height = height + add + 20;
		parent.setLayoutParams(params);
		parent.requestLayout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppConfig.RequestCode.ADD_CALENDAR_ENTRY) {
			if (resultCode == RESULT_OK) {
				// AddCalendarEntryActivity returns the entry's date under "extra_string" in
				// dd-MM-yyyy form. It updates the label and dateValue, then fetches that day. A
				// parse failure leaves the label changed but dateValue unchanged.
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("extra_string")) {
					date = data.getExtras().getString("extra_string");
					dateTxt.setText(date);
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
					try {
						dateValue.setTime(format.parse(this.date));
						pDialog.show();
						GetSEvents(AppConfig.homeEventModel.getURL() + "&date=" + this.date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Runs on every OK result, even without the extra, and refetches through eventType
				// using the current dateValue.
				LoadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemDelete(int position) {
		try {
			// Closes the group at the given position. Any exception from the call is ignored.
			eventList.collapseGroup(position);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onViewClicked(View v, Object object, int position) {
	}
}
