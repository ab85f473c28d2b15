/*
 * Shows poll options as checkboxes that act as a single-choice group. Any check change rewrites
 * the selected flag of every option in the shared list and redraws the rows. Before submitting,
 * OpinionPollActivity calls isOptionSelected, then reads the same list back through
 * getUpdatedPollOptions.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter {

    private ArrayList<PollOptions> options;
    private Context context;
    private CompoundButton.OnCheckedChangeListener listener;

    public OptionsAdapter(Context context, ArrayList<PollOptions> options) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell options apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PollOptions option = options.get(position);
        LayoutInflater inf = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is ignored, so no listener carries
        // over from an old row.
        convertView = inf.inflate(R.layout.item_options, null);
        CheckBox tvOption = (CheckBox) convertView.findViewById(R.id.tv_option);
        tvOption.setText(Html.fromHtml(option.getOption()));
        tvOption.setOnCheckedChangeListener(null);
        // The stored state is applied while no listener is attached, so restoring it does not
        // count as a tap.
        tvOption.setChecked(option.isSelected());
        tvOption.setOnCheckedChangeListener(listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With options A, B and C, tapping B sets false, true, false. Unchecking B also
                // keeps B true, so after the first tap exactly one option stays selected.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setSelected((i == position));
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    //* validation pre-submit check options
    public boolean isOptionSelected() {
        boolean isSelected = false;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    //options with their current selection state
    public ArrayList<PollOptions> getUpdatedPollOptions() {
        // Returns the constructor's list itself, so the selection flags set by taps are already in
        // it.
        return options;
    }
}
