/*
 * Feeds an expandable list in which each group is a MyEvent showing its name. Each child is one of
 * the event's MyEventDetails, with date, remarks, seat count, documents and a register button. The
 * button opens EventPriestRegistrationActivity for the group's event, and the request code lets
 * the hosting EventsRegitrationActivity reload afterwards. The login string decides whether the
 * button is shown.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import java.util.ArrayList;

public class EventsRegistrationAdapter extends BaseExpandableListAdapter {

    private EventsRegitrationActivity context;
    private String login, password;
    private ArrayList<MyEvent> events;

    public EventsRegistrationAdapter(EventsRegitrationActivity context,
                                     ArrayList<MyEvent> events, String login) {
        super();
        this.context = context;
        this.events = events;
        this.login = login;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come from the event's own detail list; the events screen builds exactly one per
        // event.
        return events.get(groupPosition).getEventDetails()
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final MyEventDetails eventDetails = (MyEventDetails) getChild(
                groupPosition, childPosition);
        final MyEvent myEvent = (MyEvent) getGroup(groupPosition);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Child rows are inflated fresh on each call rather than reusing convertView.
        convertView = inflater.inflate(R.layout.list_item_event, null);

        final NonScrollListView lvDocuments = convertView.findViewById(R.id.lv_documents);

        // The documents list gets an adapter only when the event has at least one document;
        // otherwise it is left without one.
        if (((MyEvent) getGroup(groupPosition)).getDocs() != null && ((MyEvent) getGroup(groupPosition)).getDocs().size() > 0)
            lvDocuments.setAdapter(new EventDocumentsAdapter(context, ((MyEvent) getGroup(groupPosition)).getDocs()));

        TextView tvDate = (TextView) convertView
                .findViewById(R.id.tv_date);
        TextView tvDescription = (TextView) convertView
                .findViewById(R.id.tv_note);
        TextView tvAvlSeat = (TextView) convertView
                .findViewById(R.id.tv_avl_seat);
        tvDate.setText(eventDetails.getLast_reg_date());
        tvDescription.setText(eventDetails.getRemarks() != null ? Html
                .fromHtml(eventDetails.getRemarks()) : "");
        // The seat count comes from the group, so every child of an event shows the same figure.
        tvAvlSeat.setText(myEvent.getAvl_seat());
        Button button = (Button) convertView.findViewById(R.id.btn_register);
        // The register card is shown only for logins starting with "R" or "P". The button's parent
        // must be a CardView for this cast.
        if (login.startsWith("R") || login.startsWith("P")) {
            ((CardView) button.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((CardView) button.getParent()).setVisibility(View.GONE);
        }
        // The event is looked up again by group position when the button is clicked.
        button.setOnClickListener(v -> {
            MyEvent mEvent = (MyEvent) getGroup(groupPosition);

            // An empty seat count is treated as no limit. Otherwise registration opens only for a
            // positive number, so "0" shows the no-seats toast.
            if (TextUtils.isEmpty(mEvent.getAvl_seat()) || Integer.parseInt(mEvent.getAvl_seat()) > 0) {
                Intent memberList = new Intent(context, EventPriestRegistrationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("event", mEvent);
                memberList.putExtras(bundle);
                // Started for a result with UPDATE_EVENT_MEMBER so the events screen refreshes
                // when the registration screen closes.
                context.startActivityForResult(memberList, AppConfig.RequestCode.UPDATE_EVENT_MEMBER);
            } else {
                Toast.makeText(context, "Sorry! No seats available", Toast.LENGTH_LONG).show();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return events.get(groupPosition).getEventDetails()
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return events.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return events.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        MyEvent myEvent = (MyEvent) getGroup(groupPosition);
        // Group rows reuse convertView, so the title and its bold style are reapplied on every
        // call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.listTitle);
        tvTitle.setTypeface(null, Typeface.BOLD);
        String s = myEvent.getSub_cat_name();
        // Names may contain HTML markup, which fromHtml renders; a null name shows empty text.
        tvTitle.setText(s != null ? Html.fromHtml(s) : "");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay the same when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
