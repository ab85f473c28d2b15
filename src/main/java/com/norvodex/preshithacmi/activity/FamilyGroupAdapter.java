/*
 * Feeds an expandable list in which each group is a WEvent and each child is one of the
 * WEventDetails in that event's detail list. Group rows show the event title, date and time. A
 * child row takes one of two forms, chosen by its image URL. The first is a marker row whose
 * buttons open the group's members or circulars screen. The second is a contact card whose call,
 * SMS, WhatsApp and email buttons pass the detail back to the hosting ActivityFamilyGroup. The
 * adapter keeps a reference to the list passed in, not a copy.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class FamilyGroupAdapter extends BaseExpandableListAdapter {
    private ActivityFamilyGroup context;
    /**
     * Group list. Each WEvent's getEventDetails() list supplies that group's children, so a child
     * is addressed by its group position and then by its position inside that list.
     */
    private ArrayList<WEvent> events;

    public FamilyGroupAdapter(ActivityFamilyGroup context, ArrayList<WEvent> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A position outside either the group list or the detail list throws
        // IndexOutOfBoundsException.
        return this.events.get(groupPosition).getEventDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within a group, so children of different groups share ids;
        // hasStableIds below reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition, boolean isLastChild, View convertView,     ViewGroup parent) {
        final WEventDetails wEventDetails = (WEventDetails) getChild(listPosition, expandedListPosition);
        // A fresh row is inflated on every call and convertView is not reused, so the visibility,
        // colours and listeners set below always start from the layout's defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_rep, null);

        final TextView timeTitle = (TextView) convertView.findViewById(R.id.time_title);
        final TextView attachment = (TextView) convertView.findViewById(R.id.attachment);
        // These two fields stay hidden in both row forms; nothing later in this method shows them.
        timeTitle.setVisibility(View.GONE);
        attachment.setVisibility(View.GONE);

        final TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView descEvent = (TextView) convertView.findViewById(R.id.descEvent);
        TextView email = (TextView) convertView.findViewById(R.id.email);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        CardView cvMembers = (CardView) convertView.findViewById(R.id.cv_members);
        Button seeMembers = (Button) convertView.findViewById(R.id.see_members);
        Button seeCirculars = (Button) convertView.findViewById(R.id.see_circulars);
        ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.phoneBtn);
        ImageButton smsBtn = (ImageButton) convertView.findViewById(R.id.smsBtn);
        ImageButton emailBtn = (ImageButton) convertView.findViewById(R.id.emailBtn);
        ImageButton whatsappBtn = (ImageButton) convertView.findViewById(R.id.btnWhatsapp);

        ImageView profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
        // One listener serves both buttons. At click time it looks the child and group up again by
        // position instead of using wEventDetails. The extras match what
        // FamilyGroupCircularActivity reads: the child's id plus the group's username, login and
        // image, with the image sent under family_group and loaded there as the header picture.
        View.OnClickListener openGroup = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the group's members or its circulars, both read the same extras
                Intent i = new Intent(context, view == seeCirculars ? FamilyGroupCircularActivity.class : FamilyGroupDetailPage.class);
                i.putExtra("id", ((WEventDetails) getChild(listPosition, expandedListPosition)).getId());
                i.putExtra("username", ((WEvent) getGroup(listPosition)).getUsername());
                i.putExtra("login", ((WEvent) getGroup(listPosition)).getLogin());
                i.putExtra("family_group", ((WEvent) getGroup(listPosition)).getImage());

                context.startActivity(i);
            }
        };
        seeMembers.setOnClickListener(openGroup);
        seeCirculars.setOnClickListener(openGroup);

        // An image URL equal to NOT_REAL, in any letter case, marks a row that only shows the
        // members/circulars card; every contact field and button is hidden and the row background
        // is cleared.
        if (wEventDetails.getImageUrl().equalsIgnoreCase("NOT_REAL")) {
            cvMembers.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            descEvent.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            phoneBtn.setVisibility(View.GONE);
            smsBtn.setVisibility(View.GONE);
            whatsappBtn.setVisibility(View.GONE);
            emailBtn.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Any other URL, empty included, makes the row a contact entry with the card hidden.
            cvMembers.setVisibility(View.GONE);

            // Spaces are escaped before loading, so a URL ending "my photo.jpg" is requested as
            // "my%20photo.jpg". NO_CACHE makes Picasso skip its disk cache and go to the network,
            // showing the default picture until the image arrives.
            if(!TextUtils.isEmpty(wEventDetails.getImageUrl())) {
                profileImage.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(wEventDetails.getImageUrl().replaceAll(" ", "%20"))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .placeholder(R.drawable.default_profile)
                        .into(profileImage);
            }
            else {
                // With an empty URL the bundled default picture is loaded instead of a remote one.
                Picasso.with(context)
                        .load(R.drawable.default_profile)
                        .placeholder(R.drawable.default_profile)
                        .into(profileImage);
            }
            // The title is parsed as HTML, and LinkMovementMethod makes links inside it respond to
            // taps.
            title.setText(Html.fromHtml(wEventDetails.getTitle()));
            title.setMovementMethod(LinkMovementMethod.getInstance());

            // Selected details start in the highlight colour. The call, SMS and email handlers
            // below apply the same colour when tapped; WhatsApp leaves it unchanged.
            if (wEventDetails.getSelected()) {
                title.setTextColor(Color.parseColor("#E14508"));
            }
            final String mobile = wEventDetails.getPhone();

            // A non-empty designation is shown in brackets, so "Treasurer" appears as
            // "[Treasurer]".
            if(!TextUtils.isEmpty(wEventDetails.getDesignation())) {
                TextView tvDesig = (TextView) convertView.findViewById(R.id.tv_desig);
                tvDesig.setVisibility(View.VISIBLE);
                tvDesig.setText("[" + wEventDetails.getDesignation() + "]");
            }

            // The call, SMS and WhatsApp buttons become visible, and get listeners, only when the
            // phone text matches Android's phone pattern.
            if (Patterns.PHONE.matcher(mobile).matches()) {
                phoneBtn.setVisibility(View.VISIBLE);
                smsBtn.setVisibility(View.VISIBLE);
                whatsappBtn.setVisibility(View.VISIBLE);

                phoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialing is delegated to the host activity, which receives the whole
                        // detail object.
                        context.makeCall(wEventDetails);
                        title.setTextColor(Color.parseColor("#E14508"));
                    }
                });
                smsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.sendSMS(wEventDetails);
                        title.setTextColor(Color.parseColor("#E14508"));
                    }
                });

                whatsappBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The app-wide signature is read when the button is tapped and passed with
                        // the number to the WhatsApp helper.
                        String signature = AppController.getInstance().getSignature();
                        Utils.shareToWhatsapp(context, wEventDetails.getPhone(), signature);
                    }
                });
            }
            // A null email skips the check. Otherwise the address is trimmed before matching, so
            // surrounding spaces do not keep the button hidden.
            if (wEventDetails.getEmail() != null && Patterns.EMAIL_ADDRESS.matcher(wEventDetails.getEmail().trim()).matches()) {
                emailBtn.setVisibility(View.VISIBLE);
                emailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.SendMail(wEventDetails);
                        title.setTextColor(Color.parseColor("#E14508"));
                    }
                });
                descEvent.setVisibility(View.GONE);
            }

            title.setBackgroundColor(Color.TRANSPARENT);
            time.setBackgroundColor(Color.TRANSPARENT);
            descEvent.setBackgroundColor(Color.TRANSPARENT);
            // The description ends up hidden for every contact row, whatever the email check above
            // decided.
            descEvent.setVisibility(View.GONE);
            // A button is dimmed to 0.2 alpha when its source field is empty and is fully opaque
            // otherwise. The SMS and WhatsApp buttons follow the phone field, as the call button
            // does.
            emailBtn.setAlpha((TextUtils.isEmpty(wEventDetails.getEmail())) ? (float) 0.2 : (float) 1);
            phoneBtn.setAlpha((TextUtils.isEmpty(wEventDetails.getPhone())) ? (float) 0.2 : (float) 1);
            smsBtn.setAlpha((TextUtils.isEmpty(wEventDetails.getPhone())) ? (float) 0.2 : (float) 1);
            whatsappBtn.setAlpha((TextUtils.isEmpty(wEventDetails.getPhone())) ? (float) 0.2 : (float) 1);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes straight from the group's detail list, so a group with an empty list
        // shows no children.
        return this.events.get(groupPosition).getEventDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.events.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.events.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        WEvent wEvent = (WEvent) getGroup(groupPosition);
        // Unlike child rows, group rows reuse convertView; list_group is inflated only when no
        // view is handed in.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitle = (TextView) convertView.findViewById(R.id.listTitle);
        listTitle.setTypeface(null, Typeface.BOLD);
        // A null title shows as empty text; any other title is rendered from HTML.
        if (wEvent.getTitle() != null) {
            listTitle.setText(Html.fromHtml(wEvent.getTitle()));
        } else {
            listTitle.setText("");
        }
        TextView listDate = (TextView) convertView.findViewById(R.id.listDate);
        // Date and time are shown only when the event date is non-empty. The time row is gated on
        // the date field, not on the time.
        if (wEvent.getEventDate().length() > 0) {
            listDate.setText(Html.fromHtml(wEvent.getEventDate()));
            listDate.setVisibility(View.VISIBLE);
        }
        TextView listTime = (TextView) convertView.findViewById(R.id.listTime);
        if (wEvent.getEventDate().length() > 0) {
            listTime.setText(wEvent.getEventTime());
            listTime.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable, so the list delivers child clicks.
        return true;
    }
}
