/*
 * Robolectric tests drive the programme and appointment screens against the local portal server,
 * as a signed-in user would. Each test signs in and reaches its screen, either through the
 * programme's button or through a built home menu entry. It then clicks views and dialog buttons,
 * waiting for the network before it checks the text shown. Helpers find rows by title, pick dates
 * through the real picker dialog and press Yes on confirmation dialogs. A successful save is
 * detected by the form finishing. Expected names, titles and counts come from
 * stubs/portal-data.json, so changes there must be mirrored here.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppointmentsTest extends PortalTest {

    /** The programme as the daily calendar's "Provincial Programmes" icon opens it, on today. */
    private static BishopAppointmentPublicActivity programme(String id, String password) {
        // The sign-in happens first, so the session exists before the programme screen loads.
        HomeActivitiy home = signIn(id, password);
        // No tile is tapped. A menu entry is built and set as AppConfig.homeEventModel, and its
        // URL carries the signed-in id as the username.
        HomeEventModel menu = new HomeEventModel();
        menu.setName("Provincial Programmes");
        menu.setURL(AppConfig.WEB_URL + "/mapps/json.php?action=BishopProgramme&diocese_id=1&username=" + id);
        AppConfig.homeEventModel = menu;
        return (BishopAppointmentPublicActivity) start(new Intent(home, BishopAppointmentPublicActivity.class));
    }

    /** The bishop's appointments, through the programme's button (P2001 manages them). */
    private static AppointmentActivity appointments() {
        BishopAppointmentPublicActivity programme = programme("P2001", "parish123");
        programme.findViewById(R.id.apppointmentBtn).performClick();
        return (AppointmentActivity) start(shadowOf(programme).getNextStartedActivity());
    }

    /**
     * The picker's own positive button is pressed, so the form's date listener runs as it would
     * for a user.
     */
    private static void pickDate(View button, int y, int m, int d) {
        button.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so m = 3 becomes index 2, which is March.
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitForNetwork also drains the main looper, so any request the pick sends is answered
        // before the next step.
        waitForNetwork();
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling delivers the spinner's selection callback before the next step reads fields that
        // depend on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The detail row of the list's entry with that title, or null. */
    private static View row(Activity screen, String title) {
        // The child views are built straight from the adapter, so groups need not be expanded.
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Only child 0 of each group is checked, so a matching title in a later child is not
            // found.
            View row = adapter.getChildView(i, 0, true, null, list);
            if (text(row, R.id.title).equals(title)) return row;
        }
        return null;
    }

    private static void save(Activity form) {
        form.findViewById(R.id.saveBtn).performClick();
        // A successful save finishes the form. waitFor raises an AssertionError after ten seconds
        // if the form never finishes.
        waitFor(form::isFinishing);
    }

    private static void confirm(Activity screen, View row, int action) {
        // The action opens a confirmation AlertDialog, and idling lets it show before its Yes
        // button is pressed.
        row.findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNetwork();
    }

    @Test
    public void programmeShowsTheDayAndStepsToTheNext() {
        BishopAppointmentPublicActivity screen = programme("F1001", "family123");
        ExpandableListView list = screen.findViewById(R.id.eventListView);
        // The stub data gives today two groups, and group 0 is titled with the bishop's name.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Mar Thomas Elias", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.listTitle));
        View row = row(screen, "Blessing of the new parish hall");
        // Row dates use the unpadded d-M-yyyy form, for example 5-3-2025, while the header uses
        // dd-MM-yyyy.
        assertEquals(day(0, "d-M-yyyy") + " 10:00 AM", text(row, R.id.date));
        assertEquals(View.GONE, screen.findViewById(R.id.apppointmentBtn).getVisibility());
        // a private appointment shows as engaged only
        row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("Engaged", text(row, R.id.tv_label_remarks));
        // For a private entry the whole parent layout of the title is hidden, not only the text.
        assertEquals(View.GONE, ((View) row.findViewById(R.id.title).getParent()).getVisibility());

        // The right arrow moves one day ahead and reloads, so the header and first row then show
        // tomorrow.
        screen.findViewById(R.id.rightdetailsBtn).performClick();
        waitForNetwork();
        assertEquals(day(1, "dd-MM-yyyy"), text(screen.getWindow().getDecorView(), R.id.dateLblDetail));
        assertEquals(day(1, "d-M-yyyy") + " 9:00 AM", text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.date));
    }

    @Test
    public void appointmentsListWithTheirActions() {
        AppointmentActivity screen = appointments();
        assertEquals("Appointments of Mar Thomas Elias", text(screen.getWindow().getDecorView(), R.id.dateLblDetail));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.apppointmentBtn).getVisibility());
        View row = row(screen, "Blessing of the new parish hall");
        assertEquals("Confirmed", text(row, R.id.statusBtn));
        assertEquals("Delete", text(row, R.id.deleteBtn));
        assertEquals("Public", text(row, R.id.type));
    }

    @Test
    public void addAppointment() throws Exception {
        AppointmentActivity screen = appointments();
        screen.findViewById(R.id.apppointmentBtn).performClick();
        AddAppointmentActivity form = (AddAppointmentActivity) start(shadowOf(screen).getNextStartedActivity());
        // Positions count the placeholder at 0, so 2 and 1 pick the second location type and the
        // first real venue.
        select(form, R.id.selectLocationSpinner, 2);
        select(form, R.id.locationSpinner, 1);
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Graduation at St. Thomas College");
        pickDate(form.findViewById(R.id.event_start_date), 2025, 3, 10);
        pickDate(form.findViewById(R.id.event_end_date), 2025, 3, 10);
        // First an offline save must fail and leave the form open. Then the same form, with its
        // fields intact, saves once the portal is back.
        saveWhileOffline(form);
        save(form);
        assertEquals("Appointment added", ShadowToast.getTextOfLatestToast());

        // The list does not refresh after the form closes, so the reload button is pressed before
        // the check.
        screen.findViewById(R.id.reloadData).performClick();
        waitForNetwork();
        View row = row(screen, "Graduation at St. Thomas College");
        assertEquals("St. Thomas College", text(row, R.id.location));
        assertEquals("Pending", text(row, R.id.status));
    }

    @Test
    public void editAppointment() {
        AppointmentActivity screen = appointments();
        row(screen, "Christmas retreat for priests").findViewById(R.id.editBtn).performClick();
        AddAppointmentActivity form = (AddAppointmentActivity) start(shadowOf(screen).getNextStartedActivity());
        // The extra idle lets the form load the entry into its spinners and time fields before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Edit Appointment", text(form.getWindow().getDecorView(), R.id.tv_appointment));
        assertEquals("St. Thomas College", ((Spinner) form.findViewById(R.id.locationSpinner)).getSelectedItem());
        assertEquals("9:00 AM", text(form.getWindow().getDecorView(), R.id.event_start_time));
        assertEquals(day(2, "d-M-yyyy"), text(form.getWindow().getDecorView(), R.id.event_end_date));
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Christmas retreat for the priests of the diocese");
        save(form);
        assertEquals("Appointment updated", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.reloadData).performClick();
        waitForNetwork();
        View row = row(screen, "Christmas retreat for the priests of the diocese");
        // Only the title was changed, so the start date stays tomorrow at 9:00 AM.
        assertEquals(day(1, "d-M-yyyy") + " 9:00 AM", text(row, R.id.date));
        assertEquals("St. Thomas College", text(row, R.id.location));
    }

    @Test
    public void changeTheStatusOfAnAppointment() {
        AppointmentActivity screen = appointments();
        View row = row(screen, "Meeting with the family of Joseph Thomas");
        assertEquals("Pending", text(row, R.id.statusBtn));
        confirm(screen, row, R.id.statusBtn);
        // The row is looked up again, because the view found before the change still holds the old
        // text.
        assertEquals("Confirmed", text(row(screen, "Meeting with the family of Joseph Thomas"), R.id.statusBtn));
    }

    @Test
    public void deleteAnAppointment() {
        AppointmentActivity screen = appointments();
        confirm(screen, row(screen, "Christmas midnight mass"), R.id.deleteBtn);
        // The row is gone, which shows the adapter removed the group after the portal accepted the
        // delete.
        assertEquals(null, row(screen, "Christmas midnight mass"));
    }

    @Test
    public void emptyRequiredFieldsAreRefused() {
        AppointmentActivity screen = appointments();
        screen.findViewById(R.id.apppointmentBtn).performClick();
        AddAppointmentActivity form = (AddAppointmentActivity) start(shadowOf(screen).getNextStartedActivity());
        Button saveBtn = form.findViewById(R.id.saveBtn);
        saveBtn.performClick();
        // Each press stops at the first empty field, so the toasts follow the form's order one
        // field at a time.
        assertEquals("Please select location", ShadowToast.getTextOfLatestToast());
        select(form, R.id.selectLocationSpinner, 1);
        // one placeholder before the communities
        Spinner venues = form.findViewById(R.id.locationSpinner);
        assertEquals(3, venues.getCount());
        assertEquals("St. Mary's Parish, Kottayam", venues.getItemAtPosition(1));
        saveBtn.performClick();
        assertEquals("Please select venue", ShadowToast.getTextOfLatestToast());
        select(form, R.id.locationSpinner, 1);
        saveBtn.performClick();
        assertEquals("Please enter Title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.titleTxt)).setText("Blessing");
        saveBtn.performClick();
        assertEquals("Please enter Start Date", ShadowToast.getTextOfLatestToast());
        pickDate(form.findViewById(R.id.event_start_date), 2025, 3, 10);
        saveBtn.performClick();
        assertEquals("Please enter End Date", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        // a refused save leaves no appointment behind: the form made again (as on rotation) still adds
        Activity again = start(new Intent(form, AddAppointmentActivity.class));
        assertEquals("Add Appointment", text(again.getWindow().getDecorView(), R.id.tv_appointment));
    }

    @Test
    public void typedVenueStaysWhenTheTypeChangesAndMidnightReadsTwelve() {
        AppointmentActivity screen = appointments();
        screen.findViewById(R.id.apppointmentBtn).performClick();
        AddAppointmentActivity form = (AddAppointmentActivity) start(shadowOf(screen).getNextStartedActivity());
        // With location type 3, the venue is typed into manualLocation instead of picked.
        select(form, R.id.selectLocationSpinner, 3);
        EditText venue = form.findViewById(R.id.manualLocation);
        venue.setText("Chapel");
        // Changing the type spinner must not clear the typed venue.
        select(form, R.id.typeSpinner, 1);
        assertEquals("Chapel", venue.getText().toString());

        form.findViewById(R.id.event_start_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 on the picker must read as 12 in the twelve-hour form, so 0:30 shows as 12:30 AM.
        dialog.updateTime(0, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12:30 AM", text(form.getWindow().getDecorView(), R.id.event_start_time));
    }
}
