/*
 * Robolectric tests for the day-based lists opened from home tiles (priest list, diocese
 * functionaries, member and seminarian birthdays, death anniversaries, obituaries and daily
 * events), checking rows, labels, button states and the call, SMS, email and WhatsApp intents they
 * start. Day screens move with the left and right arrows or a date picker. step clicks and then
 * waits for the network, so the new day's reply is bound before the next check, and expected date
 * labels come from the base day helper as offsets from today. Some tests change the URL in the
 * shared AppConfig.homeEventModel before a reload to choose which reply comes back.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DailyTest extends PortalTest {

    /**
     * The view and id must lead to a TextView, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, which reaches labels outside the list, such as the date and
     * diocese headers.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Only for screens whose detaillistview is expandable; the priest and functionary lists use a
     * plain ListView and would fail this cast.
     */
    private static ExpandableListAdapter groups(Activity screen) {
        return ((ExpandableListView) screen.findViewById(R.id.detaillistview)).getExpandableListAdapter();
    }

    /**
     * Builds group i fresh, collapsed, with no recycled view.
     */
    private static View group(Activity screen, int i) {
        return groups(screen).getGroupView(i, false, null, screen.findViewById(R.id.detaillistview));
    }

    /**
     * Returns child 0 of group i, bound as the last child; these screens are read one child per
     * group.
     */
    private static View child(Activity screen, int i) {
        return groups(screen).getChildView(i, 0, true, null, screen.findViewById(R.id.detaillistview));
    }

    /**
     * The wait after the click lets the reply for the new day replace the rows before callers
     * assert.
     */
    private static void step(Activity screen, int id) {
        screen.findViewById(id).performClick();
        waitForNetwork();
    }

    @Test
    public void priestListShowsTheDiocesePriestsAndRecordsWhoWasCalled() {
        // CALL_PHONE is granted first so the phone button runs with the permission held and its
        // tel: intent can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity screen = openTile(signIn("P2001", "parish123"), "Priest List");
        ListView list = screen.findViewById(R.id.detaillistview);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // The events button is hidden on the priest list.
        assertEquals(View.GONE, screen.findViewById(R.id.eventsBtn).getVisibility());
        assertEquals("Sample Diocese", text(screen, R.id.tv_diocese_name));
        View row = rows.getView(0, null, list);
        assertEquals("Fr. Paul Varghese", text(row, R.id.title));
        // Full alpha marks the WhatsApp button as usable for a priest with a number.
        assertEquals(1f, row.findViewById(R.id.btnWhatsapp).getAlpha(), 0f);
        row.findViewById(R.id.phoneBtn).performClick();
        assertEquals("tel:9847000201", shadowOf(screen).getNextStartedActivity().getDataString());
        // After a call the name turns #E14508 and is stored by name in DatabaseHandler.
        assertEquals(Color.parseColor("#E14508"), ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(new DatabaseHandler(screen).getAllRecords().containsKey("Fr. Paul Varghese"));
        row.findViewById(R.id.btnWhatsapp).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("phone=9847000201&"));
        ((BaseLoginActivity) screen).onSync();
        waitForNetwork();
        // A row built after a sync keeps the called colour, so the colour comes from the stored
        // record rather than the old row.
        assertEquals(Color.parseColor("#E14508"), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void priestListKeepsItsRowsWhileReloadingAndTakesAReplyWithoutGroups() {
        Activity screen = openTile(signIn("P2001", "parish123"), "Priest List");
        ListView list = screen.findViewById(R.id.detaillistview);
        // two quick steps: a tap while they load reaches a shown row, and the replies do not add up
        screen.findViewById(R.id.rightdetailsBtn).performClick();
        screen.findViewById(R.id.rightdetailsBtn).performClick();
        // The item click lands while both replies are pending and must reach a row that is already
        // shown.
        list.performItemClick(null, 0, 0);
        waitForNetwork();
        // Two rows after two replies means the second reply replaced the first instead of adding
        // to it.
        assertEquals(2, list.getAdapter().getCount());
        // A Congregations reply for diocese 0 has no groups; the next step must empty the list
        // rather than keep the old rows.
        AppConfig.homeEventModel.setURL(AppConfig.WEB_URL + "/mapps/json.php?action=Congregations&diocese_id=0");
        step(screen, R.id.rightdetailsBtn);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void dioceseFunctionariesListTheOfficeAndItsPeople() {
        Activity screen = openTile(signIn("F1001", "family123"), "Diocese Functionaries");
        ListView list = screen.findViewById(R.id.detaillistview);
        // Three rows: the office itself first, with its email button, then people shown as "name,
        // role".
        assertEquals(3, list.getAdapter().getCount());
        View office = list.getAdapter().getView(0, null, list);
        assertEquals("Sample Diocese", text(office, R.id.title));
        assertEquals(View.VISIBLE, office.findViewById(R.id.emailBtn).getVisibility());
        assertEquals("Fr. Antony Procurator, Procurator", text(list.getAdapter().getView(2, null, list), R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.cv_label).getVisibility());
    }

    @Test
    public void memberBirthdaysStepByDayAndSendGreetings() {
        Activity screen = openTile(signIn("P2001", "parish123"), "Member Birthday");
        assertEquals(day(0), text(screen, R.id.dateLblDetail));
        assertEquals(1, groups(screen).getGroupCount());
        assertEquals("Thomas & Mary Kurian", text(group(screen, 0), R.id.listTitle));
        // The subtitle joins diocese, place and country with commas.
        assertEquals("Sample Diocese, Kottayam, India", text(group(screen, 0), R.id.tv_sub_title));
        View row = child(screen, 0);
        assertTrue(text(row, R.id.tv_happy_label).startsWith("Birthday: "));

        // A resolver is registered for this exact intent, with the space after smsto:, so the
        // package manager reports an SMS app and the click starts it with an sms_body extra.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: 9847000101"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "sms";
        app.activityInfo.name = "Sms";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(sms, app);
        row.findViewById(R.id.smsBtn).performClick();
        String body = shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(body.startsWith("Happy Birthday to you Thomas & Mary Kurian\nWith Prayers and Regards\n"));
        row.findViewById(R.id.emailBtn).performClick();
        // Email goes out inside a chooser; the real mail intent is its EXTRA_INTENT, with the same
        // body as the SMS.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Happy Birthday to you ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(body, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("kurian@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        row.findViewById(R.id.btnWhatsapp).performClick();
        // The WhatsApp URL carries the phone and the URL-encoded greeting.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("phone=9847000101&text=Happy%20Birthday"));

        step(screen, R.id.rightdetailsBtn);
        assertEquals(day(1), text(screen, R.id.dateLblDetail));
        assertEquals("Anna George", text(group(screen, 0), R.id.listTitle));
        // The next day's member gets the email button at alpha 0.2.
        assertEquals(0.2f, child(screen, 0).findViewById(R.id.emailBtn).getAlpha(), 0f);
    }

    @Test
    public void deathAnniversariesDisableTheGreetingButtons() {
        Activity screen = openTile(signIn("F1001", "family123"), "Member Death Anniversary");
        assertEquals("Late Joseph Mathew", text(group(screen, 0), R.id.listTitle));
        View row = child(screen, 0);
        assertTrue(text(row, R.id.tv_happy_label).startsWith("Death Anniversary: "));
        // Death anniversaries keep the row but disable SMS and WhatsApp greetings.
        assertFalse(row.findViewById(R.id.smsBtn).isEnabled());
        assertFalse(row.findViewById(R.id.btnWhatsapp).isEnabled());
    }

    @Test
    public void seminarianBirthdaysStepByDayAndShowNoEntryOnAnEmptyDay() {
        Activity screen = openTile(signIn("R3001", "religious123"), "Seminarians Birthday");
        assertEquals("Br. Jose Thomas", text(group(screen, 0), R.id.listTitle));
        assertEquals("St. Joseph's Seminary, Aluva", text(child(screen, 0), R.id.tv_name));
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_entry).getVisibility());
        // Yesterday has no seminarian birthdays: no groups and the no-entry view shown.
        step(screen, R.id.leftdetailsBtn);
        assertEquals(day(-1), text(screen, R.id.dateLblDetail));
        assertEquals(0, groups(screen).getGroupCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());
        step(screen, R.id.rightdetailsBtn);
        // Two steps right go from yesterday back through today to tomorrow.
        step(screen, R.id.rightdetailsBtn);
        assertEquals(day(1), text(screen, R.id.dateLblDetail));
        assertEquals("Br. Tom Jacob", text(group(screen, 0), R.id.listTitle));
        assertEquals(0.2f, child(screen, 0).findViewById(R.id.phoneBtn).getAlpha(), 0f);
    }

    @Test
    public void seminarianBirthdaysHideTheProgressOnAnEmptyReply() {
        Activity screen = openTile(signIn("R3001", "religious123"), "Seminarians Birthday");
        // Pointing the URL at an unknown user gives an empty reply; the progress dialog must still
        // close and the earlier rows stay bound.
        AppConfig.homeEventModel.setURL(AppConfig.homeEventModel.getURL().replace("R3001", "nobody"));
        ((BaseLoginActivity) screen).onSync();
        waitForNetwork();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Br. Jose Thomas", text(group(screen, 0), R.id.listTitle));
    }

    @Test
    public void obituariesShowTheDaysDeathsAndSendCondolences() {
        Activity screen = openTile(signIn("C4001", "congregation123"), "Obituary Announcements");
        assertEquals("Mr. Varkey Ouseph", text(group(screen, 0), R.id.listTitle));
        View row = child(screen, 0);
        // The demise sentence is built from the name and the parish.
        assertEquals("With profound grief, we inform the sad demise of our beloved Mr. Varkey Ouseph who is a member of St. Mary's Parish, Kottayam",
                text(row, R.id.tv_demise_info));
        assertEquals("Funeral Mass at 3 pm", text(row, R.id.tv_desc));
        row.findViewById(R.id.emailBtn).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Condolences", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Heartfelt Condolences\nWith Prayers and Regards\n"));

        // The next day's obituary has no note, so its description is empty and the note and name
        // labels hide.
        step(screen, R.id.rightdetailsBtn);
        assertEquals("Mrs. Eliamma Chacko", text(group(screen, 0), R.id.listTitle));
        row = child(screen, 0);
        assertEquals("", text(row, R.id.tv_desc));
        assertEquals(View.GONE, row.findViewById(R.id.tv_label_note).getVisibility());
        assertEquals(View.GONE, ((View) row.findViewById(R.id.tv_label_name).getParent()).getVisibility());
    }

    @Test
    public void dailyEventsShowEachCalendarsDayAndStepByDay() {
        Activity screen = openTile(signIn("R3001", "religious123"), "Daily Events");
        // One group per calendar with entries for today, each child laid out for its calendar.
        assertEquals(3, groups(screen).getGroupCount());
        assertEquals("Community Mass", text(child(screen, 0), R.id.title_first));
        assertEquals("Blessing of the new parish hall", text(child(screen, 1), R.id.title));
        assertEquals("Mar Thomas Elias", text(child(screen, 1), R.id.tv_bishop_name));
        assertEquals("Agenda", text(child(screen, 2), R.id.tv_lbl_title));
        // The group icon sets the model's name to the calendar and opens that calendar's screen.
        group(screen, 1).findViewById(R.id.main_page).performClick();
        assertEquals("Provincial Programmes", AppConfig.homeEventModel.getName());
        assertEquals(BishopAppointmentPublicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The daily screen is resumed by hand before it is stepped again, as if returning from the
        // started screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        step(screen, R.id.rightdetailsBtn);
        assertEquals(day(1), text(screen, R.id.dateLblDetail));
        assertEquals("House Retreat", text(child(screen, 0), R.id.title_first));
        assertEquals("Province Calendar", text(group(screen, 2), R.id.listTitle));
        // Back to today, then on to yesterday.
        step(screen, R.id.leftdetailsBtn);
        // yesterday has nothing in any calendar: the reply is {}
        step(screen, R.id.leftdetailsBtn);
        assertEquals(0, groups(screen).getGroupCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());

        screen.findViewById(R.id.dateLblDetail).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January; the label shows dd-MM-yyyy.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForNetwork();
        assertEquals("05-01-2026", text(screen, R.id.dateLblDetail));
        assertEquals("Personal Calendar", text(group(screen, 0), R.id.listTitle));
        assertEquals("Community prayer", text(child(screen, 0), R.id.title_first));
    }

    @Test
    public void aProgrammeWithoutRemarksShowsWithoutThem() {
        Activity screen = openTile(signIn("R3001", "religious123"), "Daily Events");
        screen.findViewById(R.id.dateLblDetail).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date six days ahead is split into year, month and day; for "2026-1-5" the picker
        // gets 2026, 0 and 5 after the month is lowered by one.
        String[] day = day(6, "yyyy-M-d").split("-");
        picker.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForNetwork();
        int g = 0;
        while (!text(group(screen, g), R.id.listTitle).equals("Provincial Programmes")) g++;
        // Groups are searched by title because their order is not fixed by position.
        View row = child(screen, g);
        assertEquals("Christmas midnight mass", text(row, R.id.title));
        // A programme without remarks hides the remarks view.
        assertEquals(View.GONE, row.findViewById(R.id.tv_remarks).getVisibility());
    }

    @Test
    public void groupIconsOpenTheSubMenusAndTheDayCalendarComesBack() {
        Activity screen = openTile(signIn("C4001", "congregation123"), "Daily Events");
        group(screen, 0).findViewById(R.id.main_page).performClick();
        // The first group's icon sets the shared event type before the house calendar screen
        // starts.
        assertEquals("sevent", MainActivity.eventType);
        Activity house = start(shadowOf(screen).getNextStartedActivity());
        assertEquals("House Calendar", AppConfig.homeEventModel.getName());
        ExpandableListAdapter entries = ((ExpandableListView) house.findViewById(R.id.eventListView)).getExpandableListAdapter();
        // The entries are bound with a null parent and checked by their first group.
        assertEquals("Community Mass", text(entries.getGroupView(0, false, null, null), R.id.listTitle));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        step(screen, R.id.rightdetailsBtn);
        // Stepping after the resume must not close the daily screen.
        assertFalse(screen.isFinishing());
        group(screen, 2).findViewById(R.id.main_page).performClick();
        assertEquals("Province Calendar", AppConfig.homeEventModel.getName());
        // Group 2's icon opens MainActivity with the province calendar chosen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
