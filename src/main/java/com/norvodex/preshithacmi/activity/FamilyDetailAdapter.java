/*
 * Builds one list row per family group member: the title as HTML with tappable links, a profile
 * photo loaded by Picasso, and four contact buttons. Each getView call inflates a new row from
 * listitemforfamilygroup and binds it to the member at that position. Call, SMS and mail taps go
 * back to the owning FamilyGroupDetailPage, while WhatsApp taps go straight to
 * Utils.shareToWhatsapp with the app signature. A button whose phone number or email is empty is
 * drawn at 20% opacity, and tapping it does nothing.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

class FamilyDetailAdapter extends BaseAdapter {
	ArrayList<FamilyDetailModel> members;
	FamilyGroupDetailPage mContext;

	/**
	 * The list is stored by reference, and getCount and getView read it directly, so it must not
	 * be null.
	 */
	public FamilyDetailAdapter(FamilyGroupDetailPage mContext, ArrayList members) {
		this.mContext = mContext;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int idx) {
		// Every row reports id 0, so the adapter offers no per-member ids.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Final so that each click listener below captures the member of this row.
		final FamilyDetailModel familyModel = members.get(position);

		View vi = mInflater.inflate(R.layout.listitemforfamilygroup, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		ImageView btnNewSMSButton = (ImageView) vi.findViewById(R.id.smsBtn); // phone number
		ImageView btnCall = (ImageView) vi.findViewById(R.id.phoneBtn); // phone number

		ImageView btnMail = (ImageView) vi.findViewById(R.id.emailBtn);
		ImageView ivWhatsapp = (ImageView) vi.findViewById(R.id.btnWhatsapp);

		// Dim the buttons whose contact detail is missing
		btnMail.setAlpha(TextUtils.isEmpty(familyModel.getEmail()) ? .2f : 1.0f);
		btnCall.setAlpha(TextUtils.isEmpty(familyModel.getMobile()) ? .2f : 1.0f);
		btnNewSMSButton.setAlpha(TextUtils.isEmpty(familyModel.getMobile()) ? .2f : 1.0f);
		ivWhatsapp.setAlpha(TextUtils.isEmpty(familyModel.getMobile()) ? .2f : 1.0f);

		// Each listener repeats the emptiness test used for the alpha, so a dimmed button ignores
		// taps.
		btnNewSMSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyModel.getMobile())){
					mContext.sendSMS(familyModel);
				}
			}
		});

		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyModel.getMobile())){
					mContext.makeCall(familyModel);
				}
			}
		});

		// Displaying the title as HTML
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			title.setText(Html.fromHtml(familyModel.getTitle(), Html.FROM_HTML_MODE_LEGACY));
		} else {
			//noinspection deprecation
			title.setText(Html.fromHtml(familyModel.getTitle()));
		}

		// LinkMovementMethod lets links inside the HTML title respond to taps.
		title.setMovementMethod(LinkMovementMethod.getInstance());

		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyModel.getEmail())){
					mContext.SendMail(familyModel);
				}
			}
		});

		ivWhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyModel.getMobile())){
					Utils.shareToWhatsapp(mContext, familyModel.getMobile(), AppController.getInstance().getSignature());
				}
			}
		});

		ImageView imgIcon = (ImageView) vi.findViewById(R.id.iv_profile);

		if (TextUtils.isEmpty(familyModel.getPhotoUrl())) {
			Picasso.with(mContext).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(imgIcon);
		} else {
			// Only spaces are percent-encoded; for example, my photo.jpg becomes my%20photo.jpg.
			String photo_url = familyModel.getPhotoUrl().replaceAll(" ", "%20");
			// NO_CACHE makes Picasso skip its disk cache lookup, so a photo replaced at the same
			// URL is fetched again; the default image shows until it arrives.
			Picasso.with(mContext).load(photo_url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(imgIcon);
		}

		return vi;
	}

}
