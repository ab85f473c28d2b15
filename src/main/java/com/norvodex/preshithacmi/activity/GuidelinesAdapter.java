/*
 * Binds Guideline objects to expandable rows: the title, and under it an HTML description that
 * shows only when the item is expanded, plus a download button when the item has an attachment.
 * The expanded flag lives on each Guideline, so tapping a row flips it there and redraws the list,
 * and recycled row views pick up the right state on the next bind.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class GuidelinesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Guideline> guidelines;
	/**
	 * Overwritten on every getView call, so the click listeners look their item up by position
	 * instead of reading this field.
	 */
	private Guideline data;

	public GuidelinesAdapter(Context context, ArrayList<Guideline> guidelines) {
		super();
		this.mContext = context;
		this.guidelines = guidelines;
	}

	@Override
	public int getCount() {
		return guidelines.size();
	}

	@Override
	public Object getItem(int position) {
		return guidelines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		MyViewHolder holder;
		
		if(view == null) {
			view = inflater.inflate(R.layout.item_guidelines, parent, false);
			
			holder = new MyViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}

		data = (Guideline) getItem(position);
		holder.tvTitle.setText(Html.fromHtml(data.getTitle()));

		// Visibility, icon and button are set on every bind because a recycled view still carries
		// the previous row's state.
		holder.llChild.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
		holder.tvDescription.setText(Html.fromHtml(data.getDesc()));
		// LinkMovementMethod makes links inside the HTML description tappable.
		holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
		holder.ivExpand.setImageResource(data.isExpanded() ? R.drawable.up : R.drawable.down);
		holder.llOuter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Guideline)getItem(position)).setExpanded(!((Guideline)getItem(position)).isExpanded());
				notifyDataSetChanged();

				// A second refresh 600 ms later redraws the list once more; the Handler posts to
				// the thread that created it, here the UI thread running the click.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				}, 600);
			}
		});

		if (!TextUtils.isEmpty(data.getAttach())) {
			holder.btnDownload.setVisibility(View.VISIBLE);
		} else {
			holder.btnDownload.setVisibility(View.GONE);
		}

		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Guideline guideline = (Guideline) getItem(position);
				try {
					if(!TextUtils.isEmpty(guideline.getAttach())){
						// Opens the attachment URI with whatever app handles ACTION_VIEW; any
						// exception, such as no app being found, is ignored.
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(guideline.getAttach()));
						mContext.startActivity(browserIntent);
					}
				} catch (Exception e) {
					
				}
			}
		});
		
		return view;
	}
	
	private class MyViewHolder {
		TextView tvTitle, tvDescription;
		ImageView ivExpand;
		Button btnDownload;
		LinearLayout llOuter, llChild;
		
		public MyViewHolder(View item) {
			tvTitle = (TextView) item.findViewById(R.id.tv_title);
			llOuter = (LinearLayout) item.findViewById(R.id.ll_outer);
			llChild = (LinearLayout) item.findViewById(R.id.ll_child);
			ivExpand = (ImageView) item.findViewById(R.id.iv_expand);
			btnDownload = (Button) item.findViewById(R.id.btn_download);
			tvDescription = (TextView) item.findViewById(R.id.tv_description);
		}
	}
}
