/*
 * Backs an expandable list in which each group is a category row with a title and an optional
 * photo, and each child is a contact row with SMS, call, email and WhatsApp buttons. Every getter
 * reads filteredGroup, which starts as the same list as originalGroup. The search filter builds a
 * new list of matching categories from originalGroup, swaps it into filteredGroup and asks the
 * list to redraw. Button clicks hand the tapped PriestModel back to PriestListActivity, which
 * builds the dialer, SMS and mail intents, while WhatsApp goes through Utils with the app
 * signature.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class PriestAdapter extends BaseExpandableListAdapter implements Filterable {
    private PriestListActivity context;
    /**
     * filteredGroup is what every getter and view reads, and originalGroup is the full list the
     * filter always searches. Both point at the constructor's list until the first filter result
     * replaces filteredGroup.
     */
    private ArrayList<PriestCategoryModel> filteredGroup,originalGroup;
    /**
     * One filter instance serves every getFilter call, so successive queries go through the same
     * object.
     */
    private PriestAdapter.ItemFilter itemFilter = new PriestAdapter.ItemFilter();

    public PriestAdapter(PriestListActivity context, ArrayList<PriestCategoryModel> groupList) {
        this.context = context;
        this.filteredGroup = groupList;
        this.originalGroup = groupList ;
    }

    @Override
    public int getGroupCount() {
        return this.filteredGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the category's itemDetail entries; PriestListActivity gives each category
        // exactly one PriestModel, so each group expands to one row.
        return this.filteredGroup.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.filteredGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.filteredGroup.get(groupPosition).getItemDetail().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the filter drops categories, so they are
        // reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its contents are rebound below; a new one is inflated
        // with the parent's layout params but not attached.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_priest, parent, false);
        }

        PriestCategoryModel group = (PriestCategoryModel) getGroup(groupPosition);
        TextView tv = convertView.findViewById(R.id.listTitle);
        // fromHtml decodes markup and entities in the name and toString keeps only the plain text,
        // so "A &amp; B" shows as "A & B".
        tv.setText(Html.fromHtml(group.getName()).toString());

        ImageView profile = (ImageView) convertView
                .findViewById(R.id.iv_profile);
        ImageView profile_female = (ImageView) convertView
                .findViewById(R.id.iv_profile_female);

        if(!TextUtils.isEmpty(group.getPriest_photo())) {
            profile.setVisibility(View.VISIBLE);
            // Spaces in the photo URL are encoded, so ".../my photo.jpg" becomes
            // ".../my%20photo.jpg"; NO_CACHE makes Picasso skip its disk cache and load from the
            // network, and the default image shows until the download finishes.
            Picasso.with(this.context)
                    .load(group.getPriest_photo().replaceAll(" ","%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(profile);
        }
        else
        {
            // Without a photo the default image goes to the female image view, and the photo view
            // is hidden so a recycled row does not show the last person's photo.
            profile.setVisibility(View.GONE);
            profile_female.setImageResource(R.drawable.default_profile);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_priest, parent, false);
        }

        // This child is used only for the text and the button dimming; the click handlers below
        // look the child up again by position.
        final PriestModel child = (PriestModel) getChild(groupPosition, childPosition);

        ImageButton smsBtn = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton emailBtn = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = (ImageButton) convertView.findViewById(R.id.btnWhatsapp);

        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
        // The link movement method makes links inside the HTML profile tappable; an empty or null
        // profile renders as blank text.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(Html.fromHtml(!TextUtils.isEmpty(child.getProfile()) ? child.getProfile() : ""));

        // Buttons whose field is empty are dimmed to 20% opacity; they stay clickable, but each
        // handler below checks the same field and does nothing when it is empty.
        emailBtn.setAlpha(TextUtils.isEmpty(child.getEmail()) ? 0.2f : 1.0f);
        phoneBtn.setAlpha(TextUtils.isEmpty(child.getPhone()) ? 0.2f : 1.0f);
        smsBtn.setAlpha(TextUtils.isEmpty(child.getPhone()) ? 0.2f : 1.0f);
        btnWhatsapp.setAlpha(!TextUtils.isEmpty(child.getPhone()) ? 1f : 0.2f);

        // Listeners are replaced on every bind, so a recycled row never keeps the handler of the
        // position it showed before.
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((PriestModel) getChild(groupPosition, childPosition)).getPhone())) {
                    context.sendSMS((PriestModel) getChild(groupPosition, childPosition));
                }
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((PriestModel) getChild(groupPosition, childPosition)).getPhone())) {
                    context.makeCall((PriestModel) getChild(groupPosition, childPosition));
                }
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((PriestModel) getChild(groupPosition, childPosition)).getEmail())) {
                    context.SendMail((PriestModel) getChild(groupPosition, childPosition));
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((PriestModel) getChild(groupPosition, childPosition)).getPhone())) {
                    // WhatsApp receives the phone number and the app-wide signature text from
                    // AppController.
                    Utils.shareToWhatsapp(context, ((PriestModel) getChild(groupPosition, childPosition)).getPhone(),AppController.getInstance().getSignature());
                }
            }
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
    /**
     * Filter runs performFiltering on a background thread and publishResults on the UI thread, so
     * only publishResults touches filteredGroup and notifies the list.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test against each category's toString,
            // which is its name: the query "jo" keeps a category named "Fr. John" because "fr.
            // john" contains "jo".
            String filterString = constraint
                    .toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Searching originalGroup every time means deleting characters widens the result again
            // instead of narrowing an earlier result.
            List<PriestCategoryModel> list =originalGroup;

            int count = list.size();
            // The capacity is the full count, the most the result can hold.
            final ArrayList<PriestCategoryModel> nlist = new ArrayList<PriestCategoryModel>(
                    count);
            String filterableString;

            for (int i = 0; i < count; i++) {
                PriestCategoryModel category = list.get(i);
                filterableString = category.toString();
                if (filterableString.toLowerCase().contains(
                        filterString.toLowerCase())) {
                    nlist.add(category);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {
            // Swapping the reference leaves originalGroup intact; notifyDataSetChanged makes the
            // list read counts and views from the new list.
            filteredGroup = (ArrayList<PriestCategoryModel>) results.values;
            notifyDataSetChanged();
        }
    }

}
