/*
 * Backs the ExpandableListView of ProvinceListActivity: each group is a ParishCategory shown by
 * its title, and each child is a Parish row drawn in one of four modes chosen by its flags: action
 * buttons, office header card, no-data placeholder or member card. The action buttons build a URL
 * from an AppConfig format, the username and the row's diocese id, and open a list screen with it.
 * Member icons hand the row to the activity's makeCall, sendSMS or SendMail, or to
 * Utils.shareToWhatsapp. ItemFilter always searches the full list kept in originalGroup and swaps
 * the shown list in publishResults.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Typed as the activity rather than Context because member rows call its makeCall, sendSMS and
     * SendMail.
     */
    private ProvinceListActivity context;
    /**
     * The list currently shown; each filter result replaces it.
     */
    private ArrayList<ParishCategory> group;
    /**
     * Put into every URL the action buttons build; the activity passes its email field here.
     */
    private String username;
    private ItemFilter itemFilter = new ItemFilter();
    /**
     * The full list as given to the constructor. The filter always searches this one, so clearing
     * the search text brings every group back.
     */
    private ArrayList<ParishCategory> originalGroup;

    public ProvinceListAdapter(ProvinceListActivity context, ArrayList<ParishCategory> group,String username) {
        this.context = context;
        this.group = group;
        // Both fields refer to the same list until the first filter result replaces group.
        this.originalGroup = group;
        this.username=username;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count includes the header, button and no-data rows the activity adds, not only
        // members.
        return group.get(groupPosition).getParish().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getParish().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The IDs are positions, and filtering changes which item sits at each position, so they are
     * not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParishCategory category;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when there is no recycled view; a recycled one is reused and rebound
            // below.
            convertView = infalInflater.inflate(R.layout.list_group_parish, parent,false);
        }

        category = (ParishCategory) getGroup(groupPosition);

        TextView txtListTitle = (TextView) convertView
                .findViewById(R.id.listTitle);

        // The title is the JSON key. Html.fromHtml decodes entities and drops tags, and toString
        // strips the styling, so "A &amp; B" shows as "A & B".
        txtListTitle.setText(Html.fromHtml(category.getTitle()).toString());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_child_province, parent,false);
        }

        // Final so the click listeners below can use it.
        final Parish parish= (Parish) getChild(groupPosition, childPosition);

        CardView cvHeader = (CardView) convertView.findViewById(R.id.cv_header);
        CardView cvChild = (CardView) convertView.findViewById(R.id.cv_child);
        LinearLayout llActions = (LinearLayout) convertView.findViewById(R.id.ll_actions);
        Button btnMembers = (Button) convertView.findViewById(R.id.btn_members);
        Button btnDepartedMembers = (Button) convertView.findViewById(R.id.btn_departed);
        Button btnCommunities = (Button) convertView.findViewById(R.id.btn_community);
        Button btnInstitutions = (Button) convertView.findViewById(R.id.btn_institutions);
        Button btnSeminarians = (Button) convertView.findViewById(R.id.btn_seminarians);

        // Listeners are set again on every bind, so the buttons of a recycled view use this row's
        // positions rather than those of the row it showed before. The row is looked up again at
        // click time from those positions.
        btnMembers.setOnClickListener(v -> {
                Intent intent = new Intent(context, PriestListActivity.class);
                Bundle bundle = new Bundle();
                // username and then the row's diocese id are passed as the format arguments, in
                // that order.
                String url= String.format(AppConfig.PRIEST_LIST,username,((Parish) getChild(groupPosition,childPosition)).getDiocese_id());
                bundle.putString("url",url);
                intent.putExtras(bundle);
                context.startActivity(intent);
        });

        btnDepartedMembers.setOnClickListener(v -> {
            Intent intent = new Intent(context, DepartedActivity.class);
            Bundle bundle = new Bundle();
            String url= String.format(AppConfig.DEPARTED,username,((Parish) getChild(groupPosition,childPosition)).getDiocese_id());
            bundle.putString("url",url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        btnCommunities.setOnClickListener(v -> {
            Intent intent = new Intent(context, ParishListActivity.class);
            Bundle bundle = new Bundle();
            // Communities and institutions both open ParishListActivity and differ only in the URL
            // format; members and seminarians likewise share PriestListActivity.
            String url= String.format(AppConfig.PARISH_LIST,username,((Parish) getChild(groupPosition,childPosition)).getDiocese_id());
            bundle.putString("url",url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        btnInstitutions.setOnClickListener(v -> {
                Intent intent = new Intent(context, ParishListActivity.class);
                Bundle bundle = new Bundle();
                String url= String.format(AppConfig.DIOCESE_INSTITUTIONS,username,((Parish) getChild(groupPosition,childPosition)).getDiocese_id());
                bundle.putString("url",url);
                intent.putExtras(bundle);
                context.startActivity(intent);
        });

        btnSeminarians.setOnClickListener(v -> {
            Intent intent = new Intent(context, PriestListActivity.class);
            Bundle bundle = new Bundle();
            String url= String.format(AppConfig.SEMINARIANS_LIST,username,((Parish) getChild(groupPosition,childPosition)).getDiocese_id());
            bundle.putString("url",url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        View vNoEntry = convertView.findViewById(R.id.view_no_entry);

        // Checked in this order, so a row with more than one flag set takes the first match. Each
        // branch sets all four views' visibility, because a recycled view may still show another
        // mode.
        if(parish.isMemberButton()){
            cvHeader.setVisibility(View.GONE);
            cvChild.setVisibility(View.GONE);
            llActions.setVisibility(View.VISIBLE);
            vNoEntry.setVisibility(View.GONE);
        }else if(parish.isHeader()){
            llActions.setVisibility(View.GONE);
            cvHeader.setVisibility(View.VISIBLE);
            cvChild.setVisibility(View.GONE);
            vNoEntry.setVisibility(View.GONE);

            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            TextView tvEmail = (TextView) convertView.findViewById(R.id.tv_email);
            TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            TextView tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            TextView tvWebsite = (TextView) convertView.findViewById(R.id.tv_website);

            // Each office field's whole row, the label's parent, is hidden when the value is
            // empty, so no blank line is shown.
            if (!TextUtils.isEmpty(parish.getAddress())) {
                ((View)tvAddress.getParent()).setVisibility(View.VISIBLE);
                tvAddress.setText(parish.getAddress());
            } else {
                ((View)tvAddress.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parish.getOff_email())) {
                ((View)tvEmail.getParent()).setVisibility(View.VISIBLE);
                tvEmail.setText(parish.getOff_email());
            } else {
                ((View)tvEmail.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parish.getOff_phone())) {
                ((View)tvPhone.getParent()).setVisibility(View.VISIBLE);
                tvPhone.setText(parish.getOff_phone());
            } else {
                ((View)tvPhone.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parish.getG_map())) {
                ((View)tvLocation.getParent()).setVisibility(View.VISIBLE);
                // The value is wrapped in an anchor, and LinkMovementMethod makes that link
                // respond to taps.
                tvLocation.setText(Html.fromHtml("<a href='" + parish.getG_map() + "'>Google Map</a>"));
                tvLocation.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((View)tvLocation.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(parish.getP_website())) {
                ((View)tvWebsite.getParent()).setVisibility(View.VISIBLE);
                tvWebsite.setText(Html.fromHtml("<a href='" + parish.getP_website() + "'>Website</a>"));
                tvWebsite.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ((View)tvWebsite.getParent()).setVisibility(View.GONE);
            }
        }else if(parish.isNo_data()){
            llActions.setVisibility(View.GONE);
            cvHeader.setVisibility(View.GONE);
            vNoEntry.setVisibility(View.VISIBLE);
            cvChild.setVisibility(View.GONE);
        }else {
            llActions.setVisibility(View.GONE);
            cvHeader.setVisibility(View.GONE);
            vNoEntry.setVisibility(View.GONE);
            cvChild.setVisibility(View.VISIBLE);
            ImageView ivUser = (ImageView) convertView.findViewById(R.id.iv_profile);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvDesignation = (TextView) convertView.findViewById(R.id.tv_designation);

            tv_name.setText(Html.fromHtml(parish.getPriest_name()));
            // A null designation becomes empty text, since Html.fromHtml is given a string.
            tvDesignation.setText(Html.fromHtml(parish.getDesignation()!=null?parish.getDesignation():""));

            if (!TextUtils.isEmpty(parish.getPriest_photo())) {
                ivUser.setVisibility(View.VISIBLE);
                // Spaces become %20 so a photo path such as "a b.jpg" loads as "a%20b.jpg"; the
                // default image shows until the download finishes.
                Picasso.with(context)
                        .load(parish.getPriest_photo().replaceAll(" ", "%20"))
                        .placeholder(R.drawable.default_profile)
                        .into(ivUser);
            }else{
                // Also replaces any photo left in a recycled view.
                ivUser.setImageResource( R.drawable.default_profile);
            }

            ImageView sms = (ImageView) convertView.findViewById(R.id.smsBtn);
            ImageView phone = (ImageView) convertView.findViewById(R.id.phoneBtn);
            ImageView ivEmail = (ImageView) convertView.findViewById(R.id.emailBtn);
            ImageView ivWhatsapp = (ImageView) convertView.findViewById(R.id.btnWhatsapp);

            // An icon with nothing to act on is dimmed to 0.2 alpha; the click handlers below
            // check the same field again, so a dimmed icon does nothing when tapped.
            ivEmail.setAlpha(TextUtils.isEmpty(parish.getEmail())?0.2f:1);

            phone.setAlpha(TextUtils.isEmpty(parish.getPhone())?0.2f:1);
            sms.setAlpha(TextUtils.isEmpty(parish.getPhone())?0.2f:1);
            ivWhatsapp.setAlpha(TextUtils.isEmpty(parish.getPhone())?0.2f:1);

            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getPhone()))
                        context.sendSMS(parish);
                }
            });

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getPhone()))
                        context.makeCall(parish);
                }
            });
            ivEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getEmail()))
                        context.SendMail(parish);
                }
            });

            ivWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(parish.getPhone()))
                        Utils.shareToWhatsapp(context, parish.getPhone(),AppController.getInstance().getSignature());
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True so that child rows respond to clicks.
        return true;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is reused for every search.
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence filterString) {

            // Lowercased so the match ignores case.
            final String filterStr = filterString.toString().toLowerCase();

            final FilterResults results = new Filter.FilterResults();
            // Always the full list, so each new text is matched against every group, not against
            // the previous result.
            final List<ParishCategory> list = originalGroup;

            final int count = list.size();
            final ArrayList<ParishCategory> filteredList = new ArrayList<ParishCategory>(count);

            ParishCategory category ;
            for (int i = 0; i < count; i++) {
                category = list.get(i);
                // Matches on the category's toString, so what counts as a hit depends on how
                // ParishCategory builds that string. Example: text "ab" matches a toString of
                // "xAByz" once both are lowercased, and empty text matches every group.
                if (category.toString().toLowerCase().contains(filterStr.toLowerCase())) {
                    filteredList.add(category);
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread; swapping the list and then notifying redraws the groups from
            // the filtered list.
            group = (ArrayList<ParishCategory>) results.values;
            notifyDataSetChanged();
        }

    }
}
