/*
 * Robolectric tests for the event-style screens, which all open as MainActivity: functionaries,
 * parish timings, the liturgical calendar, announcements, bishop's programmes, and the personal
 * and parish calendars. The list helpers read the eventListView adapter. text returns null for a
 * hidden view, so asserting a string against a hidden field fails instead of reading text the user
 * cannot see. pick drives the date picker dialog, and save copies the calendar form's result back
 * into the list screen by hand. Expected dates come from day(n) offsets from today, so the tests
 * do not depend on the run date.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class EventsTest extends PortalTest {

    private static MainActivity open(String id, String pwd, String tile) {
        // Every tile opened here must show a MainActivity; any other screen makes the cast throw
        // ClassCastException.
        return (MainActivity) openTile(signIn(id, pwd), tile);
    }

    private static ExpandableListAdapter list(Activity a) {
        return ((ExpandableListView) a.findViewById(R.id.eventListView)).getExpandableListAdapter();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returning null for GONE or INVISIBLE views makes assertEquals("x", text(...)) fail when
        // a field is hidden but still holds text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static String group(Activity a, int i) {
        // A null convertView and parent make the adapter build a fresh group view on each call.
        return text(list(a).getGroupView(i, false, null, null), R.id.listTitle);
    }

    private static View child(Activity a, int group) {
        // Always reads the first child (index 0) of the given group, with the list view passed as
        // parent.
        return list(a).getChildView(group, 0, false, null, a.findViewById(R.id.eventListView));
    }

    /** Picks a day in the date picker that a tap on the date label (or date button) opened. */
    private static void pick(View label, int y, int m, int d) {
        label.performClick();
        // Assumes the last dialog shown is the date picker the tap opened. The month is given
        // 1-based and converted to the 0-based month the dialog expects, so pick(label, 2025, 3,
        // 10) sets 10 March 2025.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming a date on a list screen reloads that day's entries, so the test waits for the
        // network before reading rows.
        waitForNetwork();
    }

    private static boolean noEntry(Activity a) {
        return a.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE;
    }

    /** Saves the calendar form and hands its result back to the list, as the system does. */
    private static void save(MainActivity main, Intent request, AddCalendarEntryActivity form) {
        form.findViewById(R.id.saveBtn).performClick();
        // The form sets its result before it finishes, so reading the result code before
        // isFinishing is true could see no result at all.
        waitFor(form::isFinishing);
        ShadowActivity shadow = shadowOf(form);
        // Robolectric does not deliver activity results between activities by itself, so the
        // form's code and intent are replayed into main against the original request.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        waitForNetwork();
    }

    @Test
    public void groupedListShowsRowsAndRecordsAContact() {
        MainActivity main = open("F1001", "family123", "List of Functionaries");
        // "Parish Council" is the first group of functionaries and holds two members.
        assertEquals("Parish Council", group(main, 0));
        assertEquals(2, list(main).getChildrenCount(0));
        View row = child(main, 0);
        assertEquals("Thomas Kurian", text(row, R.id.time_title));
        assertEquals("[Secretary]", text(row, R.id.tv_desig));
        // The descEvent field of a functionary row shows the member's e-mail address.
        assertEquals("thomas.kurian@example.org", text(row, R.id.descEvent));

        row.findViewById(R.id.phoneBtn).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Here the dialled number has no spaces, unlike the associates' number in the directory
        // tests.
        assertEquals("tel:+919447033333", dial.getDataString());
        row.findViewById(R.id.emailBtn).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("thomas.kurian@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        MainActivity again = open("F1001", "family123", "List of Functionaries");
        // A fresh screen reports the first child as selected after the contact taps above, so the
        // contact was recorded and comes back when the list reloads.
        assertTrue(((WEventDetails) list(again).getChild(0, 0)).getSelected());
    }

    @Test
    public void emptyGroupedReplyShowsNoEntry() {
        MainActivity main = open("F1001", "family123", "Family Groups-2");
        // The "Family Groups-2" tile gets a grouped reply with no entries.
        assertTrue(noEntry(main));
    }

    @Test
    public void parishTimingsOpenTodayAndLeadToOtherParishes() {
        MainActivity main = open("F1001", "family123", "Parish Timings & Locations");
        assertEquals("St. Mary's Parish", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Holy Mass (Malayalam)", ((TextView) main.findViewById(R.id.tv_description)).getText().toString());
        ExpandableListView days = main.findViewById(R.id.eventListView);
        // Eight groups: seven day groups plus the "Other Parish Timings & Location" group at index
        // 7.
        assertEquals(8, days.getExpandableListAdapter().getGroupCount());
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 gives the 0-based group
        // for today, with Sunday at 0; on a Wednesday (4) group 3 must be expanded.
        assertTrue(days.isGroupExpanded(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
        main.findViewById(R.id.iv_map).performClick();
        assertEquals("https://maps.example/st-marys-kottayam", shadowOf(main).getNextStartedActivity().getDataString());

        assertEquals("Other Parish Timings & Location", group(main, 7));
        // performItemClick takes a flat position. Today's group is expanded and its children shift
        // the rows, so group 7's packed position is converted with getFlatListPosition.
        days.performItemClick(null, days.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(7)), 7);
        ParishCategoryActivity parishes = (ParishCategoryActivity) start(shadowOf(main).getNextStartedActivity());
        ExpandableListView names = parishes.findViewById(R.id.lv_parish_category);
        assertEquals(3, names.getExpandableListAdapter().getGroupCount());
        ((EditText) parishes.findViewById(R.id.et_search)).setText("holy");
        // This count is asserted right after setText with no waitFor, so this screen must apply
        // the filter before setText returns.
        assertEquals(1, names.getExpandableListAdapter().getGroupCount());
        names.performItemClick(null, 0, 0);
        Intent other = shadowOf(parishes).getNextStartedActivity();
        // The tapped parish's name travels to the next screen in the "key" extra.
        assertEquals("Holy Family Church", other.getStringExtra("key"));

        MainActivity family = (MainActivity) start(other);
        assertEquals("Holy Family Church", ((TextView) family.findViewById(R.id.tv_title)).getText().toString());
        // The other parish's timings have seven groups, without the extra "other parishes" group,
        // and no map icon.
        assertEquals(7, list(family).getGroupCount());
        assertEquals("Holy Mass", text(child(family, 0), R.id.title));
        assertEquals(View.GONE, family.findViewById(R.id.iv_map).getVisibility());
    }

    @Test
    public void datedListStepsDaysAndKeepsTheCalendarLinkOfAnEmptyDay() {
        MainActivity main = open("F1001", "family123", "Liturgical Calendar");
        TextView date = main.findViewById(R.id.dateLblDetail);
        // The liturgical calendar opens on today's date, shown by day(0).
        assertEquals(day(0), date.getText().toString());
        assertEquals("Weekday of the season", group(main, 0));
        assertEquals("Readings as in the lectionary", text(child(main, 0), R.id.descEvent));
        assertFalse(noEntry(main));

        // The right arrow moves the shown date forward by one day and reloads; that day has no
        // entries.
        main.findViewById(R.id.rightdetailsBtn).performClick();
        waitForNetwork();
        assertEquals(day(1), date.getText().toString());
        assertTrue(noEntry(main));
        assertEquals(0, list(main).getGroupCount());
        // Even on an empty day the web calendar link is built for the signed-in user with
        // openfrom=Cal.
        assertTrue(AppConfig.WEB_CALENDAR_LINK.endsWith("/apps/find-login.php?user_name=F1001&openfrom=Cal"));
        // no entry form for a family login
        assertEquals(View.GONE, ((View) main.findViewById(R.id.btn_add_new_entry).getParent()).getVisibility());
    }

    @Test
    public void announcementsListAndTheManageButtonForAParishLogin() {
        MainActivity main = open("P2001", "parish123", "Parish Announcements");
        View groupRow = list(main).getGroupView(0, false, null, null);
        assertEquals("Christmas carol rounds", text(groupRow, R.id.listTitle));
        // Announcement headers show the date as dd-MM-yyyy and the time in 12-hour form.
        assertEquals("20-12-2026", text(groupRow, R.id.listDate));
        assertEquals("6:00 PM", text(groupRow, R.id.listTime));
        assertEquals("Attachment", text(child(main, 0), R.id.attachment));

        assertEquals(View.GONE, main.findViewById(R.id.btn_add_new_entry).getVisibility());
        TextView manage = main.findViewById(R.id.btn_add_event);
        assertEquals("Manage Announcements", manage.getText().toString());
        manage.performClick();
        // The manage link, unlike the calendar link, carries the login's password as password1.
        assertEquals(AppConfig.WEB_URL + "/apps/find-login.php?user_name=P2001&password1=parish123&openfrom=PCal",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void bishopsProgrammeListsTheDayAndOpensTheAppointments() {
        MainActivity main = open("P2001", "parish123", "Bishops Programmes");
        // today's public appointment; the appointment element is not a row
        assertEquals(1, list(main).getGroupCount());
        assertEquals("Blessing of the new parish hall", group(main, 0));
        // The programme time is shown as a start–end range in square brackets.
        assertEquals("[10:00 AM - 11:30 AM]", text(list(main).getGroupView(0, false, null, null), R.id.listTime));
        TextView appointments = main.findViewById(R.id.apppointmentBtn);
        assertEquals(View.VISIBLE, appointments.getVisibility());
        assertEquals("Appointments of Mar Thomas Elias", appointments.getText().toString());
        appointments.performClick();
        assertEquals(AppointmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tap stores the appointment source in the static
        // AppointmentActivity.selectedAppointment, and its URL ends with this bishop's id.
        assertTrue(AppointmentActivity.selectedAppointment.getURL().endsWith("action=Appointments&bishop_id=1"));
    }

    @Test
    public void addedCalendarEntryShowsOnItsDays() throws Exception {
        MainActivity main = open("R3001", "religious123", "Personal Calendar");
        main.findViewById(R.id.btn_add_event).performClick();
        // btn_add_event opens the web calendar, while btn_add_new_entry opens the in-app form for
        // a result.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("user_name=R3001&openfrom=Cal"));
        main.findViewById(R.id.btn_add_new_entry).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddCalendarEntryActivity form = (AddCalendarEntryActivity) start(request);

        form.findViewById(R.id.saveBtn).performClick();
        // Saving with an empty title stops at a toast, and the form stays open for the steps that
        // follow.
        assertEquals("Please enter Title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("Lenten talk");
        ((EditText) form.findViewById(R.id.et_description)).setText("For the catechism teachers");
        ((Spinner) form.findViewById(R.id.spinner_occurances_type)).setSelection(1);
        waitForNetwork();
        View to = form.findViewById(R.id.btn_to_date);
        // The range is 10 to 12 March. Choosing the 11th as the new start clears the to-date, so
        // the next save is refused.
        pick(form.findViewById(R.id.btn_date), 2025, 3, 10);
        pick(to, 2025, 3, 12);
        // a new start date asks for the to-date again
        pick(form.findViewById(R.id.btn_date), 2025, 3, 11);
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please enter to Date", ShadowToast.getTextOfLatestToast());
        pick(to, 2025, 3, 12);

        TextView start = form.findViewById(R.id.btn_start_time);
        start.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A time of 0:05 is shown as "12:05 AM", because midnight is 12 in 12-hour form.
        assertEquals("12:05 AM", start.getText().toString());

        saveWhileOffline(form);
        save(main, request, form);
        assertEquals("Calendar entry added", ShadowToast.getTextOfLatestToast());
        // After the result comes back, the list jumps to the new entry's start date, 11 March, in
        // dd-MM-yyyy form.
        assertEquals("11-03-2025", ((TextView) main.findViewById(R.id.dateLblDetail)).getText().toString());
        assertEquals("Lenten talk", group(main, 0));
        main.findViewById(R.id.rightdetailsBtn).performClick();
        waitForNetwork();
        // The entry still shows on the next day, the 12th, because its range spans both days.
        assertEquals("Lenten talk", group(main, 0));
    }

    @Test
    public void calendarEntryIsEditedAndDeletedFromItsRow() {
        MainActivity main = open("R3001", "religious123", "Personal Calendar");
        pick(main.findViewById(R.id.dateLblDetail), 2026, 1, 5);
        assertEquals("Community prayer", group(main, 0));
        child(main, 0).findViewById(R.id.btn_edit).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The row hands the form this entry's extra_string, "2", through the request intent.
        assertEquals("2", request.getStringExtra("extra_string"));
        AddCalendarEntryActivity form = (AddCalendarEntryActivity) start(request);
        // Given that extra, the form opens in edit mode with the title and both times filled in.
        assertEquals("Edit Calendar Entry", ((TextView) form.findViewById(R.id.tv_entry)).getText().toString());
        EditText title = form.findViewById(R.id.et_title);
        assertEquals("Community prayer", title.getText().toString());
        assertEquals("6:00 AM", ((TextView) form.findViewById(R.id.btn_start_time)).getText().toString());
        assertEquals("7:00 AM", ((TextView) form.findViewById(R.id.btn_end_time)).getText().toString());
        title.setText("Community prayer (moved to the hall)");
        save(main, request, form);
        assertEquals("Community prayer (moved to the hall)", group(main, 0));

        child(main, 0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNetwork();
        assertEquals("Calendar entry deleted", ShadowToast.getTextOfLatestToast());
        // After the delete is confirmed, the list has no groups even before any reload.
        assertEquals(0, list(main).getGroupCount());
        // A full sync reloads the day from the server and shows the no-entry view, so the delete
        // also holds there.
        main.onSync();
        waitForNetwork();
        assertTrue(noEntry(main));
    }

    @Test
    public void parishCalendarEntriesChangeOnlyForTheParishLogin() {
        MainActivity parish = open("P2001", "parish123", "Parish Calendar");
        pick(parish.findViewById(R.id.dateLblDetail), 2026, 1, 4);
        assertEquals("Catechism classes", group(parish, 0));
        // The parish login sees a delete button on its own parish's calendar entry.
        assertEquals(View.VISIBLE, child(parish, 0).findViewById(R.id.btn_delete).getVisibility());

        MainActivity family = open("F1001", "family123", "Parish Calendar");
        pick(family.findViewById(R.id.dateLblDetail), 2026, 1, 4);
        assertEquals("Catechism classes", group(family, 0));
        assertEquals(View.GONE, ((View) family.findViewById(R.id.btn_add_new_entry).getParent()).getVisibility());
        // A family sees the same entry but has no delete button and no add row.
        assertEquals(View.GONE, child(family, 0).findViewById(R.id.btn_delete).getVisibility());
    }
}
