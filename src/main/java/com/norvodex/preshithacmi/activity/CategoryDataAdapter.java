/*
 * Shows a flat list of Category_Information items, each row with a title, a date and a collapsible
 * description, all rendered from HTML. Each row caches its child views in a MyViewHolder stored as
 * the view's tag. Tapping the row or its arrow flips the item's expand flag and calls
 * notifyDataSetChanged. The list then rebinds, and getView shows or hides the description and
 * swaps the arrow image.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class CategoryDataAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so expand flags are flipped
     * on the caller's own items.
     */
    ArrayList<Category_Information> myList = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public CategoryDataAdapter(Context context, ArrayList myList) {
        this.context = context;
        this.myList = myList;
        inflater =  LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder mViewHolder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_description, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        String desc = myList.get(position).getDescription();
        // Only the exact lowercase "<br>" becomes a space before HTML parsing, so for example
        // "a<br>b" renders as "a b"; "<br/>" and "<BR>" are left for Html.fromHtml.
        desc = desc.replaceAll("<br>", " ");

        mViewHolder.tvTitle.setText(Html.fromHtml(myList.get(position).getTitle()));
        mViewHolder.tvDesc.setText(Html.fromHtml(desc));
        mViewHolder.tvDate.setText(Html.fromHtml(myList.get(position).getDate()));
        // The expanded state is kept on the item, not the view, so it stays correct when a view is
        // recycled for another position.
        mViewHolder.ivExpand.setImageResource(myList.get(position).isExpand() ? R.drawable.up : R.drawable.down);
        ((LinearLayout)mViewHolder.tvDesc.getParent()).setVisibility(myList.get(position).isExpand() ? View.VISIBLE : View.GONE);

        // Both listeners are set again on every bind so they capture the current position, and
        // both flip the same flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myList.get(position).setExpand(!myList.get(position).isExpand());
                notifyDataSetChanged();
            }
        });

        mViewHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myList.get(position).setExpand(!myList.get(position).isExpand());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Looks up the four child views once per inflated row so rebinding does not call findViewById
     * again.
     */
    private class MyViewHolder {
        TextView tvTitle, tvDesc, tvDate;
        private ImageView ivExpand;

        public MyViewHolder(View item) {
            tvTitle = (TextView) item.findViewById(R.id.title);
            tvDesc = (TextView) item.findViewById(R.id.description);
            tvDate = (TextView) item.findViewById(R.id.date);
            ivExpand = (ImageView) item.findViewById(R.id.iv_expand);

        }
    }
}
