/*
 * Feeds an ExpandableListView with monthly quiz winners by parish. Groups and children are both
 * QuizWinnerMonthly, and the children come from each group's getWinners list. Group rows reuse the
 * family-winner layout to show the winner text, parish name, parish location and priest image.
 * Child rows show only title1 and four contact buttons driven by the parish phone and email.
 * Because QuizInstructionActivity's contact methods take a Family, each tap wraps the parish value
 * in a new Family before handing it over.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class WinnersForaneAdapter extends BaseExpandableListAdapter {
    private QuizInstructionActivity context;
    private ArrayList<QuizWinnerMonthly> group;

    public WinnersForaneAdapter(QuizInstructionActivity context, ArrayList<QuizWinnerMonthly> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return this.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group needs a non-null getWinners list. Its size is the child count, and getChild
        // reads the same list.
        return this.group.get(groupPosition).getWinners().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.group.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.group.get(groupPosition).getWinners().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so they repeat from 0 in each group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group layout is shared with WinnersAdapter. A recycled view has every field
        // rewritten here, including the photo's visibility.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_winner_family, parent, false);
        }
        QuizWinnerMonthly winner = (QuizWinnerMonthly) getGroup(groupPosition);
        TextView tv_winner = (TextView) convertView.findViewById(R.id.tv_winner);
        TextView tv_parish_name = (TextView) convertView.findViewById(R.id.tv_parish_name);
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        tv_winner.setText(Html.fromHtml(winner.getWinner()));
        // The parish name and location are parsed as HTML. The location fills the title view, and
        // the parish name fills the line that WinnersAdapter hides.
        tv_parish_name.setText(Html.fromHtml(winner.getParish_name()));
        listTitleTextView.setText(Html.fromHtml(winner.getParish_location()));
        ImageView ivProfie = (ImageView) convertView
                .findViewById(R.id.iv_profile);

        // With no priest image, any pending load is cancelled and the photo hidden, so a recycled
        // view does not keep its earlier photo. Spaces are escaped as %20 before loading.
        if (!TextUtils.isEmpty(winner.getPriest_image())) {
            ivProfie.setVisibility(View.VISIBLE);
            Picasso.with(context).load(winner.getPriest_image().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile).into(ivProfie);

        } else {
            Picasso.with(context).cancelRequest(ivProfie);
            ivProfie.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_child_winner_family_forane, parent, false);
        }

        final QuizWinnerMonthly winner = (QuizWinnerMonthly) getChild(groupPosition, childPosition);

        ImageButton btnSMS = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton btnCall = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton btnEmail = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = (ImageButton) convertView
                .findViewById(R.id.btnWhatsapp);

        TextView tvCongrats = (TextView) convertView
                .findViewById(R.id.tv_congrats);
        // Contact values come from the parish, not a person. An empty parish email or phone dims
        // the matching buttons to 20% opacity, and the listeners below skip the action for the
        // same empty value.
        btnEmail.setAlpha(TextUtils.isEmpty(winner.getParish_email()) ? 0.2f : 1f);
        btnCall.setAlpha(TextUtils.isEmpty(winner.getParish_phone()) ? 0.2f : 1f);
        btnSMS.setAlpha(TextUtils.isEmpty(winner.getParish_phone()) ? 0.2f : 1f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(winner.getParish_phone()) ? 0.2f : 1f);

        // title1 is the only text bound on a child row, and it is parsed as HTML.
        tvCongrats.setText(Html.fromHtml(winner.getTitle1()));
        tvCongrats.setVisibility(View.VISIBLE);


        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The winner is looked up again at tap time by the positions captured when the row
                // was bound.
                QuizWinnerMonthly winnerMonthly = (QuizWinnerMonthly) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(winnerMonthly.getParish_phone())) {
                    // The Family built here carries only the parish phone, so sendSMS receives no
                    // name or email from this adapter.
                    Family member = new Family();
                    member.setPhone(winnerMonthly.getParish_phone());
                    context.sendSMS(member);
                }
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizWinnerMonthly winnerMonthly = (QuizWinnerMonthly) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(winnerMonthly.getParish_phone())) {
                    Family member = new Family();
                    member.setPhone(winnerMonthly.getParish_phone());
                    context.makeCall(member);
                }
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizWinnerMonthly winnerMonthly = (QuizWinnerMonthly) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(winnerMonthly.getParish_email())) {
                    // This Family carries only the parish email; every other field is left as
                    // Family's constructor sets it.
                    Family member = new Family();
                    member.setEmail(winnerMonthly.getParish_email());
                    context.SendMail(member);
                }
            }
        });
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizWinnerMonthly winnerMonthly = (QuizWinnerMonthly) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(winnerMonthly.getParish_phone())) {
                    // This is the same greeting as for family winners: "Congratulations" followed
                    // directly by the app signature, sent to the parish phone.
                    String msg = AppController.getInstance().getSignature();

                    msg = "Congratulations" + msg;
                    Utils.shareToWhatsapp(context, winnerMonthly.getParish_phone(), msg);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
