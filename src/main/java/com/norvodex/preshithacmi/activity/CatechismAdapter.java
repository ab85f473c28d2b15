/*
 * Binds a two-level list where each group is a CatechismCategoryModel, shown as a title with an
 * optional student photo, and each child is one of that group's CatechismModel entries, shown as
 * text fields, a teacher photo and contact buttons. Row views are inflated once and then reused as
 * convertView, so every call sets each field, image and listener again. Contact taps call back
 * into the owning CatechismActivity. The lesson and download buttons start other activities with a
 * TeacherClass built from the child's medium, class and division.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class CatechismAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as CatechismActivity rather than plain Context so the click handlers can call its
     * sendSMS, makeCall and SendMail.
     */
    private CatechismActivity context;
    /**
     * The caller's list is stored as given, not copied, and every count and lookup below reads it
     * directly.
     */
    private ArrayList<CatechismCategoryModel> group;

    public CatechismAdapter(CatechismActivity context, ArrayList<CatechismCategoryModel> group) {
        this.context = context;
        this.group = group;
    }

    public int getGroupCount() {
        return group.size();
    }

    public int getChildrenCount(int groupPosition) {
        // A group whose item list is empty has zero children and shows only its header row.
        return group.get(groupPosition).getItemDetail().size();
    }

    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getItemDetail().get(childPosition);
    }

    /**
     * Ids are the positions themselves; for example, group 3 gets id 3 and its child 2 gets id 2.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The layout is inflated only when there is no recycled view. Passing parent with
        // attachToRoot false takes the layout params from the list but leaves attaching to the
        // list itself.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.list_group_catechism, parent, false);
        }

        final CatechismCategoryModel item = (CatechismCategoryModel) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.listTitle)).setText(item.getName());

        ImageView imgProfile = convertView.findViewById(R.id.iv_profile);
        // With no URL the image is hidden and any load still pending for it is cancelled, so a
        // recycled view does not keep an earlier student's picture.
        if (!TextUtils.isEmpty(item.getStudentImageUrl())) {
            imgProfile.setVisibility(View.VISIBLE);

            Picasso
                    .with(context)
                    .load(item.getStudentImageUrl().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(imgProfile);
        } else {
            Picasso.with(context).cancelRequest(imgProfile);
            imgProfile.setVisibility(View.GONE);
        }

        return convertView;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.catechismlistitem, parent, false);
        }

        // The model is final so the contact listeners below capture this child's data at bind
        // time.
        final CatechismModel model = (CatechismModel) getChild(groupPosition, childPosition);

        ImageView iv_profile = convertView.findViewById(R.id.iv_profile);

        TextView tv_class = convertView.findViewById(R.id.tv_class);
        TextView tv_medium = convertView.findViewById(R.id.tv_medium);
        TextView tv_division = convertView.findViewById(R.id.tv_division);

        TextView tv_absent = convertView.findViewById(R.id.tv_absent);
        TextView tv_absent1 = convertView.findViewById(R.id.tv_absent2);
        TextView tv_totalmarks = convertView.findViewById(R.id.tv_totalmarks);
        TextView tv_teachername = convertView.findViewById(R.id.tv_teachername);

        TextView tv_marks = convertView.findViewById(R.id.marks);
        TextView tv_lession = convertView.findViewById(R.id.tv_lession);
        TextView tv_download = convertView.findViewById(R.id.tv_download);

        // Every text field is set on each bind so a recycled row never shows the values of the
        // child it held before.
        tv_class.setText(model.getMclass());
        tv_medium.setText(model.getMedium());
        tv_division.setText(model.getDivision());
        tv_absent.setText(model.getAbsent());
        tv_absent1.setText(model.getAbsent1());
        tv_totalmarks.setText(model.getTotalmarks());
        tv_teachername.setText(model.getName());
        tv_marks.setText(model.getTermmarks());

        // A null or empty teacher URL loads nothing: Picasso cancels any pending load and shows the
        // placeholder.
        Picasso
                .with(context)
                .load(TextUtils.isEmpty(model.getTeacherImageUrl()) ? null : model.getTeacherImageUrl().replaceAll(" ", "%20"))
                .placeholder(R.drawable.default_profile)
                .into(iv_profile);

        ImageView smsBtn = convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = convertView.findViewById(R.id.emailBtn);
        ImageView whatsapp = convertView.findViewById(R.id.btnWhatsapp);

        // A button with no contact value is dimmed to 20% opacity. Email depends on the email
        // field, and the call, SMS and WhatsApp buttons depend on the phone field.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getEmail()) ? .2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getPhone()) ? .2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getPhone()) ? .2f : 1f);
        whatsapp.setAlpha(TextUtils.isEmpty(model.getPhone()) ? .2f : 1f);

        // Each listener checks the same emptiness test again, so tapping a dimmed button does
        // nothing.
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getPhone()))
                    context.sendSMS(model);
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getPhone()))
                    context.makeCall(model);
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getEmail()))
                    context.SendMail(model);
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getPhone()))
                    Utils.shareToWhatsapp(context, model.getPhone(), AppController.getInstance().getSignature());
            }
        });

        ((CardView) tv_lession.getParent()).setVisibility(model.getCount_lesson() > 0 ? View.VISIBLE : View.GONE);
        ((CardView) tv_download.getParent()).setVisibility(model.getCount_dwl() > 0 ? View.VISIBLE : View.GONE);

        // The lesson and download cards are shown only when their count is above zero; for
        // example, count_dwl 0 hides the download card, so it cannot be tapped.
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(context, TeacherCatechismDownloadsActivity.class);

                Bundle extras = new Bundle();
                // The child is looked up again from the captured positions when tapped, not taken
                // from the bound model, and it is sent under the key "extra_object", the same key
                // the lesson launch uses.
                extras.putParcelable("extra_object", getTeacherClassFromCatechism((CatechismModel) getChild(groupPosition, childPosition)));
                nextScreen.putExtras(extras);
                context.startActivity(nextScreen);
            }
        });

        tv_lession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(context, TeacherCatechismLessionActivity.class);

                Bundle extras = new Bundle();
                extras.putParcelable("extra_object", getTeacherClassFromCatechism((CatechismModel) getChild(groupPosition, childPosition)));
                nextScreen.putExtras(extras);
                context.startActivity(nextScreen);
            }
        });

        return convertView;
    }

    /**
     * The TeacherClass carries only three values: medium as lang, class as teacherClass, and
     * division as section. Every other field keeps its default.
     */
    private TeacherClass getTeacherClassFromCatechism(CatechismModel model) {
        TeacherClass teacherClass = new TeacherClass();
        teacherClass.setLang(model.getMedium());
        teacherClass.setTeacherClass(model.getMclass());
        teacherClass.setSection(model.getDivision());

        return teacherClass;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
