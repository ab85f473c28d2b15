/*
 * Backs the searchable associates list in AssociatesActivity. getView builds one row per
 * associate, dims and wires the SMS, call, email and WhatsApp buttons to the activity or Utils,
 * and loads the photo with Picasso. ItemFilter matches names against originalList and swaps the
 * new matches into list, which getCount, getItem and getView all read from.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class AssociatesAdapter extends BaseAdapter implements Filterable {
    private AssociatesActivity mContext;
    private ArrayList<Associate> list;
    private ArrayList<Associate> originalList;
    private ItemFilter itemFilter = new ItemFilter();
    /**
     * Both fields start as the same list object; filtering only ever reassigns list to a new
     * ArrayList, so originalList keeps the full set passed in here.
     */
    public AssociatesAdapter(AssociatesActivity context, ArrayList list) {
        this.mContext = context;
        this.list = list;
        this.originalList=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        final Associate associate = list.get(position);
        // A new row is inflated on every call; the recycled view argument is never reused.
        View rowView = inflater.inflate(R.layout.item_staf, null);
        TextView associateName = (TextView)rowView.findViewById(R.id.title);
        TextView designation = (TextView)rowView.findViewById(R.id.tv_degisnation);
        designation.setText(associate.getDesignation());
        ImageView smsBtn = (ImageView)rowView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = (ImageView)rowView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = (ImageView)rowView.findViewById(R.id.emailBtn);
        ImageView whatsappBtn = (ImageView)rowView.findViewById(R.id.btnWhatsapp);

        // Dim the contact buttons when the matching detail is missing
        emailBtn.setAlpha(TextUtils.isEmpty(associate.getEmail()) ? 0.2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(associate.getPhone()) ? 0.2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(associate.getPhone()) ? 0.2f : 1f);
        whatsappBtn.setAlpha(!TextUtils.isEmpty(associate.getPhone()) ? 1f : 0.2f);

        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set even when the phone is empty, but the click then does
                // nothing, so a dimmed button stays inert.
                if (!TextUtils.isEmpty(associate.getPhone())) {
                    mContext.sendSMS(associate);
                }
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(associate.getPhone())) {
                    mContext.makeCall(associate);
                }
            }
        });
        // The name is parsed as HTML, using the legacy-mode overload from Android N onward and the
        // older single-argument form below it.
        associateName.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(associate.getName(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(associate.getName()));
        // Lets links inside the HTML name respond to taps.
        associateName.setMovementMethod(LinkMovementMethod.getInstance());

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(associate.getEmail())) {
                    mContext.SendMail(associate);
                }
            }
        });

        whatsappBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(associate.getPhone())) {
                    // Sends the associate's phone number together with the app-wide signature from
                    // AppController.
                    Utils.shareToWhatsapp(mContext, associate.getPhone(), AppController.getInstance().getSignature());
                }
            }
        });

        ImageView imgProfile = (ImageView)rowView.findViewById(R.id.iv_profile);
        if (TextUtils.isEmpty(associate.getPhoto())) {
            Picasso.with(mContext).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(imgProfile);
        } else {
            // Spaces are encoded as %20 so the URL loads, and NO_CACHE makes Picasso skip its
            // cache and fetch the photo again each time.
            Picasso.with(mContext).load(associate.getPhoto().replaceAll(" ","%20")).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(imgProfile);
        }

        return rowView;


    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must be non-null; an empty string matches every name, since
            // contains("") is true, which restores the full list.
            String filterString = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Searching always starts from the full originalList, not from the current results, so
            // going from "ra" back to "r" can bring earlier rows back.
            final List<Associate> list = originalList;
            int count = list.size();
            final ArrayList<Associate> nlist = new ArrayList<>(count);
            Associate associate ;
            for (int i = 0; i < count; i++) {
                associate = list.get(i);
                // Matching runs on the raw name string, not the rendered text, so any HTML tags in
                // the name can also match. For example, "RA" becomes "ra" and matches "Rahul".
                if (associate.getName().toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(associate );
                }
            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the filtered list and refreshes the view; the next getCount and getView
            // calls read from the new list.
            list = (ArrayList<Associate>) results.values;
            notifyDataSetChanged();
        }
    }
}
