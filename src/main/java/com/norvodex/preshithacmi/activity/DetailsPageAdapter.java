/*
 * Builds one row per person in the list handed over by DetailPageActivity. Which contact buttons
 * appear depends on the person's stored number, email and desc, and on the event type name in
 * AppConfig.homeEventModel. Button taps call the activity's makeCall, sendSMS and SendMail, or
 * Utils.shareToWhatsapp, and colour the title to mark the person as contacted. A new row view is
 * inflated on every call, so each row starts from the layout's defaults.
 */
package com.norvodex.preshithacmi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DetailsPageAdapter extends BaseAdapter {

	/**
	 * Typed as the activity itself so row buttons can call its contact methods.
	 */
	DetailPageActivity context;
	/**
	 * The same list object the activity clears and refills; the count and items are read from it
	 * on each call.
	 */
	ArrayList<Priest> priests;

	public DetailsPageAdapter(DetailPageActivity context, ArrayList<Priest> priests) {
		super();

		this.priests = priests;
		this.context = context;
	}

	@Override
	public int getCount() {
		return priests.size();
	}

	@Override
	public Object getItem(int position) {
		return priests.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the activity's click handler works from the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Priest priest = (Priest) getItem(position);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// R.layout.list_item is the xml layout for each row
		convertView = layoutInflater.inflate(R.layout.list_item, null);

		final TextView titleLbl = (TextView) convertView.findViewById(R.id.title);
		TextView descView = (TextView) convertView.findViewById(R.id.descEvent);
		final TextView emailView = (TextView) convertView.findViewById(R.id.email);

		TextView timeView = (TextView) convertView.findViewById(R.id.time);
		TextView designationView = (TextView) convertView.findViewById(R.id.tv_desig);
		ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.phoneBtn);
		ImageButton smsBtn = (ImageButton) convertView.findViewById(R.id.smsBtn);
		ImageButton whatsappBtn = (ImageButton) convertView.findViewById(R.id.btnWhatsapp);
		ImageButton emailBtn = (ImageButton) convertView.findViewById(R.id.emailBtn);

		// Buttons are dimmed to 0.2 alpha when the value they need is empty. Call, SMS and
		// WhatsApp all depend on getDob, which holds the number.
		if (TextUtils.isEmpty(priest.getEmail()))
			emailBtn.setAlpha(0.2f);
		else
			emailBtn.setAlpha(1f);

		if (TextUtils.isEmpty(priest.getDob()))
			phoneBtn.setAlpha(.2f);
		else
			phoneBtn.setAlpha(1f);

		if (TextUtils.isEmpty(priest.getDob()))
			smsBtn.setAlpha(.2f);
		else
			smsBtn.setAlpha(1f);

		if (!TextUtils.isEmpty(priest.getDob()))
			whatsappBtn.setAlpha(1f);
		else
			whatsappBtn.setAlpha(.2f);

		if (AppConfig.homeEventModel.getName().contains("Priest List"))
			convertView.findViewById(R.id.cv_Event).setVisibility(View.GONE);
		emailBtn.setTag(position);

		ImageView profileView = (ImageView) convertView.findViewById(R.id.iv_profile);
		if (!TextUtils.isEmpty(priest.getImageUrl())) {
			profileView.setVisibility(View.VISIBLE);
            Picasso.with(context)
					.load(priest.getImageUrl().replaceAll(" ", "%20"))
					.placeholder(R.drawable.default_profile)
					.into(profileView);
		}else
			profileView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(priest.getRipNote())) {
			designationView.setText(priest.getRipNote());
			designationView.setVisibility(View.VISIBLE);
		}

		// The name is HTML, and LinkMovementMethod makes any links in it tappable.
		titleLbl.setText(priest.getName() != null ? Html.fromHtml(priest.getName()) : "");
		titleLbl.setMovementMethod(LinkMovementMethod.getInstance());
		// Orange marks people already contacted, either from localPriests when the list loaded or
		// from a tap below.
		if (priest.getSelected())
			titleLbl.setTextColor(Color.parseColor("#E14508"));
		String phone = priest.getDob();
		phoneBtn.setVisibility(View.VISIBLE);
		smsBtn.setVisibility(View.VISIBLE);
		whatsappBtn.setVisibility(View.VISIBLE);
		// Handlers are attached only when the value matches Android's phone pattern. Otherwise the
		// value is shown as text and the buttons are hidden but keep their space.
		if (phone != null && Patterns.PHONE.matcher(phone).matches()) {
			phoneBtn.setVisibility(View.VISIBLE);
			smsBtn.setVisibility(View.VISIBLE);

			whatsappBtn.setVisibility(View.VISIBLE);
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.makeCall(priest);
					titleLbl.setTextColor(Color.parseColor("#E14508"));
				}

			});
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.sendSMS(priest);
					titleLbl.setTextColor(Color.parseColor("#E14508"));
				}

			});
			whatsappBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = "";
					if (AppConfig.homeEventModel.getName().contains("Birthday"))
						msg = "Happy Birthday " + Html.fromHtml(priest.getName());
					else if (AppConfig.homeEventModel.getName().contains("Anniversary"))
						msg = "Happy Anniversary " + Html.fromHtml(priest.getName());
					else if (AppConfig.homeEventModel.getName().contains("Feast"))
						msg = "Happy Feast " + Html.fromHtml(priest.getName());
					// Like call and text, WhatsApp uses the number held in getDob.
					Utils.shareToWhatsapp(context, priest.getDob(), msg);
				}

			});

		} else {
			timeView.setText(phone);
			timeView.setVisibility(View.VISIBLE);
			phoneBtn.setVisibility(View.INVISIBLE);
			whatsappBtn.setVisibility(View.INVISIBLE);
			smsBtn.setVisibility(View.INVISIBLE);

		}
		// A desc of Email means an address is present. Any other desc shows the email text
		// instead, because the desc text set just before is overwritten.
		if (priest.getDesc() != null && priest.getDesc().length() > 0) {
			emailView.setText(priest.getDesc());
			emailView.setVisibility(View.GONE);

			if (priest.getDesc().equalsIgnoreCase("Email")) {
				// The mail button is offered only for a well-formed address after trimming.
				if (Patterns.EMAIL_ADDRESS.matcher(priest.getEmail().trim()).matches()) {
					emailBtn.setVisibility(View.VISIBLE);

					emailBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.SendMail(priest);
							titleLbl.setTextColor(Color.parseColor("#E14508"));
						}

					});
					descView.setVisibility(View.GONE);

				} else
					emailBtn.setVisibility(View.INVISIBLE);

			} else {
				emailView.setText(priest.getEmail());
				emailView.setVisibility(View.VISIBLE);
				emailView.setTextColor(Color.BLACK);
			}

		} else
			descView.setVisibility(View.GONE);

		// Event types whose name contains death, in any letter case, show no contact buttons.
		if (AppConfig.homeEventModel.getName().toLowerCase().contains("death")) {
			emailBtn.setVisibility(View.GONE);

			smsBtn.setVisibility(View.GONE);
			whatsappBtn.setVisibility(View.GONE);
			phoneBtn.setVisibility(View.GONE);
		}
		titleLbl.setBackgroundColor(Color.TRANSPARENT);
		timeView.setBackgroundColor(Color.TRANSPARENT);
		descView.setBackgroundColor(Color.TRANSPARENT);

		// The description view is hidden for every row, whatever the branches above set.
		descView.setVisibility(View.GONE);

		return convertView;
	}
}
