/*
 * Feeds an ExpandableListView from a list of ReligiousCategory groups, where each group holds a
 * list of Religious children. Group rows show the category name and, when it has a URL, a photo
 * loaded by Picasso. Child rows show a greeting text, an HTML name and four contact buttons. Each
 * button is dimmed when its contact field is empty. On tap, a button calls back into the owning
 * ReligiousBirthdayActivity for SMS, calls or mail, or into Utils for WhatsApp. Both row kinds
 * reuse the convertView handed in, so every field and listener is set again on each bind.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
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

import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

public class ReligiousBirthdayAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as the activity rather than a plain Context so the click handlers can call its
     * sendSMS, makeCall and SendMail methods.
     */
    private ReligiousBirthdayActivity context;
    /**
     * The list passed in is kept as is, and its order defines the group positions used by every
     * method below.
     */
    private ArrayList<ReligiousCategory> group;

    public ReligiousBirthdayAdapter(ReligiousBirthdayActivity context, ArrayList<ReligiousCategory> group) {
        this.context = context;
        this.group = group;
    }

    public int getGroupCount() {
        return group.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Expects every category to carry a non-null Religious list, because its size is read
        // directly.
        return group.get(groupPosition).getReligious().size();
    }

    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getReligious().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Only the position within the group is returned, so children in different groups can
        // share an id.
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A new group row is inflated only when no recycled view is given; passing parent with
            // false takes layout params from the list without attaching the row.
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.list_group_religious_birthday, parent, false);
        }

        ReligiousCategory category = (ReligiousCategory) getGroup(groupPosition);

        TextView tvTitle = (TextView) v
                .findViewById(R.id.listTitle);


        // Html.fromHtml decodes tags and entities, and toString drops any styling. For example "A
        // &amp; B" is shown as "A & B".
        tvTitle.setText(Html.fromHtml(category.getM_name()).toString());
        ImageView ivProfile = (ImageView) v.findViewById(R.id.iv_profile);
        // With an empty photo URL the photo is hidden, so a recycled view does not keep the
        // previous group's image.
        if (!TextUtils.isEmpty(category.getC_photo())) {
            ivProfile.setVisibility(View.VISIBLE);
            // Spaces in the URL are percent-encoded before loading, so "a b.jpg" becomes
            // "a%20b.jpg". The placeholder shows until the image arrives.
            Picasso.with(context).load(category.getC_photo().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivProfile);
        } else
            ivProfile.setVisibility(View.GONE);
        return v;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.list_item_religious_birthday, parent, false);
        }

        // The cast is safe as long as getChild returns entries from the category's Religious list.
        Religious religious = (Religious) getChild(groupPosition, childPosition);

        final ImageButton ibSendSms = v.findViewById(R.id.smsBtn);
        final ImageButton ibDial = v.findViewById(R.id.phoneBtn);
        final ImageButton ibSendMail = v.findViewById(R.id.emailBtn);
        final ImageButton ibSendWhatsapp = v.findViewById(R.id.btnWhatsapp);
        TextView tvName = v.findViewById(R.id.tv_name);
        TextView tvHappyLabel = v.findViewById(R.id.tv_happy_label);

        // LinkMovementMethod lets links inside the HTML name respond to taps.
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
        tvHappyLabel.setText(religious.getText());



        // An empty email or phone only fades the button to alpha 0.2 and leaves it clickable. The
        // handlers below check the field again and do nothing when it is empty.
        ibSendMail.setAlpha(TextUtils.isEmpty(religious.getM_email()) ?  0.2f:1f);
        ibDial.setAlpha(TextUtils.isEmpty(religious.getM_phone()) ?  0.2f:1f);
        ibSendSms.setAlpha(TextUtils.isEmpty(religious.getM_phone()) ? 0.2f:1f);
        ibSendWhatsapp.setAlpha(!TextUtils.isEmpty(religious.getM_phone()) ? 1f:0.2f);


        tvName.setText(Html.fromHtml(religious.getC_home()));


        // Each handler looks the child up again at click time from the captured positions instead
        // of using the religious bound above.
        ibSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(((Religious) getChild(groupPosition,childPosition)).getM_phone())) {
                    context.sendSMS((Religious) getChild(groupPosition,childPosition));
                }
            }
        });

        ibDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(((Religious) getChild(groupPosition,childPosition)).getM_phone())) {
                    context.makeCall((Religious) getChild(groupPosition,childPosition));
                }
            }
        });

        ibSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(((Religious) getChild(groupPosition,childPosition)).getM_email())) {
                    context.SendMail((Religious) getChild(groupPosition,childPosition));
                }
            }
        });

        ibSendWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Religious religious = (Religious) getChild(groupPosition,childPosition);
                if (!TextUtils.isEmpty(religious.getM_phone())) {
                    // The greeting is chosen by the first match in the current home event's name,
                    // in the order Birthday, Anniversary, Feast, Ordination. For example, "Feast
                    // Days" gives "Happy Feast " plus the name, and a name matching none of them
                    // sends an empty message. The Spanned from Html.fromHtml is joined as its
                    // plain text.
                    String msg = AppConfig.homeEventModel.getName().contains("Birthday") ? "Happy Birthday "+ Html.fromHtml(religious.getM_name())
                            : AppConfig.homeEventModel.getName().contains("Anniversary") ? "Happy Anniversary "+ Html.fromHtml(religious.getM_name())
                            : AppConfig.homeEventModel.getName().contains("Feast") ? "Happy Feast "+ Html.fromHtml(religious.getM_name())
                            : AppConfig.homeEventModel.getName().contains("Ordination") ? "Congratulations "+ Html.fromHtml(religious.getM_name()) : "";
                    Utils.shareToWhatsapp(context, religious.getM_phone(), msg);
                }
            }
        });




        return v;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
