/*
 * Builds the expandable list of public bishop appointments. Each group header shows the bishop's
 * name in bold and, when the appointment has a date, its full date. Each group has exactly one
 * child, a card with the appointment's details. getGroup and getChild both return the same
 * Appointment from the list the activity passes in, so list order is display order. The card's
 * SMS, call, email and WhatsApp buttons call back into the owning activity and are dimmed when
 * their contact field is empty, and appointments of type "engaged" collapse to a single centered
 * label showing the type.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class BishopAppointmentPublicAdapter extends BaseExpandableListAdapter {

    /**
     * Held as the concrete activity type, not a plain Context, because the contact buttons call
     * its sendSMS, makeCall and SendMail methods.
     */
    private BishopAppointmentPublicActivity context;
    /**
     * Backs both groups and children: the group position indexes it directly, so its size is the
     * group count.
     */
    private ArrayList<Appointment> appointments;

    public BishopAppointmentPublicAdapter(
            BishopAppointmentPublicActivity context, ArrayList<Appointment> appointments) {
        this.context = context;
        this.appointments = appointments;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored; with one child per group, the child is the same appointment as
        // its group.
        return this.appointments.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so ids are not expected to
        // survive data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Appointment model = (Appointment) getChild(groupPosition, childPosition);
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new card is inflated on every call and the passed convertView is not reused, so every
        // visibility, gravity and text below starts from the layout's defaults.
        convertView = infalInflater.inflate(R.layout.item_bishop_appointments_public, null);

        TextView tvType = (TextView) convertView.findViewById(R.id.type);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.status);
        TextView tvLocation = (TextView) convertView.findViewById(R.id.location);
        TextView tvDate = (TextView) convertView.findViewById(R.id.date);
        TextView tvTime = (TextView) convertView.findViewById(R.id.time);
        TextView tvCName = (TextView) convertView.findViewById(R.id.conatact_person_name);
        TextView tvNotes = (TextView) convertView.findViewById(R.id.tv_notes);
        TextView tvLabelNotes = (TextView) convertView.findViewById(R.id.tv_label_notes);
        TextView tvRemark = (TextView) convertView.findViewById(R.id.tv_remarks);
        TextView tvLabelRemark = (TextView) convertView.findViewById(R.id.tv_label_remarks);
        TextView tvLabelContact = (TextView) convertView.findViewById(R.id.tv_label_contact);

        View viewSep1 = convertView.findViewById(R.id.sep_one);
        View viewSep2 = convertView.findViewById(R.id.sep_two);
        LinearLayout llEmailPhone = (LinearLayout) convertView.findViewById(R.id.ll_email_phone);
        ImageView btnSms = (ImageView) convertView.findViewById(R.id.smsBtn);
        ImageView btnCall = (ImageView) convertView.findViewById(R.id.phoneBtn);
        ImageView btnEmail = (ImageView) convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsApp = (ImageView) convertView.findViewById(R.id.btnWhatsapp);

        // Buttons whose contact value is empty are drawn at 20% opacity but stay clickable. The
        // listeners below repeat the same emptiness check, so a tap on a dimmed button does
        // nothing. The email button depends on the email, and the other three depend on the phone.
        btnEmail.setAlpha(TextUtils.isEmpty(model.getContact_person_email())
                ? 0.2f
                : 1.0f);
        btnCall.setAlpha(TextUtils.isEmpty(model.getContact_person_phone())
                ? 0.2f
                : 1.0f);
        btnSms.setAlpha(TextUtils.isEmpty(model.getContact_person_phone())
                ? 0.2f
                : 1.0f);
        btnWhatsApp.setAlpha(TextUtils.isEmpty(model.getContact_person_phone())
                ? 0.2f
                : 1.0f);

        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is final, so each anonymous listener captures the appointment of this
                // particular card.
                if (!TextUtils.isEmpty(model.getContact_person_phone())) context.sendSMS(model);
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getContact_person_phone())) context.makeCall(model);
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getContact_person_email())) context.SendMail(model);
            }
        });

        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WhatsApp is opened through Utils, passing the contact phone and the app-wide
                // signature from AppController.
                if (!TextUtils.isEmpty(model.getContact_person_phone()))
                    Utils.shareToWhatsapp(context, model.getContact_person_phone(), AppController.getInstance().getSignature());
            }
        });

        // Engaged slots show only the type, centered, with all details hidden
        if (model.getType().equalsIgnoreCase("engaged")) {
            ((LinearLayout) tvType.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvTitle.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvStatus.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvLocation.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvDate.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvTime.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tvCName.getParent()).setVisibility(View.GONE);

            // In the engaged case the email and phone row, the notes, the contact label and both
            // separators are hidden too, so only the remarks label remains.
            llEmailPhone.setVisibility(View.GONE);

            tvLabelNotes.setVisibility(View.GONE);
            tvNotes.setVisibility(View.GONE);
            tvRemark.setVisibility(View.GONE);
            tvLabelContact.setVisibility(View.GONE);
            viewSep1.setVisibility(View.GONE);
            viewSep2.setVisibility(View.GONE);

            // The remarks label is reused as the only visible text and carries the type as
            // returned by getType(). The comparison above ignores case, and getType() must not be
            // null there, since equalsIgnoreCase is called on it.
            tvLabelRemark.setText(model.getType());
            tvLabelRemark.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {

            ((LinearLayout) tvType.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvTitle.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvStatus.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvLocation.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvDate.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) tvTime.getParent()).setVisibility(View.VISIBLE);
            // The non-engaged branch first shows every row, separator and label. The checks that
            // follow then hide the type, status and remarks parts that have nothing to show.
            llEmailPhone.setVisibility(View.VISIBLE);
            ((LinearLayout) tvCName.getParent()).setVisibility(View.VISIBLE);

            tvLabelNotes.setVisibility(View.VISIBLE);
            tvNotes.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
            tvLabelContact.setVisibility(View.VISIBLE);
            viewSep1.setVisibility(View.VISIBLE);
            viewSep2.setVisibility(View.VISIBLE);

            // Gravity and text are set back from the engaged form to a left-aligned "Remarks :"
            // label.
            tvLabelRemark.setGravity(Gravity.LEFT);
            tvLabelRemark.setText("Remarks :");

            ((LinearLayout) tvType.getParent()).setVisibility(TextUtils.isEmpty(model.getType()) ? View.GONE : View.VISIBLE);
            ((LinearLayout) tvStatus.getParent()).setVisibility(TextUtils.isEmpty(model.getStatus()) ? View.GONE : View.VISIBLE);
            // Remarks count as absent when null, empty or the literal text "null" in any case, and
            // then both the text and its label are hidden. For example, remarks "NULL" hide the
            // row.
            if (!TextUtils.isEmpty(model.getRemarks()) && !model.getRemarks().equalsIgnoreCase("null")) {
                tvRemark.setVisibility(View.VISIBLE);
                tvLabelRemark.setVisibility(View.VISIBLE);
            } else {
                tvRemark.setVisibility(View.GONE);
                tvLabelRemark.setVisibility(View.GONE);
            }
            tvType.setText(model.getType());
            tvTitle.setText(model.getTitle());
            tvStatus.setText(model.getStatus());
            tvLocation.setText(model.getLocation());
            // The date view is filled from getFrom() and the time view from getTo(), with no
            // formatting applied here.
            tvDate.setText(model.getFrom());
            tvTime.setText(model.getTo());
            tvCName.setText(model.getContact_person());
            // Notes and remarks are rendered as HTML, so markup coming from the server is shown as
            // formatted text. Null remarks (hidden above) are shown as empty.
            tvNotes.setText(Html.fromHtml(model.getNotes()));
            tvRemark.setText(model.getRemarks() == null ? "" : Html.fromHtml(model.getRemarks()));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group: the detail card for that group's appointment.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.appointments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.appointments.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Appointment model = (Appointment) getGroup(groupPosition);
        {
            // Unlike child cards, headers reuse convertView when one is given, so the header text
            // and date visibility are set on every call.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.appoint_list_group, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.listTitle);

            // The name is wrapped in bold tags and parsed as HTML, so any markup inside the name
            // is rendered as well.
            lblListHeader.setText(Html.fromHtml("<b>" + model.getBishop() + "</b>"));
            TextView tvDate = (TextView) convertView.findViewById(R.id.listDate);
            // The date only becomes visible when getDate() is non-empty; a reused header hides it
            // again otherwise.
            if(model.getDate().length() > 0) {
                // The visibility test uses getDate(), but the text shown is getFull_date().
                // getDate() must not be null, since length() is called on it.
                tvDate.setText(model.getFull_date());
                tvDate.setVisibility(View.VISIBLE);
            } else
                tvDate.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the expandable list can report clicks on the detail card.
        return true;
    }
}
