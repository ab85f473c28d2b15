/*
 * Backs an expandable list in which each ReligiousCategory is a group, titled by its toString,
 * whose children are its Religious entries with a photo and SMS, call, mail and WhatsApp buttons.
 * Two list references are kept: originalGroup is the full list given to the constructor, and group
 * is what the list currently shows. ItemFilter builds a new list from originalGroup on every query
 * and publishResults swaps it into group, so a later broader query can bring entries back.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
 * Homes of the congregation as groups, each listing the religious living there with contact
 * buttons; the search matches the home names.
 */
public class CongregationListAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Typed as CongregationListActivity rather than a plain Context because the child buttons call
     * its sendSMS, makeCall and SendMail.
     */
    private CongregationListActivity context;
    private ArrayList<ReligiousCategory> group;
    private ArrayList<ReligiousCategory> originalGroup;
    private ItemFilter itemFilter = new ItemFilter();

    public CongregationListAdapter(CongregationListActivity context, ArrayList<ReligiousCategory> group) {
        this.context = context;
        this.group = group;
        // Both references start at the same list. Only group is ever replaced, so originalGroup
        // keeps every home for the filter.
        this.originalGroup = group;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each home's getReligious list must be non-null, because the counts and lookups read it
        // without a guard.
        return group.get(groupPosition).getReligious().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getReligious().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and filtering changes which home sits at each position.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_parish, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.listTitle);
        // Converting the HTML to a Spanned and back to a String keeps only the text, so markup and
        // entities in the home name are resolved. For example, "Home &amp; Hostel" shows as "Home
        // & Hostel".
        title.setText(Html.fromHtml(getGroup(groupPosition).toString()).toString());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_staf, parent, false);
        }
        final Religious religious = (Religious) getChild(groupPosition, childPosition);

        TextView name = (TextView) convertView.findViewById(R.id.title);
        TextView designation = (TextView) convertView.findViewById(R.id.tv_degisnation);
        name.setText(Html.fromHtml(religious.getM_name()));
        designation.setText(Html.fromHtml(religious.getM_desig() != null ? religious.getM_desig() : ""));

        ImageView ivProfile = (ImageView) convertView.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(religious.getC_photo())) {
            Picasso.with(context).load(religious.getC_photo().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            // Set explicitly because a recycled row arrives with the previous person's photo.
            // Without this, a member with no photo would show someone else's.
            ivProfile.setImageResource(R.drawable.default_profile);
        }

        ImageView sms = (ImageView) convertView.findViewById(R.id.smsBtn);
        ImageView phone = (ImageView) convertView.findViewById(R.id.phoneBtn);
        ImageView mail = (ImageView) convertView.findViewById(R.id.emailBtn);
        ImageView whatsapp = (ImageView) convertView.findViewById(R.id.btnWhatsapp);

        // A missing contact dims the icon, and its click does nothing.
        mail.setAlpha(TextUtils.isEmpty(religious.getM_email()) ? 0.2f : 1f);
        // Alpha is set on every bind, not only when dimming, since a recycled view may still carry
        // 0.2 from an earlier row. The SMS, call and WhatsApp icons all depend on the phone, so
        // one empty phone dims three icons.
        phone.setAlpha(TextUtils.isEmpty(religious.getM_phone()) ? 0.2f : 1f);
        sms.setAlpha(TextUtils.isEmpty(religious.getM_phone()) ? 0.2f : 1f);
        whatsapp.setAlpha(TextUtils.isEmpty(religious.getM_phone()) ? 0.2f : 1f);

        // Listeners are replaced on every bind so that each captures this row's Religious. The
        // check at click time mirrors the dimming above.
        sms.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(religious.getM_phone()))
                context.sendSMS(religious);
        });
        phone.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(religious.getM_phone()))
                context.makeCall(religious);
        });
        mail.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(religious.getM_email()))
                context.SendMail(religious);
        });
        whatsapp.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(religious.getM_phone()))
                Utils.shareToWhatsapp(context, religious.getM_phone(), AppController.getInstance().getSignature());
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring test on the home name (ReligiousCategory.toString()),
            // always over the full list.
            String filterString = constraint.toString().toLowerCase();
            List<ReligiousCategory> list = originalGroup;
            ArrayList<ReligiousCategory> nlist = new ArrayList<>(list.size());
            for (ReligiousCategory category : list) {
                // An empty query matches every home and so restores the full list. Lowercasing
                // both sides lets "mary" match "St. Mary Convent".
                if (category.toString().toLowerCase().contains(filterString)) {
                    nlist.add(category);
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
            // performFiltering runs off the UI thread and this method runs on it, so the shown
            // list is swapped only here. The adapter's index-based lookups then read the filtered
            // list.
            group = (ArrayList<ReligiousCategory>) results.values;
            notifyDataSetChanged();
        }
    }
}
