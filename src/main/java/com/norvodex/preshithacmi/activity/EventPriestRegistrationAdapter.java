/*
 * Binds each Member to a row with a name and an attendance checkbox, and writes checkbox changes
 * straight into the shared Member objects. The activity reads those flags back through
 * getMemberIds and isUnchecked when it submits.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class EventPriestRegistrationAdapter extends BaseAdapter {

    private EventPriestRegistrationActivity mContext;
    private ArrayList<Member> members;

    /**
     * The list is stored by reference, not copied, so it is the same list the activity indexes for
     * parish and diocese ids.
     */
    public EventPriestRegistrationAdapter(EventPriestRegistrationActivity context, ArrayList members) {
        mContext = context;
        this.members = members;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Member member = members.get(position);
        // A new row is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(R.layout.item_member_attendance, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        CheckBox cbAttendance = (CheckBox) convertView.findViewById(R.id.cb_attendance);
        tvName.setText(member.getName());

        // Clearing the listener first keeps setChecked from firing a listener while the saved
        // state is being restored.
        cbAttendance.setOnCheckedChangeListener(null);
        cbAttendance.setChecked(member.isChecked());
        cbAttendance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                members.get(position).setChecked(isChecked);
            }
        });
        return convertView;
    }

    /**
     * Returns the user ids of ticked members, each followed by a comma, e.g. "4,9,"; returns ""
     * when none are ticked.
     */
    public String getMemberIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).isChecked())
                stringBuilder.append(members.get(i).getUser_id()).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * True as soon as one member is unticked; false when all are ticked or the list is empty.
     */
    public boolean isUnchecked()
    {
        for (int i = 0; i < members.size(); i++) {
            if(!members.get(i).isChecked())
                return true;
        }
        return false;
    }
}
