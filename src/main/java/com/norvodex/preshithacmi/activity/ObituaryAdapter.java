/*
 * Binds the groups built by ObituaryActivity to an expandable list. Each group row shows an
 * entry's name and photo, and its single child row shows the obituary details and contact buttons
 * for the family. The list passed to the constructor is kept as given, so the activity sets a new
 * adapter for each day rather than editing this one. The child row's buttons call back into the
 * activity's sendSMS, makeCall and SendMail, or into Utils.shareToWhatsapp, and each does so only
 * when the phone or email it needs is present.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class ObituaryAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as ObituaryActivity rather than Context, so the child rows can call its contact
     * methods.
     */
    private ObituaryActivity context;
    private ArrayList<ObituaryCategoryModel> group;

    public ObituaryAdapter(ObituaryActivity context, ArrayList<ObituaryCategoryModel> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups built by ObituaryActivity hold exactly one child each.
        return group.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getItemDetail().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Positions serve as ids. They stay consistent because each day's list goes to a new adapter
     * and is not changed in place.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse, so every field set below
        // must be set again for each position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_obituary, parent, false);
        }

        final ObituaryCategoryModel group = (ObituaryCategoryModel) getGroup(groupPosition);

        TextView lblListHeader = convertView
                .findViewById(R.id.listTitle);
        // Tapping the title opens the href of a link inside the HTML name.
        lblListHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // For the name <a href="u">N</a>, "href=\"" starts at 3, so the start is 9,
                    // and "\">" is at 10, which gives substring(9, 10) = "u". A name with no link
                    // gives start 5 and end -1; the exception is caught and nothing opens.
                    String url = group.getName().substring(group.getName().indexOf("href=\"")+6, group.getName().indexOf("\">"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tags are stripped for display, so a linked name shows only its link text.
        lblListHeader.setText(Html.fromHtml(group.getName()).toString());
        lblListHeader.setTextColor(Color.WHITE);

        ImageView ivProfile = convertView.findViewById(R.id.iv_profile);
        // Views are recycled, so the photo is hidden when the entry has none; a recycled row does
        // not keep showing its old image.
        if (!TextUtils.isEmpty(group.getImage())) {
            ivProfile.setVisibility(View.VISIBLE);
            String imageUrl = group.getImage();
            // Spaces in the URL are escaped as %20 before loading, and the default profile
            // drawable shows until the image arrives.
            Picasso.with(context)
                    .load(imageUrl.replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        } else
            ivProfile.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_obituary_child,
                    parent, false);
        }

        // The model is final so the click listeners below keep the entry this row was bound to.
        final ObituaryModel model = (ObituaryModel) getChild(groupPosition, childPosition);

        final TextView tv_desc = convertView.findViewById(R.id.tv_desc);
        final TextView tvLabelNote = convertView.findViewById(R.id.tv_label_note);
        final TextView tvLabelName = convertView.findViewById(R.id.tv_label_name);
        final TextView tvLabelRelation = convertView.findViewById(R.id.tv_label_relation);
        final TextView tvLabelGrief = convertView.findViewById(R.id.tv_label_grief);
        final TextView tvLabelContact = convertView.findViewById(R.id.tv_label_contact);
        final TextView tvGrName = convertView.findViewById(R.id.gr_name);
        final TextView tvGrRelation = convertView.findViewById(R.id.gr_relation);
        final TextView tvDemiseInfo = convertView.findViewById(R.id.tv_demise_info);
        final TextView tvNameDesc = convertView.findViewById(R.id.tv_name_desc);
        final TextView tvBurialDate = convertView.findViewById(R.id.tv_burial_date);
        final TextView tvBirth = convertView.findViewById(R.id.tv_birth);
        final TextView tvDeath = convertView.findViewById(R.id.tv_death);

        tvBurialDate.setText(model.getBurial_date());
        // Fields missing from the JSON are null in the model and are shown as empty text.
        tvNameDesc.setText(Html.fromHtml(!TextUtils.isEmpty(model.getProfile()) ? model.getProfile() : ""));
        tvNameDesc.setMovementMethod(LinkMovementMethod.getInstance());

        tvBirth.setText(model.getDob());
        tvDeath.setText(model.getExp_date());
        tv_desc.setText(Html.fromHtml(!TextUtils.isEmpty(model.getApp_rip_note()) ? model.getApp_rip_note() : ""));
        tvGrName.setText(Html.fromHtml(!TextUtils.isEmpty(model.getGr_name()) ? model.getGr_name() : ""));
        tvGrRelation.setText(Html.fromHtml(!TextUtils.isEmpty(model.getGr_relation()) ? model.getGr_relation() : ""));
        // The name is HTML-decoded, and its plain text is joined into the sentence together with
        // the parish and location.
        tvDemiseInfo.setText("With profound grief, we inform the sad demise of our beloved " +
                Html.fromHtml(!TextUtils.isEmpty(model.getName()) ? model.getName() : "") +
                " who is a member of "+ model.getParish_name() +", "+model.getLocation());

        // Every label and row follows the same rule, hidden when its value is empty and shown
        // otherwise, so a recycled row never keeps the visibility of an earlier entry.
        if (TextUtils.isEmpty(model.getApp_rip_note())) {
            tvLabelNote.setVisibility(View.GONE);
        } else {
            tvLabelNote.setVisibility(View.VISIBLE);
        }
        // Hiding the parent hides the label and its value together. The cast requires the layout
        // to keep each of these labels directly inside a LinearLayout.
        if (TextUtils.isEmpty(model.getGr_name())) {
            ((LinearLayout) tvLabelName.getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout) tvLabelName.getParent()).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(model.getGr_relation())) {
            ((LinearLayout) tvLabelRelation.getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout) tvLabelRelation.getParent()).setVisibility(View.VISIBLE);
        }
        // The contact row stays visible while either a phone number or an email exists.
        if (TextUtils.isEmpty(model.getGr_phone()) &&
                TextUtils.isEmpty(model.getGr_email())) {
            ((LinearLayout) tvLabelContact.getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout) tvLabelContact.getParent()).setVisibility(View.VISIBLE);
        }

        // The family heading is hidden only when all four family fields are empty.
        if (TextUtils.isEmpty(model.getGr_name()) &&
                TextUtils.isEmpty(model.getGr_relation()) &&
                TextUtils.isEmpty(model.getGr_phone()) &&
                TextUtils.isEmpty(model.getGr_email())) {
            tvLabelGrief.setVisibility(View.GONE);
        } else {
            tvLabelGrief.setVisibility(View.VISIBLE);
        }

        ImageView smsBtn =  convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn =  convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn =  convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp =  convertView.findViewById(R.id.btnWhatsapp);

        // Buttons without data are dimmed to 0.2 alpha but stay clickable. Each listener checks
        // the same field again, so a tap on a dimmed button does nothing.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getGr_email()) ? 0.2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getGr_phone()) ? 0.2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getGr_phone()) ? 0.2f : 1f);
        btnWhatsapp.setAlpha(!TextUtils.isEmpty(model.getGr_phone()) ? 1f : 0.2f);

        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_phone()))
                context.sendSMS(model);
            }
        });
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_phone()))
                context.makeCall(model);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_email()))
                context.SendMail(model);
            }
        });
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same condolence text and signature as the SMS and email paths.
                if (!TextUtils.isEmpty(model.getGr_phone()))
                Utils.shareToWhatsapp(context, model.getGr_phone(),"Heartfelt Condolences"+AppController.getInstance().getSignature());
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
