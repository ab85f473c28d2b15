/*
 * Shows a list of SEvents in an ExpandableListView, one group per event. Each group is headed by
 * the event's bold title and expands into one detail row with its date, time and description.
 * Group and child rows read the same event at the group's position, so the list size sets the
 * group count. Rows are inflated without a parent when no recycled view is given, and their fields
 * are set again on each bind.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

/**
 * Every event is a group, and each group shows its own event as its single child row.
 */
public class SEventsListAdapter extends BaseExpandableListAdapter {
    private ArrayList<SEvents> events;
    private Context context;

    public SEventsListAdapter(Context context, ArrayList<SEvents> events) {
        this.context = context;
        this.events = events;

    }

    /**
     * Ignores childPosition and returns the event of the group, which is its only child.
     */
    @Override
    public Object getChild(int eventPosition, int childPosition) {
        return this.events.get(eventPosition);
    }

    @Override
    public long getChildId(int eventPosition, int childPosition) {
        // With one child per group, the list view only asks for child 0, so this returns 0.
        return childPosition;
    }

    @Override
    public View getChildView(int eventPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SEvents event = (SEvents) getChild(eventPosition,childPosition);
        if(convertView== null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the list view's layout params are not applied to the
            // new row.
            convertView = inflater.inflate(R.layout.sevent_item,null);
        }
        TextView eventTime = (TextView)convertView.findViewById(R.id.eventTime);
        TextView eventDate = (TextView)convertView.findViewById(R.id.eventDate);
        TextView eventDesc = (TextView)convertView.findViewById(R.id.eventDesc);
        eventDate.setText(event.getDate());
        eventTime.setText(event.getTime());
        eventDesc.setText(event.getDesc());
        return convertView;
    }

    @Override
    public int getChildrenCount(int eventPosition) {
        // One detail row: the group's own event.
        return 1;
    }

    @Override
    public Object getGroup(int eventPosition) {
        // Returns the title string rather than the event; getGroupView casts it back to String.
        return this.events.get(eventPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this.events.size();
    }

    @Override
    public long getGroupId(int eventPosition) {
        return eventPosition;
    }

    @Override
    public View getGroupView(int eventPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupText = (String)getGroup(eventPosition);
        // The title comes from the event itself, so it matches groupText.
        SEvents event = (SEvents) getChild(eventPosition,0);
        if(convertView== null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sevent_group,null);
        }
        TextView eventTitle = (TextView)convertView.findViewById(R.id.eventTitle);
        // Bold is applied again on every bind because a recycled view may come from any group.
        eventTitle.setTypeface(null,Typeface.BOLD);
        eventTitle.setText(event.getTitle());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int eventPosition, int childPosition) {
        return true;
    }
}
