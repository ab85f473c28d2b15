/*
 * Feeds an expandable list in which each group is a PriestCategoryModel and its children come from
 * getItemDetail. The caller's list is kept as originalGroup, and filteredGroup is what the list
 * shows. ItemFilter builds a new list from originalGroup and swaps it in before redrawing. Group
 * rows show the plain-text title and a Picasso-loaded photo, and child rows show the profile HTML
 * with tappable links, the diocese and an obituary whose block hides when empty.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable expandable list adapter showing {@link PriestCategoryModel} groups
 * with their {@link PriestModel} details.
 */
public class DepartedAdapter extends BaseExpandableListAdapter implements Filterable {

    private ItemFilter itemFilter = new ItemFilter();
    private Activity context;
    /**
     * Both start as the caller's list itself, not a copy; filtering only replaces filteredGroup,
     * so clearing the search restores every group.
     */
    private ArrayList<PriestCategoryModel> filteredGroup, originalGroup;

    public DepartedAdapter(Activity context, ArrayList<PriestCategoryModel> filteredGroup) {
        this.context = context;
        this.filteredGroup = filteredGroup;
        this.originalGroup = filteredGroup;
    }


    @Override
    public int getGroupCount() {
        // Counts and lookups all use filteredGroup, so positions refer to the filtered list.
        return filteredGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return filteredGroup.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filteredGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return filteredGroup.get(groupPosition).getItemDetail().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which change after filtering, matching hasStableIds returning
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Set the header view
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_priest, parent, false);
        }
        PriestCategoryModel group = (PriestCategoryModel) getGroup(groupPosition);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.listTitle);
        // fromHtml turns "<br />" into a line break and toString drops the other markup, so "X<br
        // />b to e" shows X with "b to e" on the next line.
        tvTitle.setText(Html.fromHtml(group.getName()).toString());
        ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_profile);
        ImageView ivPhoto1 = (ImageView) convertView.findViewById(R.id.iv_profile_female);

        // Views are reused, so ivPhoto is hidden when there is no photo.
        if (!TextUtils.isEmpty(group.getPriest_photo())) {
            ivPhoto.setVisibility(View.VISIBLE);
            // Spaces in the photo URL become %20, NO_CACHE skips the disk cache so the photo is
            // fetched from the network on each bind, and the placeholder shows while it loads.
            Picasso.with(context)
                    .load(group.getPriest_photo().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(ivPhoto);
        } else {
            ivPhoto.setVisibility(View.GONE);
            ivPhoto1.setImageResource(R.drawable.default_profile);
        }

        return convertView;
    }

    /**
     * Set the child view
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_departed, parent, false);
        }
        PriestModel priest = (PriestModel) getChild(groupPosition, childPosition);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvDiocese = (TextView) convertView.findViewById(R.id.tv_diocese_name);
        TextView tvObituary = (TextView) convertView.findViewById(R.id.tv_obituary);
        // LinkMovementMethod makes links in the profile HTML tappable.
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
        // A null or empty profile shows as empty text.
        tvName.setText(Html.fromHtml(!TextUtils.isEmpty(priest.getProfile()) ? priest.getProfile() : ""));
        tvDiocese.setText(priest.getDiocese_name());
        tvObituary.setText(!TextUtils.isEmpty(priest.getObituary()) ? Html.fromHtml(priest.getObituary()) : "");
        ((LinearLayout) tvObituary.getParent()).setVisibility(TextUtils.isEmpty(priest.getObituary()) ? View.GONE : View.VISIBLE);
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
            // keeps the groups whose text contains the filter, ignoring case
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each pass starts from the full list, not the previous result, so deleting characters
            // widens the matches again; an empty query is contained in every string and keeps all
            // groups.
            final List<PriestCategoryModel> list = originalGroup;
            int count = list.size();
            final ArrayList<PriestCategoryModel> nlist = new ArrayList<>(count);
            PriestCategoryModel category = null;
            for (int i = 0; i < count; i++) {
                category = list.get(i);
                if (category.toString().toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(category);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after filtering and replaces the shown list before the
            // redraw.
            filteredGroup = (ArrayList<PriestCategoryModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
