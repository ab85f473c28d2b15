/*
 * Adapter that shows the title of each FamilyModel in its own row for ActivityFamilyGroup's list.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

class FamilyAdapter extends BaseAdapter {

    ActivityFamilyGroup mContext;
    /**
     * The caller's list is kept by reference rather than copied.
     */
    ArrayList<FamilyModel> members;

    public FamilyAdapter(ActivityFamilyGroup mContext,
                         ArrayList<FamilyModel> members) {
        super();
        this.mContext = mContext;
        this.members = members;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FamilyModel familymember = members.get(position);

        // A new row is inflated on each call; convertView is not reused.
        convertView = inflater.inflate(R.layout.familygrouplist, null);
        TextView txt = (TextView) convertView.findViewById(R.id.tv_member);
        txt.setText(familymember.getTitle());

        return convertView;
    }

}
