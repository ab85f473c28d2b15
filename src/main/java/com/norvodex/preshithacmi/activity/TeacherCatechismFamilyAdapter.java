/*
 * Binds TeacherClass items to rows showing class, division and medium, and each row carries three
 * tappable labels. Each label opens a different screen (roll, downloads or lessons) and passes the
 * row's TeacherClass in a Bundle under "extra_object", the key the roll and lesson activities read
 * back in onCreate. The hosting activity is used both to get the inflater and to launch those
 * intents.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

class TeacherCatechismFamilyAdapter extends BaseAdapter {
    /**
     * Held by reference as the activity gave it; getCount and getView index into it directly, so
     * it must not be null.
     */
    ArrayList<TeacherClass> classes;
    TeacherCatechismFamilyActivity mContext;

    public TeacherCatechismFamilyAdapter(TeacherCatechismFamilyActivity mContext, ArrayList<TeacherClass> array) {
        super();

        this.classes = array;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot use item ids to tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TeacherClass teacherClass=classes.get(position);


        // A fresh row is inflated on every call and the recycled view in arg1 is ignored, so click
        // listeners are attached to new views each time.
        View row = inflater.inflate(R.layout.item_teacher_catechism, null);

        TextView tvClass=(TextView)row.findViewById(R.id.tv_class);
        TextView tvDivision=(TextView)row.findViewById(R.id.tv_division);
        TextView tvMedium=(TextView)row.findViewById(R.id.tv_medium);
        TextView tvRoll=(TextView)row.findViewById(R.id.tv_roll);
        TextView tvDownload=(TextView)row.findViewById(R.id.tv_download);
        TextView tvLession=(TextView)row.findViewById(R.id.tv_lession);

        // Division shows getSection and medium shows getLang; these are the same values the roll
        // and lesson screens later put into their request URLs.
        tvClass.setText(teacherClass.getTeacherClass());
        tvDivision.setText(teacherClass.getSection());
        tvMedium.setText(teacherClass.getLang());

        tvRoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, TeacherCatechismRollActivity.class);
                Bundle b=new Bundle();
                // The item is looked up again by the captured position when the label is tapped,
                // and it must be Parcelable for putParcelable to accept it.
                b.putParcelable("extra_object",classes.get(position));
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, TeacherCatechismDownloadsActivity.class);
                Bundle b=new Bundle();
                b.putParcelable("extra_object",classes.get(position));
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });

        tvLession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, TeacherCatechismLessionActivity.class);
                Bundle b=new Bundle();
                b.putParcelable("extra_object",classes.get(position));
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });
        return row;
    }

}
