/*
 * Builds an ExpandableListView from a list of WEvent groups, each of whose WEventDetails becomes a
 * child row. getGroupView draws the title, date, time and arrow. getChildView fills a freshly
 * inflated row from whichever detail fields are present and wires the call, SMS and mail buttons
 * back to the host MainActivity. Deleting a calendar entry asks for confirmation and sends a GET
 * to the portal. On success it tells the host through AdapterCommunication, then removes the group
 * from the shared list. The contact and delete actions cast the context, so the host must be a
 * MainActivity that also implements AdapterCommunication.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

/**
 * The groups of MainActivity's lists and their rows: a person or timing with contact buttons, or
 * an event with its description, attachment and, for the user's own calendar entries, edit and
 * delete. A group without rows (the "Other Parish Timings & Location" link, a parish in
 * ParishCategoryActivity) shows just its title.
 */
public class WEventsListAdapter extends BaseExpandableListAdapter {
    /**
     * This is held as an Activity because rows call findViewById on it and start activities for a
     * result.
     */
    private Activity context;
    /**
     * The constructor keeps the caller's list reference, and deleteEntry removes from that same
     * list.
     */
    private ArrayList<WEvent> event;
    // another parish's timings: its list ends without the "Other Parish Timings & Location" group
    private boolean otherParish;

    public WEventsListAdapter(Activity context, ArrayList<WEvent> event) {
        this.context = context;
        this.event = event;
    }

    /**
     * This flag changes getGroupCount but does not call notifyDataSetChanged, so set it before the
     * list is drawn.
     */
    public void setOtherParish(boolean otherParish) {
        this.otherParish = otherParish;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChild assumes the group has a non-null detail list. getChildrenCount reports 0 for a
        // null list, so the list view never asks for those children.
        return this.event.get(groupPosition).getEventDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift when groups are removed.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final WEventDetails wEventDetails = (WEventDetails) getChild(groupPosition, childPosition);
        // A new row is inflated on every call and convertView is ignored, so no colors, visibility
        // or listeners from a recycled row carry over.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_rep, parent, false);
        convertView.findViewById(R.id.cv_members).setVisibility(View.GONE);

        final TextView timeTitle = (TextView) convertView.findViewById(R.id.time_title);
        final TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView tvDesig = (TextView) convertView.findViewById(R.id.tv_desig);
        TextView descEvent = (TextView) convertView.findViewById(R.id.descEvent);
        TextView attachment = (TextView) convertView.findViewById(R.id.attachment);
        ImageView profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);

        // functionaries and family groups carry the name here, timings the time
        show(timeTitle, wEventDetails.getTime());
        // The title can hold anchors, and LinkMovementMethod makes them tappable.
        show(title, wEventDetails.getTitle());
        title.setMovementMethod(LinkMovementMethod.getInstance());
        // The selected flag lives on the WEventDetails object, so a row already contacted keeps
        // its highlight when the list is redrawn.
        if (wEventDetails.getSelected()) {
            timeTitle.setTextColor(Color.parseColor("#E14508"));
            title.setTextColor(Color.parseColor("#E14508"));
        }
        // A designation of "Vicar", for example, shows as "[Vicar]". An empty or null designation
        // hides the view.
        show(tvDesig, TextUtils.isEmpty(wEventDetails.getDesignation()) ? null : "[" + wEventDetails.getDesignation() + "]");

        // an e-mail address shown here opens mail when the row is tapped (MainActivity)
        String desc = TextUtils.isEmpty(wEventDetails.getDesc()) ? wEventDetails.getEmail() : wEventDetails.getDesc();
        // A non-null family name switches the row to the two-party layout and replaces whatever
        // desc held. Otherwise a non-empty spouse name is added after desc on its own line.
        if (wEventDetails.getFamilyName() != null) {
            // marriage banns: the two parties
            desc = "<b>" + wEventDetails.getFirstName() + " " + wEventDetails.getFamilyName() + "</b>, "
                    + wEventDetails.getFatherName() + " & " + wEventDetails.getMotherName() + ", "
                    + wEventDetails.getPresAdr() + ", " + wEventDetails.getParishName() + ", " + wEventDetails.getDiocName()
                    + "<br><b>" + wEventDetails.getSpouseName() + " " + wEventDetails.getFamilySpName() + "</b>, "
                    + wEventDetails.getSpFatherName() + " & " + wEventDetails.getSpMotherName() + ", "
                    + wEventDetails.getSpAddr() + ", " + wEventDetails.getSpNatPar() + ", " + wEventDetails.getSpDio();
        } else if (!TextUtils.isEmpty(wEventDetails.getSpouseName())) {
            // remarks
            desc = (desc == null ? "" : desc + "<br>") + wEventDetails.getSpouseName();
        }
        // The description falls back to the e-mail when desc is empty.
        show(descEvent, desc);

        // attachment is used before hurl. The link text is htype, or "Attachment" when htype is
        // empty.
        String link = TextUtils.isEmpty(wEventDetails.getAttachment()) ? wEventDetails.getHurl() : wEventDetails.getAttachment();
        show(attachment, TextUtils.isEmpty(link) ? null : "<a href='" + link + "'>"
                + (TextUtils.isEmpty(wEventDetails.getHtype()) ? "Attachment" : wEventDetails.getHtype()) + "</a>");
        // LinkMovementMethod makes the anchor built from Html.fromHtml respond to taps.
        attachment.setMovementMethod(LinkMovementMethod.getInstance());

        String image = TextUtils.isEmpty(wEventDetails.getImageUrl()) ? wEventDetails.getHImage() : wEventDetails.getImageUrl();
        // imageUrl is used before hImage. Spaces become %20, so "a b.jpg" loads as "a%20b.jpg".
        // The default profile drawable shows until Picasso finishes.
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(context)
                    .load(image.replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(profileImage);
        } else {
            profileImage.setVisibility(View.GONE);
        }

        View phoneBtn = convertView.findViewById(R.id.phoneBtn);
        View smsBtn = convertView.findViewById(R.id.smsBtn);
        View whatsappBtn = convertView.findViewById(R.id.btnWhatsapp);
        View emailBtn = convertView.findViewById(R.id.emailBtn);
        // The call, SMS and WhatsApp buttons share one visibility. They show only for a non-empty
        // phone that matches the platform PHONE pattern.
        int phoneVisibility = !TextUtils.isEmpty(wEventDetails.getPhone()) && Patterns.PHONE.matcher(wEventDetails.getPhone()).matches()
                ? View.VISIBLE : View.GONE;
        phoneBtn.setVisibility(phoneVisibility);
        smsBtn.setVisibility(phoneVisibility);
        whatsappBtn.setVisibility(phoneVisibility);
        // The mail button depends only on getEmail, even when desc is shown in place of the
        // e-mail.
        emailBtn.setVisibility(Utils.isValidEmail(wEventDetails.getEmail()) ? View.VISIBLE : View.GONE);
        // Call, SMS and mail mark the row through contacted. WhatsApp leaves the row unmarked.
        phoneBtn.setOnClickListener(v -> {
            ((MainActivity) context).makeCall(wEventDetails);
            contacted(wEventDetails, timeTitle, title);
        });
        smsBtn.setOnClickListener(v -> {
            ((MainActivity) context).sendSMS(wEventDetails);
            contacted(wEventDetails, timeTitle, title);
        });
        emailBtn.setOnClickListener(v -> {
            ((MainActivity) context).SendMail(wEventDetails);
            contacted(wEventDetails, timeTitle, title);
        });
        // The shared text is the app signature from AppController, and Utils strips the phone down
        // to its digits.
        whatsappBtn.setOnClickListener(v -> Utils.shareToWhatsapp(context, wEventDetails.getPhone(),
                AppController.getInstance().getSignature()));

        // the user's own calendar entries: the same users who may add one (MainActivity)
        if (!TextUtils.isEmpty(wEventDetails.getCal_id()) && context.findViewById(R.id.btn_add_new_entry).isShown()) {
            // The edit and delete buttons stay hidden unless the row has a calendar id and the
            // host's add button is on screen.
            View btnEdit = convertView.findViewById(R.id.btn_edit);
            View btnDelete = convertView.findViewById(R.id.btn_delete);
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(v -> {
                Intent intent = new Intent(context, AddCalendarEntryActivity.class);
                intent.putExtra("extra_string", wEventDetails.getCal_id());
                // The result reaches the host activity under ADD_CALENDAR_ENTRY, not this adapter.
                context.startActivityForResult(intent, AppConfig.RequestCode.ADD_CALENDAR_ENTRY);
            });
            // groupPosition is captured when the row is drawn, and it is the position removed
            // after a successful delete.
            btnDelete.setOnClickListener(v -> deleteEntry(groupPosition, wEventDetails));
        }
        return convertView;
    }

    /**
     * An empty or null string hides the view. Anything else is shown parsed as HTML.
     */
    private void show(TextView view, String html) {
        view.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(html))
            view.setText(Html.fromHtml(html));
    }

    /**
     * Setting selected keeps the highlight across redraws. Coloring both views directly shows the
     * change without a refresh.
     */
    private void contacted(WEventDetails wEventDetails, TextView timeTitle, TextView title) {
        wEventDetails.setSelected(true);
        timeTitle.setTextColor(Color.parseColor("#E14508"));
        title.setTextColor(Color.parseColor("#E14508"));
    }

    private void deleteEntry(final int groupPosition, final WEventDetails wEventDetails) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to delete this entry?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The current home tile chooses the endpoint: a name containing "Parish
                        // Calendar" uses the parish URL. The calendar id is appended to the chosen
                        // URL.
                        String url = (AppConfig.homeEventModel.getName().contains("Parish Calendar")
                                ? AppConfig.PARISH_DELETE_CALENDAR_ENTRY_URL : AppConfig.DELETE_CALENDAR_ENTRY_URL)
                                + wEventDetails.getCal_id();
                        // On success the toast shows the parsed status. Then the host is told
                        // before the group is removed and the list redrawn, so the host sees the
                        // position while it still matches. On error only a toast appears and the
                        // list is unchanged.
                        StringRequest strReq = new StringRequest(Request.Method.GET, url, response -> {
                            Toast.makeText(context, Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
                            ((AdapterCommunication) context).onItemDelete(groupPosition);
                            event.remove(groupPosition);
                            notifyDataSetChanged();
                        }, error -> Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show());
                        AppController.getInstance().addToRequestQueue(strReq, "req_delete_calendar");
                    }
                })
                .setNegativeButton("No", null)
                .create()
                .show();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<WEventDetails> details = this.event.get(groupPosition).getEventDetails();
        // A null detail list counts as no children, which is how title-only groups get no rows.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.event.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // With otherParish set, the last group is left out of the count, so five groups show as
        // four.
        return otherParish ? this.event.size() - 1 : this.event.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WEvent wEvent = (WEvent) getGroup(groupPosition);
        // Group rows reuse convertView, so every field below is set again on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        TextView listTitle = (TextView) convertView.findViewById(R.id.listTitle);
        listTitle.setTypeface(null, Typeface.BOLD);
        // A null title shows as empty text instead of reaching Html.fromHtml.
        listTitle.setText(wEvent.getTitle() != null ? Html.fromHtml(wEvent.getTitle()) : "");
        TextView listDate = (TextView) convertView.findViewById(R.id.listDate);
        listDate.setText(wEvent.getEventDate());
        listDate.setVisibility(TextUtils.isEmpty(wEvent.getEventDate()) ? View.GONE : View.VISIBLE);
        TextView listTime = (TextView) convertView.findViewById(R.id.listTime);
        listTime.setText(wEvent.getEventTime());
        listTime.setVisibility(TextUtils.isEmpty(wEvent.getEventTime()) ? View.GONE : View.VISIBLE);
        ImageView dropDownImage = (ImageView) convertView.findViewById(R.id.dropDownImage);
        dropDownImage.setImageResource(isExpanded ? R.drawable.up : R.drawable.down);
        // The arrow follows the same null test as getChildrenCount. A non-null but empty list
        // still shows it.
        dropDownImage.setVisibility(wEvent.getEventDetails() == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the host's child click handler fires for them.
        return true;
    }
}
