/*
 * Builds one row per family directory member and narrows the rows by a search query. getView
 * inflates item_family_directory_member, shows the first name as HTML, the native parish and a
 * Picasso-loaded photo, and wires the call, SMS, mail and WhatsApp buttons back to
 * FamilyDirectoryActivity. The adapter holds two lists: originalList keeps every member it was
 * built with, and list is what getCount, getItem and getView read. ItemFilter matches against
 * originalList, and publishResults swaps list for the matches, so each search starts again from
 * the full set.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for displaying a filterable list of family directory members.
 */
class FamilyDirectoryMemberAdapter extends BaseAdapter implements Filterable {
	private ArrayList<FamilyDirectoryMember> list;
    private ArrayList<FamilyDirectoryMember> originalList;
	private FamilyDirectoryActivity mContext;

	private ItemFilter itemFilter = new ItemFilter();

	/**
	 * Both fields start as the same list object; only list is ever reassigned, and only by
	 * publishResults.
	 */
	public FamilyDirectoryMemberAdapter(FamilyDirectoryActivity mContext, ArrayList list) {
		this.mContext = mContext;
		this.list = list;
		this.originalList = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int idx) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final FamilyDirectoryMember familyDirectoryMember = list.get(position);

		View vi = mInflater.inflate(R.layout.item_family_directory_member, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView tvAddress = (TextView) vi.findViewById(R.id.tv_trade); // native parish

		ImageView btnNewSMSButton = (ImageView) vi.findViewById(R.id.smsBtn); // phone number
		ImageView btnCall = (ImageView) vi.findViewById(R.id.phoneBtn); // phone number

		ImageView btnMail = (ImageView) vi.findViewById(R.id.emailBtn);
		ImageView ivWhatsapp = (ImageView) vi.findViewById(R.id.btnWhatsapp);

		// Dim the buttons whose contact detail is missing
		btnMail.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_email()) ? .2f : 1.0f);
		// Phone-based buttons share one test, so call, SMS and WhatsApp are dimmed together when
		// pres_phone is empty.
		btnCall.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_phone()) ? .2f : 1.0f);
		btnNewSMSButton.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_phone()) ? .2f : 1.0f);
		ivWhatsapp.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_phone()) ? .2f : 1.0f);

		btnNewSMSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyDirectoryMember.getPres_phone())){
					mContext.sendSMS(familyDirectoryMember);
				}
			}
		});

		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyDirectoryMember.getPres_phone())){
					mContext.makeCall(familyDirectoryMember);
				}
			}
		});

		tvAddress.setText(familyDirectoryMember.getNative_parish());

		// Displaying the name as HTML
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// A null first name becomes an empty string before Html.fromHtml, so the title shows
			// blank.
			title.setText(Html.fromHtml(familyDirectoryMember.getFirst_name() == null ? "" : familyDirectoryMember.getFirst_name(), Html.FROM_HTML_MODE_LEGACY));
		} else {
			//noinspection deprecation
			title.setText(Html.fromHtml(familyDirectoryMember.getFirst_name() == null ? "" : familyDirectoryMember.getFirst_name()));
		}

		title.setMovementMethod(LinkMovementMethod.getInstance());

		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyDirectoryMember.getPres_email())){
					mContext.SendMail(familyDirectoryMember);
				}
			}
		});

		ivWhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(familyDirectoryMember.getPres_phone())){
					Utils.shareToWhatsapp(mContext, familyDirectoryMember.getPres_phone(), AppController.getInstance().getSignature());
				}
			}
		});

		ImageView imgIcon = (ImageView) vi.findViewById(R.id.iv_profile);

		if (TextUtils.isEmpty(familyDirectoryMember.getFamily_photo())) {
			Picasso.with(mContext).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(imgIcon);
		} else {
			String photo_url = familyDirectoryMember.getFamily_photo().replaceAll(" ", "%20");
			// Spaces are encoded, so a b.jpg becomes a%20b.jpg. NO_CACHE skips Picasso's disk
			// cache lookup, and the default image shows until the download finishes.
			Picasso.with(mContext).load(photo_url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(imgIcon);
		}

		return vi;
	}

	@Override
	public Filter getFilter() {
		return itemFilter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Runs on the Filter's worker thread. The query is lowercased, so Jo becomes jo and
			// matches a first name John or a parish Jordan.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			final List<FamilyDirectoryMember> list = originalList;
			int count = list.size();
			// Sized to the full count, which is the largest number of matches possible.
			final ArrayList<FamilyDirectoryMember> nlist = new ArrayList<>(count);
			FamilyDirectoryMember member;

			// Match on first name or native parish
			for (int i = 0; i < count; i++) {
				// An empty query matches every member with at least one non-null field. A member
				// whose first name and native parish are both null stays hidden even after the
				// search is cleared.
				member = list.get(i);
				// A member matches if the query appears in the first name or the native parish,
				// ignoring case. A missing field does not match.
				if (member.getFirst_name() != null && member.getFirst_name().toString().toLowerCase().contains(filterString.toLowerCase())
                        || member.getNative_parish() != null && member.getNative_parish().toString().toLowerCase().contains(filterString.toLowerCase())) {
					nlist.add(member);
				}
			}

			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the main thread. Replacing list rather than editing it leaves originalList
			// whole for the next query.
			list = (ArrayList<FamilyDirectoryMember>) results.values;
			notifyDataSetChanged();
		}
	}

}
