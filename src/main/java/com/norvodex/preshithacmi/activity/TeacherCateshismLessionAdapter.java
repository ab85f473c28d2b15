/*
 * Backs the lesson ListView of TeacherCatechismLessionActivity. Each row is inflated fresh from
 * item_lession. Its title and description are rendered from HTML with Html.fromHtml. The adapter
 * keeps the passed list directly.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

/**
 * Lessons of a catechism class: title and text (HTML).
 */
class TeacherCateshismLessionAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount reads its size.
     */
    ArrayList<StudentLession> lessons;
    TeacherCatechismLessionActivity mContext;

    public TeacherCateshismLessionAdapter(TeacherCatechismLessionActivity mContext, ArrayList<StudentLession> array) {
        super();

        this.lessons = array;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StudentLession lession = lessons.get(position);

        // A new row is inflated on every call, and arg1 is never reused.
        View row = inflater.inflate(R.layout.item_lession, null);

        TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) row.findViewById(R.id.tv_description);

        // Tags in the text are rendered, so "<b>Lesson 1</b>" shows as bold "Lesson 1".
        tvTitle.setText(Html.fromHtml(lession.getTitle()));
        tvDescription.setText(Html.fromHtml(lession.getDesc()));
        return row;
    }
}
