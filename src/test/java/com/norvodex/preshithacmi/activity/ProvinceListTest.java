/*
 * Signs in as R3001, opens the Province List tile and checks its expandable list: the provinces,
 * the children under each, the five buttons that start a diocese's lists with a URL carrying the
 * user and diocese id, two of those screens opened for real, and the search box narrowing the
 * provinces. The rows come from the portal stub data, so the expected names, addresses and counts
 * belong to that data.
 */
package com.norvodex.preshithacmi.activity;

import static com.norvodex.preshithacmi.activity.DirectoriesTest.search;
import static com.norvodex.preshithacmi.activity.DirectoriesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;

public class ProvinceListTest extends PortalTest {

    @Test
    public void provincesShowMembersOfficeAndButtonsToTheListsOfTheirDiocese() {
        Activity screen = openTile(signIn("R3001", "religious123"), "Province List");
        ExpandableListView lv = screen.findViewById(R.id.lv_parish_category);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // members, then the office card, then the buttons; a province without members (or without lists) has only the buttons
        assertEquals(4, adapter.getChildrenCount(0));
        // Provinces 1 and 2 have only the button row.
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals(1, adapter.getChildrenCount(2));
        assertEquals("Fr. John Kurian", text(adapter.getChildView(0, 0, false, null, lv), R.id.tv_name));
        // Child 2 of the first province is the office card, after its two members.
        View office = adapter.getChildView(0, 2, false, null, lv);
        assertEquals("Provincial House, Kochi", text(office, R.id.tv_address));
        // The website text's parent row is hidden as a whole for this office, not only the text.
        assertEquals(View.GONE, ((View) office.findViewById(R.id.tv_website).getParent()).getVisibility());

        // The button row is the last child, so it is built with isLastChild true.
        View buttons = adapter.getChildView(0, 3, true, null, lv);
        int[] ids = {R.id.btn_members, R.id.btn_departed, R.id.btn_community, R.id.btn_institutions, R.id.btn_seminarians};
        String[] actions = {"PriestList", "Departed", "ParishList", "DiocesanInstitutions", "SeminariansList"};
        Class<?>[] screens = {PriestListActivity.class, DepartedActivity.class, ParishListActivity.class, ParishListActivity.class, PriestListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Every URL names the same user R3001 and the first province's diocese id 2; only the
            // action differs from one button to the next.
            assertEquals(AppConfig.WEB_URL + "/mapps/json.php?action=" + actions[i] + "&username=R3001&diocese_id=2", intent.getStringExtra("url"));
        }

        buttons.findViewById(R.id.btn_members).performClick();
        Activity members = start(shadowOf(screen).getNextStartedActivity());
        // The members screen shows the diocese's name in its heading, which the content view is
        // searched for.
        assertEquals("Northern Diocese", text(members.findViewById(android.R.id.content), R.id.tv_diocese_name));
        // nobody departed in that diocese
        buttons.findViewById(R.id.btn_departed).performClick();
        Activity departed = start(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, departed.findViewById(R.id.view_no_entry).getVisibility());

        search(screen, "thomas");
        // The search result arrives asynchronously, so the test polls until "thomas" leaves a
        // single province.
        waitFor(() -> adapter.getGroupCount() == 1);
    }
}
