/*
 * Feeds an ExpandableListView whose groups are WeddingAnniversaryCategoryModel entries and whose
 * children are the WeddingAnniversaryModel items in each group's getItemDetail list. Group rows
 * show a title, a subtitle and up to two photos loaded with Picasso. Child rows show a label, an
 * HTML profile and four contact buttons. The label colour, the greying of the buttons and the
 * WhatsApp greeting all depend on the name of the static AppConfig.homeEventModel, which is read
 * at bind or tap time. Contact actions go back to the owning WeddingAnniversaryActivity or to
 * Utils.shareToWhatsapp.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class WeddingAnniversayAdapter extends BaseExpandableListAdapter {
    /**
     * Typed as the activity rather than a plain Context because child taps call its sendSMS,
     * makeCall and SendMail. It also serves as the Context for inflation and Picasso.
     */
    private WeddingAnniversaryActivity context;
    /**
     * Kept by reference, so every count and lookup reads the caller's list as it stands at that
     * moment.
     */
    private ArrayList<WeddingAnniversaryCategoryModel> group;

    public WeddingAnniversayAdapter(WeddingAnniversaryActivity context, ArrayList<WeddingAnniversaryCategoryModel> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return this.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each category must hold a non-null getItemDetail list. Its size is the number of child
        // rows under the group, and getChild indexes the same list.
        return this.group.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.group.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.group.get(groupPosition).getItemDetail().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group 2 gets id 2, and child 0 of every group gets id 0, so an
        // id follows a position rather than an item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers none to recycle. Otherwise every field below
        // overwrites the reused view, which is why each image branch sets both visibility and
        // content.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_wedding_anniversary, parent, false);
        }
        WeddingAnniversaryCategoryModel category = (WeddingAnniversaryCategoryModel) getGroup(groupPosition);
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.listTitle);
        TextView tv_sub_title = (TextView) convertView
                .findViewById(R.id.tv_sub_title);
        // Html.fromHtml(...).toString() turns markup and entities in the name into plain text and
        // drops any styling. The subtitle is set as given, with no HTML handling.
        listTitleTextView.setText(Html.fromHtml(category.getName()).toString());
        tv_sub_title.setText(category.getSubTitle());
        ImageView ivProfie = (ImageView) convertView
                .findViewById(R.id.iv_profile);
        ImageView ivProfie_female = (ImageView) convertView
                .findViewById(R.id.iv_profile_female);
        // A male image URL has its spaces escaped before loading, so "photos/a b.jpg" becomes
        // "photos/a%20b.jpg". Unlike the female photo, this load uses NetworkPolicy.NO_CACHE, and
        // the placeholder shows until the load ends.
        if (!TextUtils.isEmpty(category.getImage_male())) {
            ivProfie.setVisibility(View.VISIBLE);
            Picasso.with(context).load(category.getImage_male().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile).into(ivProfie);

        } else {
            // With no male photo, the male view shows the default image and any load still pending
            // for it is cancelled, so a recycled row does not keep an earlier member's male photo.
            ivProfie.setVisibility(View.VISIBLE);
            Picasso.with(context).cancelRequest(ivProfie);
            ivProfie.setImageResource(R.drawable.default_profile);
        }
        // The female photo is loaded only when a URL is present. Otherwise its view is set to
        // GONE, so a group row shows one or two photos.
        if (!TextUtils.isEmpty(category.getImage_female())) {
            ivProfie_female.setVisibility(View.VISIBLE);
            Picasso.with(context).load(category.getImage_female().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile).into(ivProfie_female);

        } else {
            ivProfie_female.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_wedding_anniversary, parent, false);
        }

        // The model is read here for binding only. The click handlers below look it up again by
        // position when tapped.
        final WeddingAnniversaryModel weddingAnniversaryModel = (WeddingAnniversaryModel) getChild(groupPosition, childPosition);


        ImageButton btnSMS = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton btnCall = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton btnEmail = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton btnWhatsapp = (ImageButton) convertView
                .findViewById(R.id.btnWhatsapp);
        final TextView tvDesc = (TextView) convertView
                .findViewById(R.id.tv_name);
        // LinkMovementMethod lets links in the HTML profile set into tvDesc respond to taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvHappyLabel = (TextView) convertView
                .findViewById(R.id.tv_happy_label);
        // A null label text is replaced by "" in the model itself. This means Html.fromHtml below
        // always gets a string, and later binds of the same item skip this step.
        if (weddingAnniversaryModel.getText() == null) {
            weddingAnniversaryModel.setText("");
        }

        tvHappyLabel.setText(Html.fromHtml(weddingAnniversaryModel.getText()));
        // The event name is matched by substring in this order, and the first match wins.
        // Birthday, wedding-anniversary and feast-day names colour the label pink. The two
        // death-anniversary names colour it black, grey all four buttons and disable them. A name
        // that matches none leaves the label colour and the button state of this view as they
        // were.
        if (AppConfig.homeEventModel.getName().contains("Member Birthday")) {
            tvHappyLabel.setTextColor(context.getResources().getColor(R.color.pink));
        } else if (AppConfig.homeEventModel.getName().contains("Priest Birthday")) {
            tvHappyLabel.setTextColor(context.getResources().getColor(R.color.pink));
        } else if (AppConfig.homeEventModel.getName().contains("Member Wedding Anniversary")) {
            tvHappyLabel.setTextColor(context.getResources().getColor(R.color.pink));
        } else if (AppConfig.homeEventModel.getName().contains("Member Death Anniversary")) {
            tvHappyLabel.setTextColor(context.getResources().getColor(R.color.black));
            btnSMS.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnCall.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnEmail.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnWhatsapp.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnSMS.setEnabled(false);
            btnCall.setEnabled(false);
            btnWhatsapp.setEnabled(false);
            btnEmail.setEnabled(false);
        } else if (AppConfig.homeEventModel.getName().contains("Priest Death Anniversary")) {
            tvHappyLabel.setTextColor(context.getResources().getColor(R.color.black));
            btnSMS.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnCall.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnWhatsapp.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnEmail.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnSMS.setEnabled(false);
            btnCall.setEnabled(false);
            btnWhatsapp.setEnabled(false);
            btnEmail.setEnabled(false);
        } else if (AppConfig.homeEventModel.getName().contains("Priest Feastday")) {
            tvHappyLabel.setTextColor(context.getResources().getColor(R.color.pink));
        }

        // A button whose contact value is empty is dimmed to 20% opacity, and its listener below
        // repeats the emptiness check before acting. Email uses the email field; call, SMS and
        // WhatsApp all use the phone.
        btnEmail.setAlpha(TextUtils.isEmpty(weddingAnniversaryModel.getEmail()) ? 0.2f : 1f);
        btnCall.setAlpha(TextUtils.isEmpty(weddingAnniversaryModel.getPhone()) ? 0.2f : 1f);
        btnSMS.setAlpha(TextUtils.isEmpty(weddingAnniversaryModel.getPhone()) ? 0.2f : 1f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(weddingAnniversaryModel.getPhone()) ? 0.2f : 1f);
        // An empty or null profile clears the text, so a recycled row does not keep the previous
        // profile.
        tvDesc.setText(TextUtils.isEmpty(weddingAnniversaryModel.getProfile()) ? "" : Html.fromHtml(weddingAnniversaryModel.getProfile()));


        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positions captured when the row was bound are used to look the item up again
                // at tap time. The action therefore goes to whatever item sits at those positions
                // when tapped.
                WeddingAnniversaryModel weddingAnniversaryModel = (WeddingAnniversaryModel) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(weddingAnniversaryModel.getPhone()))
                    context.sendSMS((WeddingAnniversaryModel) getChild(groupPosition, childPosition));
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeddingAnniversaryModel weddingAnniversaryModel = (WeddingAnniversaryModel) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(weddingAnniversaryModel.getPhone()))
                    context.makeCall((WeddingAnniversaryModel) getChild(groupPosition, childPosition));
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeddingAnniversaryModel weddingAnniversaryModel = (WeddingAnniversaryModel) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(weddingAnniversaryModel.getEmail()))
                    context.SendMail((WeddingAnniversaryModel) getChild(groupPosition, childPosition));
            }
        });
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeddingAnniversaryModel weddingAnniversaryModel = (WeddingAnniversaryModel) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(weddingAnniversaryModel.getPhone())) {
                    // The event name is checked for "Birthday", then "Anniversary", "Feast" and
                    // "Ordination". For the name "Jo" and the event "Member Birthday", the message
                    // is "Happy Birthday to you Jo" followed directly by the signature. The name
                    // passes through Html.fromHtml, so its markup is dropped when joined into the
                    // string.
                    String msg = AppController.getInstance().getSignature();

                    String eventname = "";
                    if (AppConfig.homeEventModel.getName().contains("Birthday")) {
                        eventname = "Birthday";
                        msg = "Happy " + eventname + " to you " + Html.fromHtml(weddingAnniversaryModel.getName()) + msg;
                    } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
                        msg = "Happy Anniversary to you " + Html.fromHtml(weddingAnniversaryModel.getName()) + msg;
                    } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
                        eventname = "Feast";
                        msg = "Happy " + eventname + " to you " + Html.fromHtml(weddingAnniversaryModel.getName()) + msg;
                    } else if (AppConfig.homeEventModel.getName().contains("Ordination")) {
                        msg = "Congratulations to you " + Html.fromHtml(weddingAnniversaryModel.getName()) + msg;
                    } else {
                        // With no keyword match, the signature is discarded too, and an empty
                        // message is handed to the share helper.
                        msg = "";
                    }
                    Utils.shareToWhatsapp(context, weddingAnniversaryModel.getPhone(), msg);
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
