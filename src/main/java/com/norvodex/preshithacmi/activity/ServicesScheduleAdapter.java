/*
 * Feeds an ExpandableListView from a list of service categories built elsewhere. Each group row
 * shows a category's title and its from–to time. The child rows come straight from that category's
 * members_details. A child whose members is null is drawn as the closing notes row. Any other
 * child is drawn as a member with a photo and call, SMS and email buttons, which call back into
 * the owning ServicesAndScheduleActivity. The adapter keeps the caller's list itself, so changes
 * to that list appear once the view is redrawn.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

/**
 * Adapter for the expandable list of one day's services, one group per service with its time and
 * one child per member, then a closing child with the non-members, remarks and notes.
 */
public class ServicesScheduleAdapter extends BaseExpandableListAdapter {
    /**
     * Typed as the activity rather than a plain Context, because the child buttons call its
     * makeCall, sendSMS and SendMail.
     */
    private ServicesAndScheduleActivity context;
    private ArrayList<ServicesScheduleCategoryModel> group;

    public ServicesScheduleAdapter(ServicesAndScheduleActivity context,
                                   ArrayList<ServicesScheduleCategoryModel> list) {
        this.context = context;
        this.group = list;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every category needs a non-null members_details. The count includes the closing notes
        // row, since that row is stored in the same list.
        return group.get(groupPosition).getMembers_details().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getMembers_details().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them staying the same across data changes.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows always use the same layout with nothing hidden, so reusing convertView is
        // enough.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_services_schedule, parent, false);
        }
        ServicesScheduleCategoryModel category = (ServicesScheduleCategoryModel) getGroup(groupPosition);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView txtTime = (TextView) convertView.findViewById(R.id.tv_time);
        txtTitle.setText(category.getTitle());
        // "09:00" and "10:00" give "09:00 - 10:00". A null date shows as the text "null" through
        // string concatenation.
        txtTime.setText(category.getDt_from() + " - " + category.getDt_to());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ServicesScheduleModel model = (ServicesScheduleModel) getChild(groupPosition, childPosition);
        // A child row is inflated fresh on every call and convertView is ignored. Each row kind
        // hides a different section of the same layout, so no hidden section can carry over from a
        // row of the other kind.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_services_schedule_child, parent, false);

        // The closing row has no member name; it shows the non-members, remarks and notes instead.
        if (model.getMembers() == null) {
            convertView.findViewById(R.id.ll_member).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_nonmembers)).setText(model.getNonmembers());
            ((TextView) convertView.findViewById(R.id.tv_remarks)).setText(model.getRemarks());
            ((TextView) convertView.findViewById(R.id.tv_notes)).setText(model.getNotes());
            return convertView;
        }
        // A member row hides the notes block that the closing row uses.
        convertView.findViewById(R.id.ll_notes).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_members)).setText(model.getMembers());
        ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(model.getMembersphoto())) {
            // Spaces in the URL become %20 before loading, so "my photo.jpg" loads as
            // "my%20photo.jpg". The placeholder shows while the image loads or if loading fails.
            Picasso.with(context).load(model.getMembersphoto().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile).into(ivPhoto);
        } else {
            // With no photo URL, the default image is set directly without going through Picasso.
            ivPhoto.setImageResource(R.drawable.default_profile);
        }

        View phoneBtn = convertView.findViewById(R.id.phoneBtn);
        View smsBtn = convertView.findViewById(R.id.smsBtn);
        View emailBtn = convertView.findViewById(R.id.emailBtn);
        // 0.2 alpha dims a button whose phone or email is empty. The phone and SMS listeners below
        // check the same condition, so a dimmed phone or SMS button does nothing when tapped.
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getMembersphone()) ? .2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getMembersphone()) ? .2f : 1f);
        emailBtn.setAlpha(TextUtils.isEmpty(model.getMembersemail()) ? .2f : 1f);
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getMembersphone()))
                    context.makeCall(model);
            }
        });
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getMembersphone()))
                    context.sendSMS(model);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the phone and SMS taps, this one has no emptiness check and always passes
                // the model on.
                context.SendMail(model);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
