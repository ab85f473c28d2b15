/*
 * Exercises the home screen's header under Robolectric: its overflow popup, the change-password
 * and contact dialogs, the own-profile screen, logout, and how the header's texts, photo and popup
 * items differ for each sample login. popup() clicks the more icon, drains the main looper, takes
 * the newest window and searches it depth-first for a ListView. choose() builds on popup() to
 * click the item with a given menu id, and most tests reach their dialog or screen through it.
 * Each test starts from signIn in PortalTest, then uses waitFor or waitForNetwork so portal
 * replies have arrived before it asserts on toasts, dialogs or started intents.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HeaderTest extends PortalTest {

    /** Opens the header's popup (an androidx PopupMenu, shown in its own window) and returns its list. */
    static ListView popup(HomeActivitiy home) {
        // The click only queues the popup's display, so the main looper has to be idled before its
        // window exists.
        home.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is not part of the activity's view tree, so the last of the global window
        // views is searched, on the assumption that the popup was the most recently added window.
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return list(windows.get(windows.size() - 1));
    }

    /**
     * Depth-first search that checks the view itself and then its children in order, returning the
     * first ListView found. A leaf view fails the ViewGroup test and ends the loop at once, so a
     * subtree without a list yields null.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Matches on MenuItem ids rather than positions, because the popup's items and their order
     * change with the kind of login. Clicking uses the position as both position and row id. An id
     * that is missing from this login's popup ends in the AssertionError.
     */
    static void choose(HomeActivitiy home, int itemId) {
        ListView items = popup(home);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                // Idling lets the item's click handler open its dialog or start its intent before
                // the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /**
     * Fills the three fields of the latest dialog, submits, and returns the text of the toast that
     * the submit produced.
     */
    private static String changePassword(HomeActivitiy home, String old, String pass, String confirm) {
        choose(home, R.id.menu_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(pass);
        ((EditText) dialog.findViewById(R.id.et_cnf_password)).setText(confirm);
        // Without the reset, the toast from the previous call would satisfy waitFor at once and
        // its text would be returned instead.
        ShadowToast.reset();
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNextLoginNeedsTheNewOne() {
        HomeActivitiy home = signIn("R3001", "religious123");
        // The new and confirm fields differ ("newpass1" against "newpass2") while the old password
        // is correct, so only the confirm check can refuse this attempt.
        assertEquals("Incorrect Confirm Password.", changePassword(home, "religious123", "newpass1", "newpass2"));
        assertEquals("Old password is incorrect", changePassword(home, "wrong1", "newpass1", "newpass1"));
        assertEquals("Password changed successfully", changePassword(home, "religious123", "new+pass1", "new+pass1"));
        // A fresh sign-in with the new password shows that the portal stored it, not just that the
        // dialog reported success.
        HomeActivitiy again = signIn("R3001", "new+pass1");
        assertEquals("R3001", AppConfig.myID);
        // the stored password, plus sign and all, reaches the portal in the contact request
        choose(again, R.id.menu_contact);
        waitForNetwork();
        // A dial intent from the diocese phone button shows that the contact details loaded, which
        // needs a request made with the changed password.
        ShadowDialog.getLatestDialog().findViewById(R.id.phoneBtnDiocese).performClick();
        assertEquals("tel:+91 481 2563001", shadowOf(again).getNextStartedActivity().getDataString());
        // Switches back to the password that the other tests sign in with.
        assertEquals("Password changed successfully", changePassword(again, "new+pass1", "religious123", "religious123"));
    }

    @Test
    public void contactDialogReachesTheParishAndDioceseOffices() throws Exception {
        HomeActivitiy home = signIn("F1001", "family123");
        // an SMS app, for the dialog's check that one is there
        ComponentName sms = new ComponentName("sms.app", "sms.app.Compose");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered before its filter, because the filter is attached to a
        // component that the package manager must already know.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        choose(home, R.id.menu_contact);
        waitForNetwork();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_parish).getVisibility());
        dialog.findViewById(R.id.smsBtn).performClick();
        assertEquals("smsto: +91 481 2560011", shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.phoneBtnDiocese).performClick();
        assertEquals("tel:+91 481 2563001", shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.emailBtn).performClick();
        // The email button starts a wrapper whose EXTRA_INTENT holds the mail intent, so the
        // recipient is read from that inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("office@stmarys.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        dialog.findViewById(R.id.btnWhatsappDiocese).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=914812563001&text=", shadowOf(home).getNextStartedActivity().getDataString());

        // the parish block is for family and teacher logins only
        String[][] users = {{"T5001", "teacher123", "visible"}, {"P2001", "parish123", "gone"}, {"C4001", "congregation123", "gone"}};
        // Each row holds an id, its password and the expected visibility of the parish block.
        for (String[] user : users) {
            choose(signIn(user[0], user[1]), R.id.menu_contact);
            waitForNetwork();
            int shown = ShadowDialog.getLatestDialog().findViewById(R.id.fl_parish).getVisibility();
            // The user id is the assertion message, so a failure names the login. Any visibility
            // other than VISIBLE counts as "gone".
            assertEquals(user[0], user[2], shown == View.VISIBLE ? "visible" : "gone");
        }
    }

    @Test
    public void myProfileShowsSavesAndRemovesThePhoto() {
        HomeActivitiy home = signIn("P2001", "parish123");
        choose(home, R.id.menu_profile);
        // The profile item does not open a dialog; it starts an intent that the test then launches
        // itself with start().
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(AppConfig.EXTRA_OWN_PROFILE, false));
        MyProfileActivity profile = (MyProfileActivity) start(intent);
        assertEquals("stmarys@example.org", ((EditText) profile.findViewById(R.id.et_email)).getText().toString());

        ((EditText) profile.findViewById(R.id.et_phone)).setText("0481 2222333");
        profile.findViewById(R.id.btn_change_photo).performClick();
        Intent picked = new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/default_profile.png")));
        // Hands the profile screen a picker result pointing at a drawable file in the source tree,
        // as if the user had chosen it.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), MyProfileActivity.RESULT_OK, picked);
        // Cleared so that the waitFor below waits for the save's own toast.
        ShadowToast.reset();
        profile.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        waitForNetwork();
        // After waitForNetwork the screen has reloaded from the portal, so the phone number shown
        // is the saved one and not only the typed text.
        assertEquals("0481 2222333", ((EditText) profile.findViewById(R.id.et_phone)).getText().toString());
        ImageView photo = profile.findViewById(R.id.iv_photo);
        // the saved photo comes back from the portal (Picasso delivers in batches after 200 ms)
        waitFor(() -> {
            // Each round moves the main looper's clock forward 100 ms, so two rounds pass
            // Picasso's batch delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        });
        // A drawable not built from the default resource means that the portal's copy of the photo
        // was loaded.
        assertNotEquals(R.drawable.default_profile, shadowOf(photo.getDrawable()).getCreatedFromResId());

        profile.findViewById(R.id.btn_remove_photo).performClick();
        waitForNetwork();
        assertEquals("Photo removed", ShadowToast.getTextOfLatestToast());
        // Removing the photo puts the default resource back into the same ImageView.
        assertEquals(R.drawable.default_profile, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void logoutAsksThenReturnsToTheLoginScreen() {
        HomeActivitiy home = signIn("C4001", "congregation123");
        choose(home, R.id.menu_logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to logout?", shadowOf(ask).getMessage());
        // Confirming logout is what starts the login screen; the activity itself stays open until
        // it is resumed again.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Checks the bit with a mask, so other flags on the intent do not affect the result.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Back from the login screen does not bring the signed-in home back
        start(login);
        // Resuming the old home after the login screen has started stands in for going back to it;
        // the home is expected to finish itself then.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void headerAndPopupFollowTheKindOfUser() throws Exception {
        // notes the photo that each header asks Picasso for
        List<String> loads = new ArrayList<>();
        // Reflection replaces Picasso's private static singleton with one whose request
        // transformer records the last path segment of every requested URI, so the test sees which
        // stored photo each header loads.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(org.robolectric.RuntimeEnvironment.getApplication()).requestTransformer(r -> {
            loads.add(r.uri.getLastPathSegment());
            return r;
        }).build());
        // Each key is stored as a URL that ends in the key itself, so an entry in loads is the
        // name of the preference the header read.
        String[] photoKeys = {"app_image", "priest_image", "family_photo", "congre_image", "teacher_photo"};
        // id, password, welcome, name, location ("" = hidden), photos loaded, first popup items
        String[][] users = {
                {"F1001", "family123", "Welcome", "Joseph Thomas", "St. Mary's Parish, Kottayam", "[family_photo]", "My ID : F1001, Family Group: St. Jude, My Profile"},
                {"P2001", "parish123", "Welcome to", "St. Mary's Parish", "Kottayam", "[priest_image]", "My ID : P2001, My Profile, Change Password"},
                {"R3001", "religious123", "Welcome", "Sr. Anna", "", "[app_image, priest_image]", "My ID : R3001, My Profile, Change Password"},
                {"C4001", "congregation123", "Welcome", "CMC Generalate", "", "[congre_image]", "My ID : C4001, My Profile, Change Password"},
                {"T5001", "teacher123", "Welcome Mary Jacob", "Class Teacher", "5, A, English", "[teacher_photo]", "My ID : T5001, Change Password, Contact"}};
        for (String[] user : users) {
            // Writes through the signed-in activity's "mypref" preferences. commit() is
            // synchronous, so the values are stored before the next home screen is built.
            android.content.SharedPreferences.Editor prefs = signIn(user[0], user[1]).getSharedPreferences("mypref", 0).edit();
            for (String key : photoKeys) prefs.putString(key, AppConfig.WEB_URL + "/" + key);
            prefs.commit();
            // Drops the loads made by the sign-in's own home, leaving only those of the fresh home
            // built next.
            loads.clear();
            HomeActivitiy home = Robolectric.buildActivity(HomeActivitiy.class).setup().get();
            waitForNetwork();
            assertEquals(user[2], ((TextView) home.findViewById(R.id.tv_welc)).getText().toString());
            assertEquals(user[3], ((TextView) home.findViewById(R.id.titlename)).getText().toString());
            TextView location = home.findViewById(R.id.location);
            // A hidden location compares as "", which is how the data rows mark it.
            assertEquals(user[4], location.getVisibility() == View.VISIBLE ? location.getText().toString() : "");
            // R3001 loads two photos, so its row expects app_image first and then priest_image.
            assertEquals(user[5], loads.toString());
            ListView items = popup(home);
            // Joins the string forms of the first three menu items; an androidx MenuItem prints as
            // its title.
            assertEquals(user[6], items.getAdapter().getItem(0) + ", " + items.getAdapter().getItem(1) + ", " + items.getAdapter().getItem(2));
        }
    }
}
