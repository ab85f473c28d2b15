/*
 * Feeds an ExpandableListView with quiz winners: each group is a QuizWinner family, and its
 * children are the Family members from getMembers. Group rows show the winner text, the family
 * name and the family photo. The first child row shows the congratulation text in place of a
 * photo, and later child rows show member photos. Every child row has SMS, call, email and
 * WhatsApp buttons that pass the member to the owning QuizInstructionActivity or to
 * Utils.shareToWhatsapp.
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

public class WinnersAdapter extends BaseExpandableListAdapter {
    /**
     * Typed as QuizInstructionActivity because the click handlers call its sendSMS, makeCall and
     * SendMail with a Family. It is also the Context for inflation and Picasso.
     */
    private QuizInstructionActivity context;
    private ArrayList<QuizWinner> group;

    public WinnersAdapter(QuizInstructionActivity context, ArrayList<QuizWinner> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return this.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each winner needs a non-null getMembers list. Its size is the child count, and getChild
        // indexes the same list.
        return this.group.get(groupPosition).getMembers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.group.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.group.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so child 0 of group 1 and child 0 of group 3 both
        // get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout also holds a parish-name view, which this adapter hides on every bind.
            convertView = inflater.inflate(R.layout.list_group_winner_family, parent, false);
        }
        QuizWinner winner = (QuizWinner) getGroup(groupPosition);
        TextView tv_winner = (TextView) convertView.findViewById(R.id.tv_winner);
        TextView tv_parish_name = (TextView) convertView.findViewById(R.id.tv_parish_name);
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        // The winner text and the family name are parsed as HTML, so tags and entities in them
        // render as styled text rather than showing literally.
        tv_winner.setText(Html.fromHtml(winner.getWinner()));
        listTitleTextView.setText(Html.fromHtml(winner.getFamily_name()));
        tv_parish_name.setVisibility(View.GONE);
        ImageView ivProfie = (ImageView) convertView
                .findViewById(R.id.iv_profile);

        // With no family photo, any pending load is cancelled and the photo hidden, so a recycled
        // view does not keep an earlier family's photo.
        if (!TextUtils.isEmpty(winner.getFamily_photo())) {
            ivProfie.setVisibility(View.VISIBLE);
            Picasso.with(context).load(winner.getFamily_photo().replaceAll(" ", "%20"))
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
            convertView = inflater.inflate(R.layout.item_child_winner_family, parent, false);
        }

        final Family familyMember = (Family) getChild(groupPosition, childPosition);


        ImageButton btnSMS = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton btnCall = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton btnEmail = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = (ImageButton) convertView
                .findViewById(R.id.btnWhatsapp);

        TextView tvTitle = (TextView) convertView
                .findViewById(R.id.tv_title);
        TextView tvCongrats = (TextView) convertView
                .findViewById(R.id.tv_congrats);
        ImageView ivProfie = (ImageView) convertView
                .findViewById(R.id.iv_profile);
        // An empty email or phone dims the matching buttons to 20% opacity. The buttons still take
        // taps, but the listeners below skip the action when the value is empty.
        btnEmail.setAlpha(TextUtils.isEmpty(familyMember.getEmail()) ? 0.2f : 1f);
        btnCall.setAlpha(TextUtils.isEmpty(familyMember.getPhone()) ? 0.2f : 1f);
        btnSMS.setAlpha(TextUtils.isEmpty(familyMember.getPhone()) ? 0.2f : 1f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(familyMember.getPhone()) ? 0.2f : 1f);


        tvTitle.setText(Html.fromHtml(familyMember.getFirst_name()));
        // Only the first member of a group shows the congratulation text, and it takes the photo's
        // place. Every later member shows a photo and no congratulation. Both branches set both
        // views because rows are recycled across positions.
        if (childPosition == 0) {
            tvCongrats.setVisibility(View.VISIBLE);
            ivProfie.setVisibility(View.GONE);
            tvCongrats.setText(Html.fromHtml(familyMember.getCongrats()));
        } else {
            tvCongrats.setVisibility(View.GONE);
            ivProfie.setVisibility(View.VISIBLE);
        }

        // Unlike the group photo, this URL is loaded without escaping spaces. With an empty value,
        // any pending load is cancelled and the default image shown, so a recycled view does not
        // keep the previous member's photo.
        if (!TextUtils.isEmpty(familyMember.getMember_photo())) {
            Picasso.with(context).load(familyMember.getMember_photo())
                    .placeholder(R.drawable.default_profile).into(ivProfie);

        } else {
            Picasso.with(context).cancelRequest(ivProfie);
            ivProfie.setImageResource(R.drawable.default_profile);
        }


        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is fetched again by the positions captured at bind time, so the tap
                // acts on whatever member sits there when tapped.
                Family member = (Family) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(member.getPhone()))
                    context.sendSMS((Family) getChild(groupPosition, childPosition));
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family member = (Family) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(member.getPhone()))
                    context.makeCall((Family) getChild(groupPosition, childPosition));
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family member = (Family) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(member.getEmail()))
                    context.SendMail((Family) getChild(groupPosition, childPosition));
            }
        });
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Family member = (Family) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(member.getPhone())) {
                    // The message is "Congratulations" followed directly by the app signature,
                    // with no separator added. It is the same whichever member is tapped.
                    String msg = AppController.getInstance().getSignature();

                    msg = "Congratulations" + msg;
                    Utils.shareToWhatsapp(context, member.getPhone(), msg);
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
