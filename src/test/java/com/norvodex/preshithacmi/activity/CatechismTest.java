/*
 * Robolectric tests that drive the catechism, quiz and opinion poll screens as a signed-in family,
 * teacher or parish user would, by clicking views and reading back texts, visibilities, toasts,
 * alerts and started intents. Each test signs in, opens a home tile, and then follows the intent
 * each click starts by handing it to start, which gives back the running screen. Replies are
 * awaited with waitFor or waitForNetwork. Inside each offline block the test expects the
 * connection toast and a screen that stays open. The static helpers read a label, build one list
 * row and dismiss the latest alert.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CatechismTest extends PortalTest {

    /**
     * Casts whatever view has the id to TextView, so the id must name a TextView (or subclass)
     * inside v, otherwise the cast or the null lookup throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Passes null as the recycled view, so each call builds a fresh, unattached row for that
     * position; clicks on it reach whatever listeners the adapter set while binding.
     */
    private static View row(Activity screen, int list, int position) {
        ListView lv = screen.findViewById(list);
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Reads the message before pressing the positive button, then idles the main looper so that
     * work posted by the button's handler has run before the caller looks; the quiz test relies on
     * this to find the home intent right after the score alert.
     */
    private static String answer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void familySeesEachStudentsCardWithItsLessonsAndDownloads() {
        CatechismActivity screen = (CatechismActivity) openTile(signIn("F1001", "family123"), "Catechism");
        ExpandableListView list = screen.findViewById(R.id.expview_catechism);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 1 is the second student, the one without a photo in the recycling check below.
        assertEquals("Rose Joseph", text(adapter.getGroupView(1, false, null, list), R.id.listTitle));
        // a recycled row of a student without photo does not keep the earlier student's
        View student = adapter.getGroupView(0, false, null, list);
        assertEquals(View.VISIBLE, student.findViewById(R.id.iv_profile).getVisibility());
        // Rebinding group 1 into the view built for group 0 only passes if the adapter hides the
        // photo when it is absent, not just shows it when present.
        adapter.getGroupView(1, false, student, list);
        assertEquals(View.GONE, student.findViewById(R.id.iv_profile).getVisibility());
        // the teacher has no photo
        View card = adapter.getChildView(0, 0, true, null, list);
        assertEquals("Mary Jacob", text(card, R.id.tv_teachername));
        // The absence count is shown as plain text.
        assertEquals("2", text(card, R.id.tv_absent));
        // no downloads for the second student's class: the button is hidden
        assertEquals(View.GONE, ((View) adapter.getChildView(1, 0, true, null, list).findViewById(R.id.tv_download).getParent()).getVisibility());

        card.findViewById(R.id.tv_lession).performClick();
        // The lesson click only queues an intent; start runs it so the lesson list can be read,
        // with row 1 expected to be the second lesson.
        Activity lessons = start(shadowOf(screen).getNextStartedActivity());
        assertEquals("Noah's Ark", text(row(lessons, R.id.lv_lessions, 1), R.id.tv_title));

        card.findViewById(R.id.tv_download).performClick();
        Activity downloads = start(shadowOf(screen).getNextStartedActivity());
        row(downloads, R.id.lv_downloads, 0).findViewById(R.id.btn_download).performClick();
        // The expected URL has its space percent-encoded, so the download button must pass an
        // encoded URI to the viewer it starts.
        assertEquals("https://docs.example.org/class%205.pdf", shadowOf(downloads).getNextStartedActivity().getDataString());
    }

    @Test
    public void studentsThatCannotLoadHideTheDialogAndSaySo() throws Exception {
        CatechismActivity screen = (CatechismActivity) openTile(signIn("F1001", "family123"), "Catechism");
        // A reload made offline must still close the progress dialog (the package-visible pDialog
        // field) and then show the connection toast.
        offline(() -> {
            screen.onSync();
            waitForNetwork();
        });
        assertFalse(screen.pDialog.isShowing());
        assertEquals("Could not connect, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherMarksTodaysRollAndSeesItNextTime() {
        // Teacher sign-in reaches a different activity from the same tile, checked by type.
        Activity classes = openTile(signIn("T5001", "teacher123"), "Catechism");
        assertTrue(classes instanceof TeacherCatechismFamilyActivity);
        // the third class has no section
        assertEquals(3, ((ListView) classes.findViewById(R.id.lv_lessions)).getAdapter().getCount());
        // Row 1 is a class without downloads; its download screen shows the no-entry view.
        row(classes, R.id.lv_lessions, 1).findViewById(R.id.tv_download).performClick();
        Activity noDownloads = start(shadowOf(classes).getNextStartedActivity());
        assertEquals(View.VISIBLE, noDownloads.findViewById(R.id.view_no_entry).getVisibility());

        row(classes, R.id.lv_lessions, 0).findViewById(R.id.tv_roll).performClick();
        // The intent is kept so the same roll can be opened a second time after saving.
        Intent open = shadowOf(classes).getNextStartedActivity();
        Activity roll = start(open);
        // today's roll can be marked
        assertEquals(View.VISIBLE, roll.findViewById(R.id.saveBtn).getVisibility());
        // Row 1 starts unmarked; the one click makes it the single absent student counted in the
        // toast below.
        CheckBox mark = row(roll, R.id.lv_detail, 1).findViewById(R.id.cb_mark);
        assertFalse(mark.isChecked());
        mark.performClick();
        roll.findViewById(R.id.saveBtn).performClick();
        // Saving asks for confirmation first; only the positive button sends the roll, and the
        // screen finishes once the reply arrives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(roll::isFinishing);
        assertEquals("Attendance saved: 1 absent", ShadowToast.getTextOfLatestToast());

        // A new activity from the same intent must read the saved roll back: row 1 marked and row
        // 0 not.
        Activity again = start(open);
        assertTrue(((CheckBox) row(again, R.id.lv_detail, 1).findViewById(R.id.cb_mark)).isChecked());
        assertFalse(((CheckBox) row(again, R.id.lv_detail, 0).findViewById(R.id.cb_mark)).isChecked());
    }

    @Test
    public void rollThatCannotBeSavedStaysOpen() throws Exception {
        Activity classes = openTile(signIn("T5001", "teacher123"), "Catechism");
        row(classes, R.id.lv_lessions, 0).findViewById(R.id.tv_roll).performClick();
        // The roll is opened online and only the save is made offline.
        Activity roll = start(shadowOf(classes).getNextStartedActivity());
        offline(() -> {
            roll.findViewById(R.id.saveBtn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> "Could not connect, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed save leaves the roll open so the marks are not lost.
        assertFalse(roll.isFinishing());
    }

    @Test
    public void quizShowsWinnersAndRecordsTheMarksOfTheRightAnswers() {
        Activity intro = openTile(signIn("F1001", "family123"), "Quiz");
        ExpandableListView winners = intro.findViewById(R.id.lv_winners);
        // The quiz intro holds two expandable lists, family winners and forane winners, each read
        // from its group 0.
        assertEquals("Kuttikattu Family", text(winners.getExpandableListAdapter().getGroupView(0, false, null, winners), R.id.listTitle));
        ExpandableListView forane = intro.findViewById(R.id.lv_winners_forane);
        assertEquals("St. Mary's Parish", text(forane.getExpandableListAdapter().getGroupView(0, false, null, forane), R.id.tv_parish_name));

        intro.findViewById(R.id.btn_start).performClick();
        QuizActivity quiz = (QuizActivity) start(shadowOf(intro).getNextStartedActivity());
        // Starting the quiz shows an instructions alert that must be dismissed before answering.
        assertEquals("Answer each question within the time shown.", answer());
        // Option two on row 0 and option one on row 1 are the answers scored; row 3 carries the
        // submit button.
        row(quiz, R.id.lv_quiz, 0).findViewById(R.id.rb_option_two).performClick();
        row(quiz, R.id.lv_quiz, 1).findViewById(R.id.rb_option_one).performClick();
        // The instructions alert is kept so the wait below can tell the score alert from it and
        // from the ProgressDialog, which is also an AlertDialog.
        AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
        row(quiz, R.id.lv_quiz, 3).findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != instructions && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // "Your score 2" means both chosen answers were counted right; pressing OK then starts the
        // home screen and raises the menu refresh flag.
        assertTrue(answer().startsWith("Your score 2 "));
        Intent home = shadowOf(quiz).getNextStartedActivity();
        assertEquals(HomeActivitiy.class.getName(), home.getComponent().getClassName());
        assertTrue(AppConfig.needMenuRefresh);
    }

    @Test
    public void winnersWithoutAPhotoDropTheRecycledOne() {
        Activity intro = openTile(signIn("F1001", "family123"), "Quiz");
        // rows that showed a photo are bound again to a winner, a member and a parish without one
        ExpandableListView winners = intro.findViewById(R.id.lv_winners);
        ExpandableListAdapter adapter = winners.getExpandableListAdapter();
        View group = adapter.getGroupView(0, false, null, winners);
        // Forcing the photo visible makes the row look like one that showed a photo; rebinding it
        // to group 0, which has none, must hide it again.
        group.findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
        assertEquals(View.GONE, adapter.getGroupView(0, false, group, winners).findViewById(R.id.iv_profile).getVisibility());
        ImageView photo = adapter.getChildView(0, 1, false, null, winners).findViewById(R.id.iv_profile);
        // A distinct drawable on the child's image lets the test see that rebinding child 1
        // replaces it.
        Drawable old = new ColorDrawable(Color.RED);
        photo.setImageDrawable(old);
        // The image's parent is passed as the recycled view, so the image is expected to sit
        // directly in the child row's root.
        adapter.getChildView(0, 1, false, (View) photo.getParent(), winners);
        assertNotSame(old, photo.getDrawable());

        ExpandableListView forane = intro.findViewById(R.id.lv_winners_forane);
        group = forane.getExpandableListAdapter().getGroupView(0, false, null, forane);
        group.findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
        assertEquals(View.GONE, forane.getExpandableListAdapter().getGroupView(0, false, group, forane).findViewById(R.id.iv_profile).getVisibility());
    }

    @Test
    public void quizStaysOpenWhenTheMarksCannotBeSent() throws Exception {
        Activity intro = openTile(signIn("F1001", "family123"), "Quiz");
        intro.findViewById(R.id.btn_start).performClick();
        QuizActivity quiz = (QuizActivity) start(shadowOf(intro).getNextStartedActivity());
        // Only the instructions alert is dismissed; no option is picked before the offline submit.
        answer();
        offline(() -> {
            row(quiz, R.id.lv_quiz, 3).findViewById(R.id.btn_submit).performClick();
            waitFor(() -> "Could not connect, please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // No started activity means the quiz did not move on to the home screen after the
            // failed send.
            assertNull(shadowOf(quiz).getNextStartedActivity());
        });
    }

    @Test
    public void pollNeedsAChoiceAndTakesOneVotePerUser() {
        // The home screen is kept so the same user can open the poll tile twice.
        HomeActivitiy home = signIn("F1001", "family123");
        Activity poll = openTile(home, "Opinion Poll");
        assertEquals("Parish hall", ((TextView) poll.findViewById(R.id.tv_title)).getText().toString());
        // Submitting with nothing selected only toasts, without sending a vote.
        poll.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast());

        row(poll, R.id.lv_options, 1).performClick();
        poll.findViewById(R.id.btnSubmit).performClick();
        // The wait skips the ProgressDialog so that answer() reads the result alert, not the
        // spinner.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Thank you for your vote. Votes so far: 2", answer());
        // A successful vote finishes the poll with RESULT_OK.
        assertTrue(poll.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(poll).getResultCode());

        Activity again = openTile(home, "Opinion Poll");
        // The second opening shows an already-voted alert and closes, so one user gets one vote.
        assertEquals("You have already voted in this poll", answer());
        assertTrue(again.isFinishing());
    }

    @Test
    public void pollStaysOpenWhenTheVoteCannotBeSent() throws Exception {
        Activity poll = openTile(signIn("P2001", "parish123"), "Opinion Poll");
        // A parish user picks row 0 before going offline, so only the send fails.
        row(poll, R.id.lv_options, 0).performClick();
        offline(() -> {
            poll.findViewById(R.id.btnSubmit).performClick();
            waitFor(() -> "Could not connect, please try again.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(poll.isFinishing());
        });
    }
}
