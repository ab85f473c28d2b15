/*
 * Lists homilies for HomiliesActivity in item_group_homilies rows and keeps a view holder in each
 * row's tag so recycled rows skip their lookups. Each row shows the title rendered from HTML, the
 * writer and the date. Tapping a row opens HomiliesDetailsActivity with the whole list and the
 * tapped position. The "email" value from the "mypref" preferences is read once, when the adapter
 * is built.
 */
package com.norvodex.preshithacmi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class HomiliesAdapter extends BaseAdapter {
    private HomiliesActivity context;
    private ArrayList<HomiliesModel> list;
    private final SharedPreferences settings;
    private final String username;

    public HomiliesAdapter(HomiliesActivity context, ArrayList<HomiliesModel> list) {
        this.context = context;
        this.list = list;
        settings = context.getSharedPreferences("mypref",
                Context.MODE_PRIVATE);
        // Read once in the constructor, so a later change to the preference is not seen by this
        // adapter instance.
        username = settings.getString("email", "");

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        MyViewHolder viewHolder;
        // A new row and holder are made only when there is no view to recycle; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            // Passing the parent with false applies the parent's layout params without adding the
            // row to it, which the list does itself.
            convertView = layoutInflater.inflate(R.layout.item_group_homilies, parent, false);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        HomiliesModel model = (HomiliesModel) getItem(position);
        // Bold is set on every bind, because recycled rows come back with whatever style they had
        // before.
        viewHolder.listTitleTextView.setTypeface(null, Typeface.BOLD);

        String sData = model.getH_title();
        // A null title shows as empty text instead of throwing in Html.fromHtml.
        CharSequence sFinal = sData != null ? Html.fromHtml(sData) : "";

        viewHolder.listTitleTextView.setText(sFinal);


        // A null writer shows as "By : null", because string concatenation turns null into "null".
        viewHolder.tvBy.setText("By : " + model.getH_writer());

        viewHolder.tvDate.setText(model.getH_date());

        // A new listener is set on each bind, so a recycled row opens the position it currently
        // shows and not the one it showed before.
        viewHolder.ll_outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, HomiliesDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The whole list goes into the intent as parcelables, so HomiliesModel must be
                // Parcelable. The keys "lesson_list" and "position" must match what the details
                // screen reads.
                bundle.putParcelableArrayList("lesson_list", list);
                bundle.putInt("position", position);
                i.putExtras(bundle);
                context.startActivity(i);
            }
        });
        return convertView;

    }


    private class MyViewHolder {

        TextView listTitleTextView;
        TextView tvDate;
        TextView tvBy;
        LinearLayout ll_outer;

        public MyViewHolder(View view) {
            listTitleTextView = (TextView) view.findViewById(R.id.listTitle);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvBy = (TextView) view.findViewById(R.id.tv_by);
            ll_outer = (LinearLayout) view.findViewById(R.id.ll_outer);
        }
    }


}
