/*
 * Shows one homily at a time from the list passed as a Parcelable extra; each arrow moves the
 * index by one and redraws. Hiding an arrow at either end of the list keeps the index inside it.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

/**
 * One homily of the list that HomiliesAdapter passes ("lesson_list", "position"); the arrows step
 * to the previous and next homily of that list.
 */
public class HomiliesDetailsActivity extends BaseLoginActivity implements View.OnClickListener {
    private ArrayList<HomiliesModel> list;
    private int position;
    private ImageView leftBtn, rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homilies_details);
        list = getIntent().getExtras().getParcelableArrayList("lesson_list");
        position = getIntent().getExtras().getInt("position");
        leftBtn = (ImageView) findViewById(R.id.leftdetailsBtn);
        rightBtn = (ImageView) findViewById(R.id.rightdetailsBtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        showHomily();
    }

    private void showHomily() {
        // The title and text go through Html.fromHtml, and a null value gives empty text instead
        // of "null".
        HomiliesModel model = list.get(position);
        ((TextView) findViewById(R.id.tv_title)).setText(model.getH_title() != null ? Html.fromHtml(model.getH_title()) : "");
        ((TextView) findViewById(R.id.tv_by)).setText("By : " + model.getH_writer());
        ((TextView) findViewById(R.id.tv_date)).setText(model.getH_date());
        ((TextView) findViewById(R.id.tv_matter)).setText(model.getDesc() != null ? Html.fromHtml(model.getDesc()) : "");
        // With 3 homilies at position 2, left stays visible and right becomes INVISIBLE. An
        // invisible view receives no taps, so the index never goes below 0 or above size - 1.
        leftBtn.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        rightBtn.setVisibility(position < list.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any view other than rightBtn steps back; only the two arrows are registered with this
        // listener.
        position += v == rightBtn ? 1 : -1;
        showHomily();
    }

    @Override
    public void onSync() {
    }
}
