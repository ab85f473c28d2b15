/*
 * Renders calendar groups and their entries for DailyCalendarActivity as an expandable list. Each
 * group row shows a title, and for a few exact titles an icon that points the global
 * AppConfig.homeEventModel at one of its sub-menus and opens another screen. A child row takes one
 * of three layouts. It shows a "no entry" placeholder when the entry has no title. It shows a
 * detailed programme layout with contact buttons inside "Provincial Programmes" groups. Otherwise
 * it shows a title/description layout. The contact buttons call back into the activity or Utils,
 * and the list passed in is held by reference, so later changes to it are what the getters return.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class DailyCalendarAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as the concrete activity rather than a plain Context so child rows can call its
     * sendSMS, makeCall and SendMail methods.
     */
    private DailyCalendarActivity context;
    private ArrayList<DailyCalendarGroup> filteredGroup;
    /**
     * Snapshot of the global home model taken at construction; the icon listener restores it
     * before indexing arrayOtherMenus, because each click replaces the global with a sub-model.
     */
    private HomeEventModel originalHomeMenuModel;

    public DailyCalendarAdapter(DailyCalendarActivity context, ArrayList<DailyCalendarGroup> filteredGroup) {
        this.context = context;
        this.filteredGroup = filteredGroup;
        // AppConfig.homeEventModel must already be set when the adapter is built, since this saved
        // value is the root every icon click starts from.
        originalHomeMenuModel = AppConfig.homeEventModel;

    }


    public int getGroupCount() {
        return filteredGroup.size();
    }


    public int getChildrenCount(int groupPosition) {
        // Each group's calendar entry list must be non-null; an empty list gives a group with no
        // children.
        return filteredGroup.get(groupPosition).getCalendarEntry().size();
    }


    public Object getGroup(int groupPosition) {
        return filteredGroup.get(groupPosition);
    }


    public Object getChild(int groupPosition, int childPosition) {

        return filteredGroup.get(groupPosition).getCalendarEntry().get(childPosition);
    }


    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * Ids are plain positions, so child ids repeat across groups: child 0 of every group has id 0.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    public boolean hasStableIds() {
        return true;
    }


    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group_daily_calendar, parent, false);
        }

        final DailyCalendarGroup group = (DailyCalendarGroup) getGroup(groupPosition);
        TextView textView = (TextView) convertView.findViewById(R.id.listTitle);
        ImageView mainPage = (ImageView) convertView.findViewById(R.id.main_page);
        // The title is shown as plain text with HTML removed, but the switch below compares the
        // raw title, so a title containing markup or entities matches no case and hides the icon.
        textView.setText(Html.fromHtml(group.getTitle()).toString());
        // Icons are chosen by exact title match; the default hides the icon, which matters because
        // a recycled row may have shown one for another group.
        switch (group.getTitle()) {
            case "Personal Calendar":
                mainPage.setVisibility(View.VISIBLE);
                mainPage.setImageResource(R.drawable.cal_personal);
                break;
            case "Province Calendar":
                mainPage.setVisibility(View.VISIBLE);
                mainPage.setImageResource(R.drawable.cal3);
                break;
            case "House Calendar":
                mainPage.setVisibility(View.VISIBLE);
                mainPage.setImageResource(R.drawable.calendar_daily);
                break;
            case "Provincial Programmes":
                mainPage.setVisibility(View.VISIBLE);
                mainPage.setImageResource(R.drawable.bishop);
                break;
            case "Council Meeting":
                mainPage.setVisibility(View.VISIBLE);
                mainPage.setImageResource(R.drawable.cal3);
                break;
            default:
                mainPage.setVisibility(View.GONE);
                break;
        }
        // The listener is reattached on every bind and looks the group up again by position when
        // clicked, so it uses whatever title is at that position then.
        mainPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting first makes each click index the root model. For example, after a
                // "House Calendar" click the global holds arrayOtherMenus.get(0); without this
                // reset a later "Personal Calendar" click would read index 1 of that sub-model
                // instead.
                AppConfig.homeEventModel = originalHomeMenuModel;
                HomeEventModel homeMenuModelNew = new HomeEventModel();
                String title = ((DailyCalendarGroup) getGroup(groupPosition)).getTitle();
                switch (title) {

                    // Index used per title: Personal 1, House 0, Provincial Programmes 2, Province
                    // 3. "Council Meeting" shows an icon but has no case here, so its click only
                    // restores the saved model.
                    case "Personal Calendar":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(1);
                        // The static event type is set before startActivity so it is already in
                        // place when the new screen is created.
                        MainActivity.eventType = "sevent";
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    case "House Calendar":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(0);
                        MainActivity.eventType = "sevent";
                        Intent i = new Intent(context, MainActivity.class);
                        context.startActivity(i);
                        break;
                    case "Provincial Programmes":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(2);
                        // This branch opens a different screen and leaves MainActivity.eventType
                        // at whatever it was last set to.
                        Intent intentt = new Intent(context, BishopAppointmentPublicActivity.class);
                        context.startActivity(intentt);
                        break;
                    case "Province Calendar":
                        AppConfig.homeEventModel = AppConfig.homeEventModel.arrayOtherMenus.get(3);
                        MainActivity.eventType = "sevent";
                        Intent in = new Intent(context, MainActivity.class);
                        context.startActivity(in);
                        break;
                }
            }
        });

        return convertView;

    }


    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_calendar_entry, parent, false);
        }


        // The child view is recycled between entries and groups, so every branch below must set
        // each visibility it relies on instead of assuming layout defaults.
        DailyCalendarChild child = (DailyCalendarChild) getChild(groupPosition, childPosition);
        LinearLayout llFirst = (LinearLayout) convertView.findViewById(R.id.ll_first);
        LinearLayout llSecond = (LinearLayout) convertView.findViewById(R.id.ll_second);
        LinearLayout llNotEngaged = (LinearLayout) convertView.findViewById(R.id.ll_not_engaged);
        View viewNoEntry = convertView.findViewById(R.id.view_no_entry);

        // An entry with a null title is a placeholder meaning the group has nothing to show; it
        // only reveals the no-entry view.
        if(child.getTitle()!=null){

            viewNoEntry.setVisibility(View.GONE);
            llFirst.setVisibility(View.VISIBLE);
            llSecond.setVisibility(View.VISIBLE);

            TextView tvTitleFirst = (TextView) convertView.findViewById(R.id.title_first);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            TextView tvTimeFirst = (TextView) convertView.findViewById(R.id.tv_time_first);
            TextView tvDateFirst = (TextView) convertView.findViewById(R.id.tv_date_first);

            TextView tvBishopName = (TextView) convertView.findViewById(R.id.tv_bishop_name);

            //Bishop Visits start
            TextView type = (TextView) convertView.findViewById(R.id.type);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            TextView location = (TextView) convertView.findViewById(R.id.location);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView contactPersonName = (TextView) convertView.findViewById(R.id.conatact_person_name);
            TextView tvNotes = (TextView) convertView.findViewById(R.id.tv_notes);
            TextView tvLabelNotes = (TextView) convertView.findViewById(R.id.tv_label_notes);
            TextView tvRemarks = (TextView) convertView.findViewById(R.id.tv_remarks);
            TextView tv_label_remarks = (TextView) convertView.findViewById(R.id.tv_label_remarks);
            TextView tvLabelContact = (TextView) convertView.findViewById(R.id.tv_label_contact);
            TextView tvTypeLabel = (TextView) convertView.findViewById(R.id.tv_type_label);
            View viewSepOne = convertView.findViewById(R.id.sep_one);
            View viewSepTwo = convertView.findViewById(R.id.sep_two);
            ImageButton ibtnSms = (ImageButton) convertView.findViewById(R.id.smsBtn);
            ImageButton ibtnPhone = (ImageButton) convertView.findViewById(R.id.phoneBtn);
            ImageButton ibtnEmail = (ImageButton) convertView.findViewById(R.id.emailBtn);
            ImageButton btnWhatsapp = (ImageButton)convertView.findViewById(R.id.btnWhatsapp);

            // Substring match, so any group title containing "Provincial Programmes" gets the
            // programme layout.
            if (((DailyCalendarGroup) getGroup(groupPosition)).getTitle().contains("Provincial Programmes")) {
                llFirst.setVisibility(View.GONE);
                llSecond.setVisibility(View.VISIBLE);
                // getType() must be non-null here or this throws. "Engaged" entries show only
                // type, date and time, with the type row relabelled "Status".
                if(child.getType().equalsIgnoreCase("Engaged")){

                    ((LinearLayout) title.getParent()).setVisibility(View.GONE);
                    ((LinearLayout) status.getParent()).setVisibility(View.GONE);
                    ((LinearLayout) location.getParent()).setVisibility(View.GONE);
                    ((LinearLayout) type.getParent()).setVisibility(View.VISIBLE);
                    // Cleared because a recycled row may still carry another entry's bishop name.
                    tvBishopName.setText("");

                    llNotEngaged.setVisibility(View.GONE);
                    type.setText(child.getType());
                    // In this layout the entry's from and to values fill the date and time rows.
                    date.setText(child.getFrom());
                    time.setText(child.getTo());
                    tvTypeLabel.setText("Status ");


                }else{


                    tvTypeLabel.setText("Type ");

                    ((LinearLayout) title.getParent()).setVisibility(View.VISIBLE);
                    ((LinearLayout) type.getParent()).setVisibility(View.VISIBLE);
                    ((LinearLayout) location.getParent()).setVisibility(View.VISIBLE);


                    llNotEngaged.setVisibility(View.VISIBLE);
                    tvLabelNotes.setVisibility(View.VISIBLE);

                    tvNotes.setVisibility(View.VISIBLE);
                    tvRemarks.setVisibility(View.VISIBLE);
                    tvLabelContact.setVisibility(View.VISIBLE);

                    viewSepOne.setVisibility(View.VISIBLE);
                    viewSepTwo.setVisibility(View.VISIBLE);

                    tv_label_remarks.setGravity(Gravity.LEFT);
                    tv_label_remarks.setText("Remarks :");
                    ((LinearLayout) type.getParent()).setVisibility(TextUtils.isEmpty(child.getType())?View.GONE:View.VISIBLE);
                    ((LinearLayout) status.getParent()).setVisibility(TextUtils.isEmpty(child.getStatus())?View.GONE:View.VISIBLE);


                    // A remarks value that is empty or the literal text "null" counts as missing
                    // and hides both the label and the text.
                    if(TextUtils.isEmpty(child.getRemarks()) || child.getRemarks().equalsIgnoreCase("null")){
                        tvRemarks.setVisibility(View.GONE);
                        tv_label_remarks.setVisibility(View.GONE);
                    }else{
                        tvRemarks.setVisibility(View.VISIBLE);
                        tv_label_remarks.setVisibility(View.VISIBLE);
                    }

                    // Html.fromHtml is given these fields directly. Bishop, title, location,
                    // contact person and notes are expected to be non-null in this branch; null
                    // remarks (hidden above) are shown as empty.
                    tvBishopName.setText(Html.fromHtml(child.getBishop()));
                    type.setText(child.getType());

                    title.setText(Html.fromHtml(child.getTitle()));
                    status.setText(child.getStatus());

                    location.setText(Html.fromHtml(child.getLocation()));
                    date.setText(child.getFrom());
                    time.setText(child.getTo());

                    contactPersonName.setText(Html.fromHtml(child.getContact_person()));
                    tvNotes.setText(Html.fromHtml(child.getNotes()));
                    // A null remarks is set as empty text rather than passed to Html.fromHtml.
                    tvRemarks.setText(child.getRemarks() == null ? "" : Html.fromHtml(child.getRemarks()));
                    // Missing contact details dim a button to 0.2 alpha without disabling it; the
                    // click handlers below repeat the emptiness check and do nothing in that case.
                    ibtnEmail.setAlpha(TextUtils.isEmpty(child.getContact_person_email())?0.2f:1.0f);
                    ibtnPhone.setAlpha(TextUtils.isEmpty(child.getContact_person_phone())?0.2f:1.0f);
                    ibtnSms.setAlpha(TextUtils.isEmpty(child.getContact_person_phone())?0.2f:1.0f);
                    btnWhatsapp.setAlpha(TextUtils.isEmpty(child.getContact_person_phone())?0.2f:1.0f);

                    // Each handler fetches the entry again by group and child position at click
                    // time rather than capturing the bound object.
                    ibtnSms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(((DailyCalendarChild) getChild(groupPosition, childPosition)).getContact_person_phone())) {
                                context.sendSMS(((DailyCalendarChild) getChild(groupPosition, childPosition)));
                            }
                        }
                    });
                    ibtnPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(((DailyCalendarChild) getChild(groupPosition, childPosition)).getContact_person_phone())) {

                                context.makeCall(((DailyCalendarChild) getChild(groupPosition, childPosition)));

                            }
                        }
                    });
                    ibtnEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(((DailyCalendarChild) getChild(groupPosition, childPosition)).getContact_person_email())) {
                                context.SendMail(((DailyCalendarChild) getChild(groupPosition, childPosition)));
                            }
                        }
                    });
                    // Sends the phone number with an empty message text.
                    btnWhatsapp.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
                        if (!TextUtils.isEmpty(((DailyCalendarChild) getChild(groupPosition, childPosition)).getContact_person_phone())) {
                           Utils.shareToWhatsapp(context,((DailyCalendarChild) getChild(groupPosition, childPosition)).getContact_person_phone(), "");
                        }
                    }});
                }
            } else {
                // Every group other than programmes uses the first layout, with the programme
                // section hidden.
                llFirst.setVisibility(View.VISIBLE);
                llSecond.setVisibility(View.GONE);
                // LinkMovementMethod lets links inside the HTML title be tapped.
                tvTitleFirst.setMovementMethod(LinkMovementMethod.getInstance());
                tvTitleFirst.setText(Html.fromHtml(child.getTitle()));

                if (child.getDesc() != null) {
                    tvDesc.setText(Html.fromHtml(child.getDesc()));
                } else {

                    // Cleared explicitly so a recycled row doesn't keep the previous entry's
                    // description.
                    tvDesc.setText("");
                }

                TextView tvLblTitle = (TextView) convertView.findViewById(R.id.tv_lbl_title);
                TextView tvLblFrom = (TextView) convertView.findViewById(R.id.tv_lbl_from);
                TextView tvLblTo = (TextView) convertView.findViewById(R.id.tv_lbl_to);

                // Council meetings relabel the rows as Agenda/Date/Time and show the start time
                // and the f_date value on their own.
                if (((DailyCalendarGroup) getGroup(groupPosition)).getTitle().contains("Council Meeting")) {
                    tvLblTitle.setText("Agenda");
                    tvLblFrom.setText("Date");
                    tvLblTo.setText("Time");
                    tvTimeFirst.setText(child.getStart_time());
                    tvDateFirst.setText(child.getF_date());
                } else {

                    tvLblTitle.setText("Title");
                    tvLblFrom.setText("From");
                    tvLblTo.setText("To");
                    // For other groups each row joins two fields with a space: getF_date() "A" and
                    // getStart_time() "B" give "A B" under "From". A null field is written as the
                    // text "null" by string concatenation.
                    tvTimeFirst.setText(child.getDate() + " " + child.getEnd_time());
                    tvDateFirst.setText(child.getF_date() + " " + child.getStart_time());
                }

            }
        }else{
            // Placeholder state: both content sections are hidden so recycled content can't show
            // through.
            viewNoEntry.setVisibility(View.VISIBLE);
            llFirst.setVisibility(View.GONE);
            llSecond.setVisibility(View.GONE);

        }

        return convertView;
    }



    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
