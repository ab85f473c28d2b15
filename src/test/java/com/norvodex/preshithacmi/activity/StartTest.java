/*
 * Covers the login screen and the home grid it leads to. The first test reads the stub data file,
 * works out for each of its users which tiles name that user, then signs in and compares the grid
 * against that list. The other tests check that empty fields and a wrong password are refused, and
 * that a tapped tile starts its screen and is recorded in AppConfig.homeEventModel.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StartTest extends PortalTest {

    @Test
    public void eachSampleUserSignsInToTheTilesTheDataGivesIt() throws Exception {
        // Reads the stub data file from the working directory as UTF-8.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal-data.json")), StandardCharsets.UTF_8));
        JSONArray users = data.getJSONArray("users");
        // Pins the sample data to five users, so the loop below covers each kind of login.
        assertEquals(5, users.length());
        for (int u = 0; u < users.length(); u++) {
            JSONObject user = users.getJSONObject(u);
            String id = user.getString("id");
            // the tiles of every section that names this user, in the data file's order
            List<String> given = new ArrayList<>();
            // Walks every top-level key of the file. Keys whose value is not an object, or whose
            // object has no "tiles", are skipped.
            for (Iterator<String> sections = data.keys(); sections.hasNext(); ) {
                JSONObject section = data.optJSONObject(sections.next());
                JSONObject tiles = section == null ? null : section.optJSONObject("tiles");
                for (Iterator<String> names = tiles == null ? Collections.emptyIterator() : tiles.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // A tile belongs to the user when the JSON text of its "users" array contains
                    // the quoted id, so "F1001" needs the quotes around it. A missing array prints
                    // as "null" and never matches.
                    if (String.valueOf(tiles.getJSONObject(name).optJSONArray("users")).contains("\"" + id + "\"")) given.add(name);
                }
            }
            HomeActivitiy home = signIn(id, user.getString("password"));
            // The grid's adapter holds the tiles as HomeEventModel items, and their names are
            // compared with the data file's tile names.
            HomePageAdapter adapter = (HomePageAdapter) ((GridView) home.findViewById(R.id.grid_menu)).getAdapter();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) shown.add(((HomeEventModel) adapter.getItem(i)).getName());
            // The lists are compared in order, so both which tiles appear and their order must
            // match.
            assertEquals(id, given, shown);
            assertEquals(id, AppConfig.myID);
            // Signing in also stores the home record in AppConfig and the profile's mainName in
            // the "mypref" preferences; both are checked against the user's entry.
            assertEquals(user.getJSONObject("home").getString("priest_name"), AppConfig.homeModel.getPriest_name());
            assertEquals(user.getJSONObject("profile").getString("mainName"), home.getSharedPreferences("mypref", 0).getString("mainName", null));
        }
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button btnLogin = login.findViewById(R.id.btnLogin);
        // The empty-field checks show their toasts without waiting, so no network wait is needed
        // for these two.
        btnLogin.performClick();
        assertEquals("Please enter login id", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("F1001");
        btnLogin.performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        btnLogin.performClick();
        // Only a filled-in id and password reach the portal, so the wrong password needs the
        // network wait before its toast appears.
        waitForNetwork();
        assertEquals("Invalid login id or password", ShadowToast.getTextOfLatestToast());
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tappedTileOpensItsScreen() {
        HomeActivitiy home = signIn("F1001", "family123");
        GridView grid = home.findViewById(R.id.grid_menu);
        HomePageAdapter adapter = (HomePageAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Looks for LiveStream by name because its position in the grid depends on the data.
            if (((HomeEventModel) adapter.getItem(i)).getName().equals("LiveStream")) grid.performItemClick(null, i, i);
        }
        // The LiveStream tile opens a VIEW intent for a web address rather than a screen of the
        // app.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppConfig.WEB_URL + "/live/holy-mass", browser.getDataString());
        // The tapped tile is recorded in AppConfig.homeEventModel even when it leaves the app.
        assertEquals("LiveStream", AppConfig.homeEventModel.getName());

        assertEquals(HolyMassActivity.class, openTile(home, "Holy Mass").getClass());
        assertEquals("Holy Mass", AppConfig.homeEventModel.getName());
    }
}
