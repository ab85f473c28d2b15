/*
 * Lets the user choose a date and a mass type, then opens HolyMassDetailsActivity for them. The
 * chosen day is kept twice: as the Calendar dateValue, and as the yyyy-MM-dd string date sent in
 * the extras; the label shows dd-MM-yyyy. The arrows step one day, tapping the label opens a date
 * picker, and loadData fills the type spinner from AppConfig.MASS_DATA on create and on every
 * sync. The two buttons open the same screen with mode "matter" or "daily_reading".
 */
package com.norvodex.preshithacmi.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HolyMassActivity extends BaseLoginActivity implements View.OnClickListener {

	private ImageView rightBtn, leftBtn;
	private Button btnGo, btnTodayReadings;
	private TextView dateView;
	private Spinner spinnerType,spinnerLanguage;
	/**
	 * Last type list parsed from the server; fillSpinner builds the spinner from it.
	 */
	private HolyMassModel holyMassSpinnerData;
	/**
	 * Every path that moves dateValue also rewrites this string, so the extras match the calendar.
	 */
	private String date;
	
	private Calendar dateValue;
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			// The picker gives a zero-based month; it is made one-based here and showDate
			// subtracts one again, so picking the third month gives 2, then 3, then MONTH 2.
			showDate(year, month + 1, day);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holy_mass);
		setUpHeader();
		
		rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
		leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
		dateView=(TextView)findViewById(R.id.dateLblDetail);
		spinnerType = (Spinner) findViewById(R.id.typeSpinner);
		spinnerLanguage = (Spinner) findViewById(R.id.typeLanguage);
		btnGo = (Button) findViewById(R.id.btn_go);
		btnTodayReadings = (Button) findViewById(R.id.btn_today_reading);

		dateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setDate(view);
			}
		});
		// The tag identifies the forward arrow in onClick; leftBtn keeps the tag "0" from the layout.
		rightBtn.setTag(1);
		dateValue = Calendar.getInstance();

		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				readHolyMassContent("matter");
			}
		});
		btnTodayReadings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				readHolyMassContent("daily_reading");
			}
		});

		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

		String dateTimeStr = new SimpleDateFormat("yyyy-MM-dd")
				.format(dateValue.getTime());

		date = dateTimeStr;

		// Reformats the same day for display, turning yyyy-MM-dd into dd-MM-yyyy.
		String dateForDisplay = Utils.convertToFormat(dateTimeStr, "yyyy-MM-dd", "dd-MM-yyyy");

		dateView.setText(dateForDisplay);

		loadData();
	}

	private void readHolyMassContent(String readingType) {
		Bundle bundle = new Bundle();
		// Nothing opens while the spinner is still empty because the type list has not loaded or
		// failed to load.
		HolyMassTitle holyMassTitle = (HolyMassTitle) spinnerType.getSelectedItem();
		if (holyMassTitle == null) return;

		bundle.putString("type", holyMassTitle.getId());
		bundle.putString("date", date);
		// mode tells the details screen which content to show: "matter" from Go, "daily_reading"
		// from the today-reading button.
		bundle.putString("mode", readingType);
		Intent intent = new Intent(this.getApplicationContext(),
				HolyMassDetailsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// the right arrow is tagged 1 and moves one day forward; any other view moves one day back
		if(v.getTag().hashCode() == 1) {
			// The tag check works because an Integer's hashCode is its value. Day plus one relies
			// on Calendar's lenient handling: day 32 of a 31-day month becomes the 1st of the next
			// month.
			int currentDate = dateValue.get(dateValue.DATE);
			currentDate = currentDate + 1;
			
			dateValue.set(dateValue.DATE, currentDate);
			
			String dateTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
			date = dateTimeStr;

			String dateForDisplay = Utils.convertToFormat(dateTimeStr, "yyyy-MM-dd", "dd-MM-yyyy");

			dateView.setText(dateForDisplay);

		} else {
			int currentDate = dateValue.get(dateValue.DATE);
			// Day minus one rolls back the same way: day 0 becomes the last day of the previous
			// month.
			currentDate = currentDate - 1;
			
			dateValue.set(dateValue.DATE, currentDate);
			
			String dateTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
			date = dateTimeStr;

			String dateForDisplay = Utils.convertToFormat(dateTimeStr, "yyyy-MM-dd", "dd-MM-yyyy");

			dateView.setText(dateForDisplay);
		}
	}

	@Override
	public void onSync() {
		loadData();
	}

	@Override
	public void onAppBack() {
		finish();
	}

	@Override
	public void onAppHomePressed() {
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above HomeActivitiy when one is already in
		// the task.
		Intent intent = new Intent(this.getApplicationContext(), HomeActivitiy.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void setDate(View view) {
		// The activity builds dialog 999 through onCreateDialog on first use and reuses that
		// instance on later calls.
		showDialog(999);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// Any other id gets no dialog.
		if(id == 999) {
			DatePickerDialog dialog = new DatePickerDialog(this, myDateListener
					, dateValue.get(dateValue.YEAR)
					, dateValue.get(dateValue.MONTH)
					, dateValue.get(dateValue.DATE));
			dialog.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
			return dialog;
		}
		return null;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void showDate(int year, int month, int day) {
		// All three fields are set before the calendar is read, so their order does not matter for
		// the final date.
		dateValue.set(dateValue.DATE, day);
		dateValue.set(dateValue.MONTH, month - 1);
		dateValue.set(dateValue.YEAR, year);
		
		String dateTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(dateValue.getTime());
		date = dateTimeStr;

		String dateForDisplay = Utils.convertToFormat(dateTimeStr, "yyyy-MM-dd", "dd-MM-yyyy");

		dateView.setText(dateForDisplay);
	}
	
	private void loadData() {
		pDialog.show();
		
		StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.MASS_DATA, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pDialog.hide();
				
				// An empty body or the text "null" leaves the spinner as it was.
				if(!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
					Gson gson = new Gson();
					holyMassSpinnerData = gson.fromJson(response, HolyMassModel.class);
					
					fillSpinner(holyMassSpinnerData);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.hide();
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
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "req");
	}
	
	private void fillSpinner(HolyMassModel holyMassModel) {
		// ArrayAdapter shows each HolyMassTitle through its toString in the spinner_text layout; a
		// new adapter replaces the old one on each sync.
		ArrayAdapter<HolyMassTitle> adapter = new ArrayAdapter<HolyMassTitle>(this.getApplicationContext(), R.layout.spinner_text, holyMassModel.getTitle());
		spinnerType.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// The action bar is hidden each time the options menu is created.
		getSupportActionBar().hide();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 109: {
			// Request code 109 resets the calendar and the date string to today.
			dateValue = Calendar.getInstance();
			date = new SimpleDateFormat("yyyy-MM-dd")
					.format(dateValue.getTime());
			break;
		}
		}
	}

}
