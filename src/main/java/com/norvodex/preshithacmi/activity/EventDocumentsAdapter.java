/*
 * Backs a list of an event's documents. Each row is inflated fresh from the layout and shows the
 * document's title; a tap hands the document string to the system as a URI to view.
 */
package com.norvodex.preshithacmi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

/**
 * The documents of one event: a row per document, showing its title; a tap opens the document.
 */
class EventDocumentsAdapter extends BaseAdapter {

    EventsRegitrationActivity mContext;
    ArrayList<MyEventDocument> documents;

    public EventDocumentsAdapter(EventsRegitrationActivity context, ArrayList<MyEventDocument> documents) {
        this.mContext = context;
        this.documents = documents;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        final MyEventDocument document = documents.get(position);

        View listItemView = mInflater.inflate(R.layout.item_event_document, null);

        TextView tvTitle = (TextView) listItemView.findViewById(R.id.tv_title);
        tvTitle.setText(document.getTitle());
        // Only the title text reacts to taps, not the rest of the row.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose an app for the URI. If no app can handle it,
                // startActivity throws ActivityNotFoundException, which this listener does not
                // catch.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(document.getDocument()));
                mContext.startActivity(i);
            }
        });

        return listItemView;
    }
}
