/*
 * Backs the home menu view with HomeEventModel entries and draws each one as an item_menu row with
 * a label, a count badge and an icon picked from the entry's name. It keeps two lists: the
 * original list it was given, and navigationList, which is what is currently shown. Both refer to
 * the same list until a filter publishes a result. ItemFilter always builds its subset from the
 * original list, and publishResults swaps navigationList and refreshes the view.
 * getFinalNavigationList lets callers map a position in the shown list back to its entry.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter implements Filterable {

    /**
     * One filter instance is reused for every getFilter call.
     */
    private ItemFilter itemFilter = new ItemFilter();

    ArrayList<HomeEventModel> originalNavigationList;
    ArrayList<HomeEventModel> navigationList;
    Context context;

    public HomePageAdapter(Context context, ArrayList<HomeEventModel> navigationlist) {

        // The caller's list is stored by reference, so later changes the caller makes to it show
        // up here as well.
        this.originalNavigationList = navigationlist;
        this.navigationList = originalNavigationList;
        this.context = context;

    }

    @Override
    public int getCount() {
        // Counts the shown list, so positions always refer to the currently filtered entries.
        return navigationList.size();
    }

    @Override
    public Object getItem(int position) {
        return navigationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; use the position or getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built fresh on each call and is never attached to the row as a tag.
        GridHolder holder;
        HomeEventModel home = navigationList.get(position);
        ImageView imageView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused. Because the parent
        // is null, the layout_ attributes on the row's root are not applied.
        View rowView = inflater.inflate(R.layout.item_menu, null);

        TextView nameTextView = (TextView) rowView.findViewById(R.id.title_lbl);
        TextView tvCount = (TextView) rowView.findViewById(R.id.tv_count);
        // The badge shows only when count is above 0; its text is set either way.
        tvCount.setVisibility(home.getCount() > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText(home.getCount() + "");
        nameTextView.setSingleLine(false);
        nameTextView.setText(home.getDisplay_menu());
        imageView = (ImageView) rowView.findViewById(R.id.thumbicon);


        holder = new GridHolder();

        // getImage() must not be null here, because toString is called on it.
        String imageUrl = home.getImage().toString();

        holder.iconImage = imageView;
        holder.name = nameTextView;
        holder.ImageURL = imageUrl;


        // This is a separate if, not part of the chain below, so its icon stays only when no later
        // branch matches the same name.
        if (home.getName().equalsIgnoreCase("Notifications")) {

            holder.iconImage.setImageResource(R.drawable.notification1);
            holder.name.setVisibility(View.VISIBLE);
        }
        // The chain sets the icon from the first branch that matches, so the order matters.
        // equalsIgnoreCase branches ignore case, while contains branches are case-sensitive
        // substring tests. For example, "Latest News" gets the news icon but "latest news" does
        // not. A name that matches no branch keeps the icon from the layout.
        if (home.getName()
                .equalsIgnoreCase("Update Available")) {

            holder.iconImage.setImageResource(R.drawable.update);
            holder.name.setVisibility(View.VISIBLE);
        } else if (home.getName()
                .contains("Present-Former Parish Priests")) {
            // Since this is a contains test, a name with extra text around it still matches. This
            // icon differs from the one for "Congregations".
            holder.iconImage
                    .setImageResource(R.drawable.religious2);

        } else if (home.getName()
                .equalsIgnoreCase("Parish Timings & Locations")) {
            holder.iconImage
                    .setImageResource(R.drawable.timing);

        } else if (home.getName()
                .contains("Parish List")) {
            // A name that contains both "Parish List" and a later phrase such as "News" gets this
            // icon, because this branch comes first.
            holder.iconImage
                    .setImageResource(R.drawable.parish_list);

        } else if (home.getName().contains("Congregations")) {
            holder.iconImage
                    .setImageResource(R.drawable.religious);

        } else if (home.getName().contains("Seminarians Birthday")) {

            // The cake icon is shared with "Member Birthday" and "Priest Birthday", so the order
            // among those three branches does not change the result.
            holder.iconImage
                    .setImageResource(R.drawable.cake);
        } else if (home.getName().contains("Seminarians Feast")) {

            holder.iconImage
                    .setImageResource(R.drawable.priest_feast);
        } else if (home.getName().contains("Quiz")) {

            holder.iconImage
                    .setImageResource(R.drawable.quiz);
        } else if (home.getName().contains("Useful Downloads")) {

            holder.iconImage
                    .setImageResource(R.drawable.download);
        } else if (home.getName().contains("Parish Announcements")) {

            // The cal1 icon is also used for "Recurring Payments" further down.
            holder.iconImage
                    .setImageResource(R.drawable.cal1);
        } else if (home.getName()
                .equalsIgnoreCase("My Family Service Schedules")) {

            holder.iconImage
                    .setImageResource(R.drawable.vol);
        } else if (home.getName()
                .equalsIgnoreCase("Services and Schedules")) {

            // This branch and "My Family Service Schedules" both use the vol icon, and each needs
            // an exact match apart from case.
            holder.iconImage
                    .setImageResource(R.drawable.vol);
        } else if (home.getName().contains("News")) {

            // Case-sensitive contains, so any name that includes "News" and has not matched an
            // earlier branch lands here.
            holder.iconImage
                    .setImageResource(R.drawable.news);
        } else if (home.getName().contains("Member Birthday")) {

            holder.iconImage
                    .setImageResource(R.drawable.cake);
        } else if (home.getName()
                .contains("Obituary Announcements")) {
            holder.iconImage
                    .setImageResource(R.drawable.obit);
        } else if (home.getName()
                .contains("Jobs-Scholarships-Schemes")) {
            holder.iconImage
                    .setImageResource(R.drawable.job);
        } else if (home.getName().contains("Homilies")) {

            holder.iconImage
                    .setImageResource(R.drawable.homilies);
        } else if (home.getName().equalsIgnoreCase("Priest List")) {
            // An exact match apart from case, unlike the "Priest ..." branches below, which are
            // substring tests.
            holder.iconImage.setImageResource(R.drawable.parish_group);

        } else if (home.getName()
                .equalsIgnoreCase("Family Groups")) {

            holder.iconImage
                    .setImageResource(R.drawable.fam);
        } else if (home.getName()
                .contains("Member Wedding Anniversary")) {

            holder.iconImage
                    .setImageResource(R.drawable.wed);
        } else if (home.getName()
                .contains("Member Death Anniversary")) {

            holder.iconImage
                    .setImageResource(R.drawable.member_rip);
        } else if (home.getName()
                .contains("Priest Birthday")) {
            // Priest names are told apart by the phrase that follows "Priest", and each phrase
            // maps to its own icon except Birthday, which shares cake.
            holder.iconImage
                    .setImageResource(R.drawable.cake);

        } else if (home.getName()
                .contains("Priest Ordination")) {
            holder.iconImage
                    .setImageResource(R.drawable.priest_ordination);

        } else if (home.getName()
                .contains("Priest Feastday")) {
            holder.iconImage
                    .setImageResource(R.drawable.priest_feast);

        } else if (home.getName()
                .contains("Priest Death Anniversary")) {
            holder.iconImage
                    .setImageResource(R.drawable.reli_rip);

        } else if (home.getName()
                .contains("Diocesan Institutions")) {
            holder.iconImage
                    .setImageResource(R.drawable.insti);

        } else if (home.getName()
                .contains("Parish Calendar")) {
            // "Parish Calendar" is a substring test, but "Liturgical Calendar" just below needs an
            // exact match apart from case.
            holder.iconImage
                    .setImageResource(R.drawable.cal2);

        } else if (home.getName()
                .equalsIgnoreCase("Liturgical Calendar")) {
            holder.iconImage
                    .setImageResource(R.drawable.cal4);

        } else if (home.getName()
                .contains("Liturgy Services")) {

            holder.iconImage
                    .setImageResource(R.drawable.liturgy);

        } else if (home.getName()
                .contains("Daily Prayers")) {

            holder.iconImage
                    .setImageResource(R.drawable.hands);

        } else if (home.getName()
                .contains("Pastoral Calendar")) {
            holder.iconImage
                    .setImageResource(R.drawable.cal3);

        } else if (home.getName()
                .contains("Personal Calendar")) {
            holder.iconImage
                    .setImageResource(R.drawable.cal_personal);

        } else if (home.getName()
                .contains("Bishops Programmes")) {
            holder.iconImage
                    .setImageResource(R.drawable.provincial);

        } else if (home.getName()
                .contains("Catechism")) {

            holder.iconImage
                    .setImageResource(R.drawable.catechism);

        } else if (home.getName()
                .contains("List of Functionaries")) {
            holder.iconImage
                    .setImageResource(R.drawable.myparish1);

        } else if (home.getName()
                .contains("Daily Events")) {
            // "Daily Events" and "Daily Prayers" are different phrases, so their order does not
            // matter.
            holder.iconImage.setImageResource(R.drawable.calendar_daily);

        } else if (home.getName()
                .contains("Diocese Functionaries")) {
            holder.iconImage
                    .setImageResource(R.drawable.diofunc);

        } else if (home.getName()
                .contains("Opinion Poll")) {
            holder.iconImage
                    .setImageResource(R.drawable.icons_poll);

        } else if (home.getName()
                .contains("Parish Functionaries")) {
            // The myparish1 icon is shared with "List of Functionaries"; "Diocese Functionaries"
            // has its own icon.
            holder.iconImage
                    .setImageResource(R.drawable.myparish1);

        } else if (home.getName()
                .contains("Help and Advice")) {
            holder.iconImage
                    .setImageResource(R.drawable.help);

        } else if (home.getName()
                .contains("Login to your Web Portal")) {
            holder.iconImage.setImageResource(R.drawable.desktop);

        } else if (home.getName()
                .contains("Recurring Payments")) {
            holder.iconImage
                    .setImageResource(R.drawable.cal1);

        }else if (home.getName()
                .equalsIgnoreCase("To-Do List")) {
            // The timing icon is shared with "Parish Timings & Locations".
            holder.iconImage
                    .setImageResource(R.drawable.timing);

        }else if (home.getName()
                .equalsIgnoreCase("Day Book")) {
            holder.iconImage
                    .setImageResource(R.drawable.daybook);

        }else if (home.getName()
                .equalsIgnoreCase("LiveStream")) {
            // From here to the end, each branch is an exact match apart from case, so a longer
            // name containing these words falls through to the layout icon.
            holder.iconImage
                    .setImageResource(R.drawable.livestream);

        }
        else if (home.getName()
                .equalsIgnoreCase("Guidelines")) {
            holder.iconImage
                    .setImageResource(R.drawable.guidelines);

        }else if (home.getName()
                .equalsIgnoreCase("Associates")) {
            holder.iconImage
                    .setImageResource(R.drawable.associates);

        }
        else if (home.getName()
                .equalsIgnoreCase("Province List")) {
            holder.iconImage
                    .setImageResource(R.drawable.provinces);

        }
        else if (home.getName()
                .equalsIgnoreCase("Departed")) {
            holder.iconImage
                    .setImageResource(R.drawable.departed);

        } else if (home.getName()
                .equalsIgnoreCase("Generalate")) {
            holder.iconImage
                    .setImageResource(R.drawable.generalate);

        } else if (home.getName()
                .equalsIgnoreCase("Curia")) {
            holder.iconImage
                    .setImageResource(R.drawable.curia);

        }


        else if (home.getName()
                .equalsIgnoreCase("Holy Mass")) {
            // A name such as "Holy Mass Details" does not match here, because this branch needs an
            // exact match apart from case.
            holder.iconImage
                    .setImageResource(R.drawable.holymass);

        }
        else if (home.getName()
                .equalsIgnoreCase("Seminarians List")) {
            holder.iconImage
                    .setImageResource(R.drawable.seminarian);

        }
        else if (home.getName()
                .equalsIgnoreCase("Event RegistrationPriest")) {
            // The last branch in the chain; a name that reaches past it keeps the icon from the
            // layout.
            holder.iconImage
                    .setImageResource(R.drawable.event);

        }



        // Returns the newly inflated row, whose tag is left unset.
        return rowView;
    }

    /**
     * Filters the menu items by their display name.
     */
    @Override
    public Filter getFilter() {
        return itemFilter;

    }

    /**
     * Returns the shown list: the filtered list once a filter has published a result, and before
     * that the same instance as the original list.
     */
    public ArrayList<HomeEventModel> getFinalNavigationList() {
        return navigationList;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased, and each label is lowercased before the test, so matching
            // ignores case. A null constraint would throw here.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filtering always starts from the full original list, so widening a query after
            // narrowing it brings entries back.
            final List<HomeEventModel> list = originalNavigationList;

            int count = list.size();
            final ArrayList<HomeEventModel> finalnavigationList = new ArrayList<HomeEventModel>(
                    count);

            HomeEventModel item = null;

            for (int i = 0; i < count; i++) {
                item = list.get(i);
                // Uses toString, which is display_menu, so every item needs a non-null
                // display_menu. For example, the query "cal" keeps items labelled "Parish
                // Calendar" and "Pastoral Calendar". The second toLowerCase on filterString leaves
                // it unchanged.
                if (item.toString().toLowerCase()
                        .contains(filterString.toLowerCase())) {
                    finalnavigationList.add(item);
                }
            }

            // The result is a new list, so the original list is never modified by filtering.
            results.values = finalnavigationList;
            results.count = finalnavigationList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // publishResults runs on the main thread, so replacing navigationList here is what
            // getCount, getItem and getView see after notifyDataSetChanged.
            navigationList = (ArrayList<HomeEventModel>) results.values;

            notifyDataSetChanged();

        }

    }

}
