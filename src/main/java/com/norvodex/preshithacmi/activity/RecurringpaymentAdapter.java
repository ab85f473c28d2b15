/*
 * Feeds an ExpandableListView with recurring-payment groups. Each group is a
 * RecurringPaymentCategoryModel, and the entries of its getItemDetail list are its children. Group
 * rows show a title, a due date and a status. Child rows show payment and login details plus
 * contact buttons. Each tap handler checks its field again and then calls back into the owning
 * RecurringPaymentActivity (sendSMS, makeCall, SendMail), hands off to Utils.shareToWhatsapp, or
 * starts an ACTION_VIEW intent. Rows are recycled through convertView, so every bind sets alpha,
 * colour and listeners for both the empty and the filled case.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class RecurringpaymentAdapter extends BaseExpandableListAdapter {
    /**
     * The activity serves as the Context for inflation and resources and also receives the contact
     * callbacks, so this adapter only works inside RecurringPaymentActivity.
     */
    private RecurringPaymentActivity context;
    /**
     * The constructor stores the caller's list reference and every count and lookup reads it
     * directly.
     */
    private ArrayList<RecurringPaymentCategoryModel> group;
    public RecurringpaymentAdapter(RecurringPaymentActivity context,
                           ArrayList<RecurringPaymentCategoryModel> list) {
        this.context = context;
        this.group = list;
    }



    @Override
    public int getGroupCount() {

        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's children are its item-detail entries, and getChild below indexes that same
        // list, so the count and the lookups always agree.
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
        return (long)groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so child IDs repeat across groups: the first child of
        // every group gets 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A row is inflated only when the list offers no recycled view. The parent is passed with
        // attachToRoot false, so layout params come from the parent but the list itself adds the
        // row.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.list_group_recurring_payment, parent, false);
        }
        RecurringPaymentCategoryModel category = (RecurringPaymentCategoryModel) getGroup(groupPosition);
        final TextView txtTitle=(TextView)convertView.findViewById(R.id.tv_title);
        final TextView txtDueDate=(TextView)convertView.findViewById(R.id.tv_due_date);
        final TextView txtStatus=(TextView)convertView.findViewById(R.id.tv_status);
        // Html.fromHtml decodes markup and entities and toString drops the styling spans, so a
        // title such as "A &amp; B" shows as plain "A & B".
        txtTitle.setText(Html.fromHtml(category.getTitle()).toString());
        txtTitle.setTextColor(Color.WHITE);
        txtDueDate.setText("Due date: " +category.getDue_date());
        // The status line is built from the category's paid date, so it reads "Status: " followed
        // by whatever getPaid_dt returns.
        txtStatus.setText("Status: "+category.getPaid_dt());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_recurring_payment_child,
                    parent, false);
        }


        // The cast requires each group's item-detail list to hold RecurringPaymentModel objects.
        final RecurringPaymentModel model = (RecurringPaymentModel) getChild(groupPosition, childPosition);
        final TextView txtAmount=(TextView)convertView.findViewById(R.id.tv_amount);
        final TextView txtDate=(TextView)convertView.findViewById(R.id.tv_date);
        final TextView txtReceiptView=(TextView)convertView.findViewById(R.id.tv_receipt_view);

        final TextView txtAgentName=(TextView)convertView.findViewById(R.id.tv_agent_name);
        final TextView txtLoginId=(TextView)convertView.findViewById(R.id.tv_login_id);
        // txtLogin gets no text here; only its colour and its click handler are set further down.
        final TextView txtLogin=(TextView)convertView.findViewById(R.id.tv_login);
        final TextView txtPassword=(TextView)convertView.findViewById(R.id.tv_password);
        txtAmount.setText(model.getPaid_amt());
        txtDate.setText(model.getPaid_dt());
        txtAgentName.setText(model.getReg_name());
        txtLoginId.setText(model.getLogin_id());
        txtPassword.setText(model.getPass_word());

        ImageView emailBtn=(ImageView)convertView.findViewById(R.id.emailBtn);
        ImageView phoneBtn=(ImageView)convertView.findViewById(R.id.phoneBtn);
        ImageView smsBtn=(ImageView)convertView.findViewById(R.id.smsBtn);
        ImageView btnWhatsapp=(ImageView)convertView.findViewById(R.id.btnWhatsapp);

        // An empty field dims its button to 0.2 alpha. Both branches are needed because a recycled
        // row may still carry the dimmed state of an earlier row.
        if(TextUtils.isEmpty(model.getReg_email())){
            emailBtn.setAlpha(.2f);
        }else{
            emailBtn.setAlpha(1f);
        }

        if(TextUtils.isEmpty(model.getReg_mobile())){
            phoneBtn.setAlpha(.2f);
            smsBtn.setAlpha(.2f);

        }else{
            phoneBtn.setAlpha(1f);
            smsBtn.setAlpha(1f);
        }


        // The WhatsApp button depends on the mobile number, the same as the phone and SMS buttons.
        if(TextUtils.isEmpty(model.getReg_mobile())){
            btnWhatsapp.setAlpha(.2f);

        }else{
            btnWhatsapp.setAlpha(1f);
        }


        // Dimming does not disable a button, so each listener checks the field again and does
        // nothing on tap when it is empty. Each listener captures this row's final model, and
        // rebinding the row replaces it.
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getReg_mobile())) {
                    context.sendSMS(model);
                }
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getReg_mobile())) {
                    context.makeCall(model);
                }
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getReg_email())) {
                    context.SendMail(model);
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getReg_mobile())) {
                    // Passes the mobile number and the app-wide signature from AppController.
                    Utils.shareToWhatsapp(context, model.getReg_mobile(), AppController.getInstance().getSignature());
                }
            }
        });

        // Dark blue marks a link that has a URL. Black marks an empty one, whose tap does nothing.
        if(TextUtils.isEmpty(model.getLogin_url())){
            txtLogin.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            txtLogin.setTextColor(context.getResources().getColor(R.color.blue_dark));
        }

        if(TextUtils.isEmpty(model.getReceipt())){
            txtReceiptView.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            txtReceiptView.setTextColor(context.getResources().getColor(R.color.blue_dark));
        }

        txtLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // If no app handles the URI, startActivity throws; the exception is caught and
                // printed, so the tap simply has no effect.
                try {
                    String url = model.getLogin_url();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        txtReceiptView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                try {
                    String url = model.getReceipt();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so that the list registers taps on child rows.
        return true;
    }
}
