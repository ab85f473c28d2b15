/*
 * Binds Parish objects to rows with a name, location, priest photo and four contact icons, and
 * filters the rows by name. list holds the rows shown and originalList the full set; both start as
 * the list given to the constructor. ItemFilter builds a new list from originalList and swaps it
 * into list. Each contact icon calls ParishListActivity (SMS, call, mail) or Utils (WhatsApp), but
 * only when the parish has that contact.
 */
package com.norvodex.preshithacmi.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parishes (or institutions) with their location and contact buttons, searchable by name.
 */
public class ParishListAdapter extends BaseAdapter implements Filterable {
    /**
     * Typed as the activity because the contact clicks call its sendSMS, makeCall and SendMail.
     */
    private ParishListActivity mContext;
    /**
     * The rows shown now. getCount, getItem and getView all read it, so positions follow the
     * filtered order.
     */
    private ArrayList<Parish> list;
    /**
     * Never reassigned, so every filter starts from the full set.
     */
    private ArrayList<Parish> originalList;
    private ItemFilter itemFilter = new ItemFilter();

    public ParishListAdapter(ParishListActivity context, ArrayList<Parish> list) {
        this.mContext = context;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is fully refilled below, click listeners included, so no data or clicks
        // from an earlier parish remain.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_staf, viewGroup, false);
        }
        final Parish parish = list.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(parish.getParish_name()));
        ((TextView) view.findViewById(R.id.tv_degisnation)).setText(parish.getLocation());

        ImageView ivProfile = (ImageView) view.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(parish.getPriest_photo())) {
            // Spaces in the photo URL become %20 before loading, and the placeholder shows while
            // the photo loads.
            Picasso.with(mContext).load(parish.getPriest_photo().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            ivProfile.setImageResource(R.drawable.default_profile);
        }

        ImageView sms = (ImageView) view.findViewById(R.id.smsBtn);
        ImageView phone = (ImageView) view.findViewById(R.id.phoneBtn);
        ImageView mail = (ImageView) view.findViewById(R.id.emailBtn);
        ImageView whatsapp = (ImageView) view.findViewById(R.id.btnWhatsapp);

        // A missing contact dims the icon, and its click does nothing.
        mail.setAlpha(TextUtils.isEmpty(parish.getEmail()) ? 0.2f : 1f);
        // Call, SMS and WhatsApp all depend on the phone number.
        phone.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);
        sms.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);
        whatsapp.setAlpha(TextUtils.isEmpty(parish.getPhone()) ? 0.2f : 1f);

        sms.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(parish.getPhone()))
                mContext.sendSMS(parish.getPhone());
        });
        phone.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(parish.getPhone()))
                mContext.makeCall(parish.getPhone());
        });
        mail.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(parish.getEmail()))
                mContext.SendMail(parish.getEmail(), " ");
        });
        whatsapp.setOnClickListener(v -> {
            // Opens WhatsApp for the parish phone with the app's signature text.
            if (!TextUtils.isEmpty(parish.getPhone()))
                Utils.shareToWhatsapp(mContext, parish.getPhone(), AppController.getInstance().getSignature());
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so list
     * is swapped only on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring test on the name, always over the full list.
            String filterString = constraint.toString().toLowerCase();
            // An empty constraint matches every name, since every string contains the empty
            // string.
            List<Parish> all = originalList;
            // The capacity is the full size, the most that a filter can keep.
            ArrayList<Parish> nlist = new ArrayList<>(all.size());
            for (Parish parish : all) {
                if (parish.getParish_name().toLowerCase().contains(filterString)) {
                    nlist.add(parish);
                }
            }
            FilterResults results = new FilterResults();
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter's new list, leaving originalList intact.
            list = (ArrayList<Parish>) results.values;
            notifyDataSetChanged();
        }
    }
}
