/*
 * Lists the circulars loaded by FamilyGroupCircularActivity, one row per MyCircular. Each row
 * shows the title rendered from HTML and the date, and tapping its url view opens the circular's
 * document address through a view intent.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

class FamilyGroupCircularAdapter extends BaseAdapter {

    FamilyGroupCircularActivity mContext;
    ArrayList<MyCircular> circulars;


    /**
     * The list is stored as given, without copying, and the raw ArrayList parameter is assigned to
     * the typed field.
     */
    public FamilyGroupCircularAdapter(FamilyGroupCircularActivity context, ArrayList circulars) {
        this.mContext = context;
        this.circulars = circulars;
    }

    @Override
    public int getCount() {
        return circulars.size();
    }

    @Override
    public Object getItem(int position) {
        return circulars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        final MyCircular circular = circulars.get(position);

        // A new row is inflated on each call; the recycled view parameter is not used.
        View listItemView = mInflater.inflate(R.layout.item_family_circular, null);

        TextView tvTitle = (TextView) listItemView.findViewById(R.id.title);
        TextView tvDate = (TextView) listItemView.findViewById(R.id.date);
        TextView tvUrl = (TextView)listItemView.findViewById(R.id.url);

        Spanned styledText;
        // From Android N the legacy HTML mode is passed explicitly; older versions use the
        // one-argument fromHtml instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styledText = Html.fromHtml(circular.getTitle(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            styledText = Html.fromHtml(circular.getTitle());
        }
        tvDate.setText(circular.getDate());

        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The document text is parsed into a URI only when the link is tapped, then handed
                // to whichever app handles it.
                Uri uri = Uri.parse(circular.getDocument());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(i);
            }
        });
        tvTitle.setText(styledText);
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());

        return listItemView;
    }
}
