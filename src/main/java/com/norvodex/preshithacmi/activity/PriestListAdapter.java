/*
 * Backs an expandable list built from PriestList groups: each group row shows its name in bold,
 * and each child row shows one Priest's HTML name, its getDob text and its description. Children
 * alternate white and light grey backgrounds by their position within the group. A description
 * equal to "Email" goes to a separate blue view instead of the normal description view.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class PriestListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference; the adapter reads group names and children straight from it on every
     * call.
     */
    private ArrayList<PriestList> priestLists;

    public PriestListAdapter(Context context, ArrayList<PriestList> priestLists) {
        this.context = context;
        this.priestLists = priestLists;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.priestLists.get(groupPosition).getPriestDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Priest priest = (Priest) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when no recycled view is offered; all fields below are
            // rebound either way.
            convertView = layoutInflater.inflate(R.layout.list_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        // The name is rendered as HTML, and its links are made tappable.
        title.setText(Html.fromHtml(priest.getName()));
        title.setMovementMethod(LinkMovementMethod.getInstance());

        TextView time = (TextView) convertView.findViewById(R.id.time);
        time.setText(priest.getDob());
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (priest.getDob().length() > 0) {

                }
            }
        });
        TextView descEvent = (TextView) convertView.findViewById(R.id.descEvent);
        TextView email = (TextView) convertView.findViewById(R.id.email);

        if (priest.getDesc() != null && priest.getDesc().length() > 0) {
            descEvent.setText(priest.getDesc());
            descEvent.setVisibility(View.VISIBLE);

            // A description of "Email" in any case goes to the email view in blue and hides the
            // description view; any other text goes to the description view in black and hides the
            // email view.
            if (priest.getDesc().equalsIgnoreCase("Email")) {
                email.setTextColor(Color.BLUE);
                email.setText(priest.getDesc());
                email.setVisibility(View.VISIBLE);
                descEvent.setVisibility(View.GONE);
            } else {
                descEvent.setText(priest.getDesc());
                descEvent.setVisibility(View.VISIBLE);
                descEvent.setTextColor(Color.BLACK);
                email.setVisibility(View.GONE);
            }
        } else
            descEvent.setVisibility(View.GONE);
        // The text backgrounds are cleared so the row's stripe colour set below shows through.
        title.setBackgroundColor(Color.TRANSPARENT);
        time.setBackgroundColor(Color.TRANSPARENT);
        descEvent.setBackgroundColor(Color.TRANSPARENT);
        // Positions restart at 0 in each group, so child 0 is white, child 1 light grey and child
        // 2 white again.
        if (childPosition % 2 != 0) {
            convertView.setBackgroundColor(Color.parseColor("#F1F1F1"));

        } else
            convertView.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.priestLists.get(groupPosition).getPriestDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just the name string, which getGroupView casts back.
        return this.priestLists.get(groupPosition).getPriestName();
    }

    @Override
    public int getGroupCount() {
        return this.priestLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        listTitleTextView.setTypeface(null, Typeface.BOLD);
        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
