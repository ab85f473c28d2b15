/*
 * Tests the To-Do List, Day Book, Holy Mass, Guidelines and Homilies screens. The helpers read
 * texts, list the shown row headings, click a row's edit or delete button, and pick dates through
 * the real DatePickerDialog. save() runs the add/edit round trip: the test starts the screen that
 * the list asked for, saves it, hands its result back to the list with receiveResult as the system
 * would, and waits for the list to reload. Each outcome is read from the latest toast, so the
 * helpers reset or wait before reading it.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TasksTest extends PortalTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches from the activity's content view so the shared helper can work on it.
        return text(screen.findViewById(android.R.id.content), id);
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The headings of the list's rows, as shown. */
    private static String rows(TodoListActivity list) {
        // Each heading is read from a freshly built group view, giving a string such as "[Visit
        // the sick, Confessions]".
        ExpandableListView view = list.findViewById(R.id.detaillistview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getExpandableListAdapter().getGroupCount(); i++)
            titles.add(text(view.getExpandableListAdapter().getGroupView(i, false, null, view), R.id.tv_title));
        return titles.toString();
    }

    /** Clicks the edit or delete button of a row and returns what it started. */
    private static Intent rowButton(TodoListActivity list, int row, int button) {
        ExpandableListView view = list.findViewById(R.id.detaillistview);
        // A row's edit and delete buttons sit in its only child, which is built as the last child.
        view.getExpandableListAdapter().getChildView(row, 0, true, null, view).findViewById(button).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private static void pickDate(Activity screen, int dateView, int year, int month, int day) {
        screen.findViewById(dateView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year of 0 or less keeps the date the picker opened with. Months are zero-based, so
        // 2025, 0, 1 means the first of January 2025.
        if (year > 0) picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set handling, and any reload it queues, run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the add/edit screen that the list started, hands its result back and waits for the list's reload. */
    private static String save(TodoListActivity list, Intent started, Activity edit) {
        // Cleared so the toast returned is the one produced by this save and reload.
        ShadowToast.reset();
        edit.findViewById(R.id.saveBtn).performClick();
        // The screen finishes only after its save has gone through.
        waitFor(edit::isFinishing);
        // The list gets the edit screen's own result code and intent for the intent it started,
        // which triggers its reload.
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitForNetwork();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String delete(TodoListActivity list, int row) {
        rowButton(list, row, R.id.btn_delete);
        // Delete asks for confirmation first, and only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForNetwork();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String refused(Activity edit) {
        // Validation refuses at once, so the toast is read without waiting.
        edit.findViewById(R.id.saveBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tasksAreListedByDayAddedEditedAndDeleted() throws Exception {
        TodoListActivity list = (TodoListActivity) openTile(signIn("P2001", "parish123"), "To-Do List");
        assertEquals("[Visit the sick]", rows(list));

        list.findViewById(R.id.btn_add_new_entry).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        Activity edit = start(add);
        // The title is checked first, while every field is still empty.
        assertEquals("Please enter Title", refused(edit));
        type(edit, R.id.et_title, "Confessions");
        type(edit, R.id.et_description, "Saturday 4 pm");
        assertEquals("Please enter Date", refused(edit));
        // Picks whatever date the picker opens with.
        pickDate(edit, R.id.btn_date, 0, 0, 0);
        saveWhileOffline(edit);
        assertEquals("Task added", save(list, add, edit));
        // The new task is listed after the one that was already there.
        assertEquals("[Visit the sick, Confessions]", rows(list));

        // Row 1 is the task just added, and its edit screen opens filled with the saved values.
        Intent change = rowButton(list, 1, R.id.btn_edit);
        edit = start(change);
        assertEquals("Edit Task", text(edit, R.id.tv_entry));
        assertEquals("Saturday 4 pm", text(edit, R.id.et_description));
        type(edit, R.id.et_title, "Confessions and Mass");
        assertEquals("Task updated", save(list, change, edit));
        assertEquals("[Visit the sick, Confessions and Mass]", rows(list));

        assertEquals("Task deleted", delete(list, 0));
        assertEquals("[Confessions and Mass]", rows(list));

        // another day's list, through the date picker
        pickDate(list, R.id.dateLblDetail, 2025, 0, 1);
        waitForNetwork();
        assertEquals("01-01-2025", text(list, R.id.dateLblDetail));
        assertEquals("[Parish council]", rows(list));

        TodoListActivity empty = (TodoListActivity) openTile(signIn("C4001", "congregation123"), "To-Do List");
        // C4001 has no tasks, so the no-entry view is shown instead of rows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_no_entry).getVisibility());
    }

    @Test
    public void dayBookItemsAreAddedEditedAndDeleted() throws Exception {
        TodoListActivity book = (TodoListActivity) openTile(signIn("P2001", "parish123"), "Day Book");
        assertEquals("[Income: 1500]", rows(book));

        book.findViewById(R.id.btn_add_new_entry).performClick();
        Intent add = shadowOf(book).getNextStartedActivity();
        Activity edit = start(add);
        // The amount is the first field checked on this screen.
        assertEquals("Please enter Amount", refused(edit));
        ((Spinner) edit.findViewById(R.id.typeSpinner)).setSelection(1);
        type(edit, R.id.et_amount, "250");
        type(edit, R.id.et_description, "Flowers for the altar");
        pickDate(edit, R.id.btn_date, 0, 0, 0);
        saveWhileOffline(edit);
        assertEquals("Item added", save(book, add, edit));
        assertEquals("[Income: 1500, Expense: 250]", rows(book));

        Intent change = rowButton(book, 0, R.id.btn_edit);
        // Editing a Day Book row starts the Day Book item screen.
        assertEquals(AddDayBookItemActivity.class.getName(), change.getComponent().getClassName());
        edit = start(change);
        assertEquals("Edit Item", text(edit, R.id.tv_entry));
        assertEquals("Sunday collection", text(edit, R.id.et_description));
        type(edit, R.id.et_amount, "1750");
        assertEquals("Item updated", save(book, change, edit));
        assertEquals("[Income: 1750, Expense: 250]", rows(book));

        // Row 1 is the expense added above.
        assertEquals("Item deleted", delete(book, 1));
        assertEquals("[Income: 1750]", rows(book));
    }

    @Test
    public void holyMassShowsTheTextOfTheChosenTypeAndDate() {
        HolyMassActivity mass = (HolyMassActivity) openTile(signIn("F1001", "family123"), "Holy Mass");
        ((Spinner) mass.findViewById(R.id.typeSpinner)).setSelection(1);
        // Month 11 is December, so the picked date is 25 December and the right button moves it
        // one day on to 26-12-2025.
        pickDate(mass, R.id.dateLblDetail, 2025, 11, 25);
        mass.findViewById(R.id.rightdetailsBtn).performClick();
        assertEquals("26-12-2025", text(mass, R.id.dateLblDetail));

        mass.findViewById(R.id.btn_go).performClick();
        Activity details = start(shadowOf(mass).getNextStartedActivity());
        assertEquals("26 Dec 2025", text(details, R.id.tv_title));
        assertEquals("Feast of St. Stephen", text(details, R.id.tv_matter));
        details.findViewById(R.id.tv_font_extra_big).performClick();
        // The largest font option sets the text size to 18; getTextSize reports pixels.
        assertEquals(18f, ((TextView) details.findViewById(R.id.tv_matter)).getTextSize(), 0.01);

        mass.findViewById(R.id.btn_today_reading).performClick();
        details = start(shadowOf(mass).getNextStartedActivity());
        assertEquals("Acts 6:8-10; Matthew 10:17-22", text(details, R.id.tv_matter));
    }

    @Test
    public void holyMassOpensNothingWhileTheTypesAreMissing() throws Exception {
        HomeActivitiy home = signIn("F1001", "family123");
        // Without the network the Mass types never load, so neither button starts a screen.
        offline(() -> {
            HolyMassActivity mass = (HolyMassActivity) openTile(home, "Holy Mass");
            mass.findViewById(R.id.btn_go).performClick();
            mass.findViewById(R.id.btn_today_reading).performClick();
            assertNull(shadowOf(mass).getNextStartedActivity());
        });
    }

    @Test
    public void guidelinesOfTheDioceseOpenWithTheirAttachments() {
        Activity guides = openTile(signIn("P2001", "parish123"), "Guidelines");
        ListView list = guides.findViewById(R.id.lv_downloads);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Marriage preparation", text(row, R.id.tv_title));
        row.findViewById(R.id.ll_outer).performClick();
        // Rebuilds the row, passing the same view back in, to read the expanded state after the
        // click.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_child).getVisibility());
        row.findViewById(R.id.btn_download).performClick();
        assertEquals(AppConfig.WEB_URL + "/docs/marriage-course.pdf", shadowOf(guides).getNextStartedActivity().getDataString());
        // The second guideline's row keeps its download button hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void homiliesOpenOneByOne() {
        Activity homilies = openTile(signIn("F1001", "family123"), "Homilies");
        ListView list = homilies.findViewById(R.id.lv_homilies);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("By : Fr. Paul Joseph", text(row, R.id.tv_by));
        row.findViewById(R.id.ll_outer).performClick();
        Activity details = start(shadowOf(homilies).getNextStartedActivity());
        assertEquals("Witness of St. Stephen", text(details, R.id.tv_title));
        assertEquals("The first martyr forgave.", text(details, R.id.tv_matter).trim());
        // The right button is hidden because the opened homily is at index 1, the last in the
        // list, while the left one moves to the one before it.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.rightdetailsBtn).getVisibility());
        details.findViewById(R.id.leftdetailsBtn).performClick();
        assertEquals("The Word became flesh", text(details, R.id.tv_title));
    }
}
