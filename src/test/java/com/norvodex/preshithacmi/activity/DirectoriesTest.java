/*
 * Robolectric tests for the directory screens reached from the home tiles: seminarians, departed
 * clergy, congregations, associates, and the parish list that leads into a parish's family
 * directory. Each test signs in with one portal login, opens a tile and reads rows straight from
 * the list adapter. Where a search term is typed, the test polls the adapter count with waitFor
 * before asserting, because the filtered result is not in place when setText returns. The contact
 * test reads started intents one at a time with getNextStartedActivity, so its clicks and
 * assertions must stay in the same order.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;

public class DirectoriesTest extends PortalTest {

    /**
     * Only sets the box's text. Any filtering comes from the screen reacting to that change, so
     * callers follow this with waitFor on the adapter count rather than asserting at once.
     */
    static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
    }

    /**
     * Casts the found view to TextView. An id that is missing from the row throws
     * NullPointerException, and an id that is not a text view throws ClassCastException, instead
     * of the assertion failing cleanly.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a list screen on a reply that is an empty object (the religious of a diocese that has none). */
    static Activity openOnEmptyReply(Class<?> type) {
        HomeActivitiy home = signIn("P2001", "parish123");
        // The same diocese_id=0 URL is passed to both PriestListActivity and DepartedActivity, so
        // one reply tests how each screen handles an object with no entries.
        String url = AppConfig.WEB_URL + "/mapps/json.php?action=Congregations&username=P2001&diocese_id=0";
        return start(new Intent(home, type).putExtra("url", url));
    }

    @Test
    public void seminariansOfTheDioceseAreListedAndSearched() {
        Activity screen = openTile(signIn("P2001", "parish123"), "Seminarians List");
        ExpandableListView lv = screen.findViewById(R.id.detaillistview);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // Two seminarians give two groups, and each group's child row carries the stage of study.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Sample Diocese", text(screen.findViewById(android.R.id.content), R.id.tv_diocese_name));
        assertEquals("Theology, year 2", text(adapter.getChildView(0, 0, true, null, lv), R.id.tv_name));
        // The upper-case "ALEX" still finds "Br. Alex Mani", so this search must ignore case.
        search(screen, "ALEX");
        waitFor(() -> adapter.getGroupCount() == 1);
        assertEquals("Br. Alex Mani", text(adapter.getGroupView(0, false, null, lv), R.id.listTitle));
    }

    @Test
    public void aRecycledRowWithoutPhotoHidesThePreviousPhoto() {
        Activity screen = openTile(signIn("P2001", "parish123"), "Seminarians List");
        ExpandableListView lv = screen.findViewById(R.id.detaillistview);
        // Passing null as convertView makes the adapter inflate a fresh row, and the first
        // seminarian has a photo.
        View row = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_profile).getVisibility());
        // The row from the previous call is passed back as convertView so the adapter rebinds it.
        // The second seminarian has no photo, so the adapter must set the image to GONE rather
        // than leave the first photo showing.
        lv.getExpandableListAdapter().getGroupView(1, false, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.iv_profile).getVisibility());
    }

    @Test
    public void seminariansShowNoEntryOnAnEmptyReply() {
        Activity screen = openOnEmptyReply(PriestListActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());
        assertEquals(0, ((ExpandableListView) screen.findViewById(R.id.detaillistview)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void departedShowLifeDatesAndObituaryOnlyWhenGiven() {
        Activity screen = openTile(signIn("P2001", "parish123"), "Departed");
        ExpandableListView lv = screen.findViewById(R.id.detaillistview);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // The group title joins the name and the birth and death dates with a newline.
        assertEquals("Fr. Mathew Chacko\n12-03-1931 to 04-08-2015", text(adapter.getGroupView(0, false, null, lv), R.id.listTitle));
        assertEquals("Buried at St. Mary's", text(adapter.getChildView(0, 0, true, null, lv), R.id.tv_obituary));
        View bare = adapter.getChildView(1, 0, true, null, lv);
        // For the second entry, which has no obituary, it is the parent layout of the obituary
        // text that is hidden, not only the text itself.
        assertEquals(View.GONE, ((View) bare.findViewById(R.id.tv_obituary).getParent()).getVisibility());
        search(screen, "peter");
        // Lower-case "peter" narrows the list to a single group; the test asserts nothing after
        // this wait.
        waitFor(() -> adapter.getGroupCount() == 1);
    }

    @Test
    public void departedShowNoEntryOnAnEmptyReply() {
        Activity screen = openOnEmptyReply(DepartedActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());
        assertEquals(0, ((ExpandableListView) screen.findViewById(R.id.detaillistview)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void congregationsGroupTheReligiousByHomeAndSearchTheHomes() {
        Activity screen = openTile(signIn("R3001", "religious123"), "Congregations");
        // The Congregations screen uses lv_parish_category, with religious houses as groups and
        // their members as children.
        ExpandableListView lv = screen.findViewById(R.id.lv_parish_category);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Carmel Convent", text(adapter.getGroupView(0, false, null, lv), R.id.listTitle));
        assertEquals(2, adapter.getChildrenCount(0));
        View sister = adapter.getChildView(0, 1, false, null, lv);
        assertEquals("Sr. Rose", text(sister, R.id.title));
        assertEquals("Teacher", text(sister, R.id.tv_degisnation));
        // This sister's phone button is drawn at alpha 0.2 rather than fully opaque; the delta of
        // 0 requires that exact value.
        assertEquals(0.2f, sister.findViewById(R.id.phoneBtn).getAlpha(), 0);
        // The leading and trailing spaces around "nirmala" still leave one match, so the term must
        // be trimmed before it is compared.
        search(screen, " nirmala ");
        waitFor(() -> adapter.getGroupCount() == 1);
        assertEquals("Nirmala Bhavan", adapter.getGroup(0).toString());
    }

    @Test
    public void associatesAreListedAndSearchedByName() {
        Activity screen = openTile(signIn("C4001", "congregation123"), "Associates");
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.lv_detail)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Lay associate", text(adapter.getView(0, null, null), R.id.tv_degisnation));
        search(screen, "elsa");
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("Mrs. Elsa Jose", ((Associate) adapter.getItem(0)).getName());
    }

    @Test
    public void contactButtonsDialTextMailAndWhatsappWithTheSignature() {
        Activity screen = openTile(signIn("C4001", "congregation123"), "Associates");
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.lv_detail)).getAdapter();
        View row = adapter.getView(0, null, null);
        // The same signature, starting with a newline, is expected in the SMS body, the mail text
        // and the WhatsApp text.
        String signature = "\nWith Prayers and Regards\nCMC Generalate";

        row.findViewById(R.id.phoneBtn).performClick();
        // without the permission the tap asks for it, and the dialer, which needs none, opens too
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number keeps its spaces in the tel: URI.
        assertEquals("tel:+91 98470 66666", dial.getDataString());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        // This must equal the intent the SMS button builds, including the space after "smsto:", or
        // the registered resolve info does not apply to it.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: +91 98470 66666"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "sms.app";
        app.activityInfo.name = "sms.app.Compose";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(sms, app);
        row.findViewById(R.id.smsBtn).performClick();
        assertEquals(signature, shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));

        row.findViewById(R.id.emailBtn).performClick();
        // The mail is not started directly. It arrives wrapped in a chooser-style intent under
        // EXTRA_INTENT, so the test unwraps it first.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"jacob@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(signature, mail.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.btnWhatsapp).performClick();
        // The plus sign and spaces are stripped from "+91 98470 66666", leaving "919847066666",
        // and the signature is URL-encoded into the text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=919847066666&text=" + Uri.encode(signature),
                shadowOf(screen).getNextStartedActivity().getDataString());

        View bare = adapter.getView(1, null, null);
        bare.findViewById(R.id.phoneBtn).performClick();
        bare.findViewById(R.id.emailBtn).performClick();
        // The second associate has no phone and no mail, so neither tap starts anything. The queue
        // was emptied by the earlier getNextStartedActivity calls, so the null reflects only these
        // two taps.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void parishListOpensTheFamilyDirectoryOfTheTappedParish() {
        Activity parishes = openTile(signIn("F1001", "family123"), "Parish List");
        ListView lv = parishes.findViewById(R.id.lv_detail);
        assertEquals(2, lv.getAdapter().getCount());
        // The second parish row shows its place, "Pala", in the tv_degisnation field.
        assertEquals("Pala", text(lv.getAdapter().getView(1, null, lv), R.id.tv_degisnation));
        search(parishes, "mary");
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // The click position is 0 in the filtered list, which is St. Mary's only after the "mary"
        // search has narrowed the list.
        lv.performItemClick(null, 0, 0);

        Activity directory = start(shadowOf(parishes).getNextStartedActivity());
        EditText etSearch = directory.findViewById(R.id.et_search);
        // The directory's search hint is built from the name of the parish that was tapped.
        assertEquals("Search St. Mary's Parish", etSearch.getHint().toString());
        ListAdapter families = ((ListView) directory.findViewById(R.id.lv_detail)).getAdapter();
        assertEquals(4, families.getCount());
        // a family without first name or native parish is listed and searched past
        assertEquals("", text(families.getView(3, null, null), R.id.title));
        search(directory, "pala");
        waitFor(() -> families.getCount() == 1);
        // The search "pala" matches the native parish field, so the match is Mary Varghese even
        // though her name does not contain the term.
        assertEquals("Mary Varghese", ((FamilyDirectoryMember) families.getItem(0)).getFirst_name());
    }
}
