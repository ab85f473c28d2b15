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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends PortalTest {

    @Test
    public void signInShowsTheUsersTilesAndStoresTheSession() {
        HomeActivitiy home = signIn("P2001", "parish123");
        GridView grid = home.findViewById(R.id.grid_menu);
        HomePageAdapter adapter = (HomePageAdapter) grid.getAdapter();
        assertEquals("Login to your Web Portal", ((HomeEventModel) adapter.getItem(0)).getName());
        assertEquals("P2001", AppConfig.myID);
        assertEquals("Fr. George Mathew", AppConfig.homeModel.getPriest_name());
        assertEquals("St. Mary's Parish", home.getSharedPreferences("mypref", 0).getString("mainName", null));
        assertEquals("Vicar", home.getSharedPreferences("mypref", 0).getString("login_title1a", null));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button btnLogin = login.findViewById(R.id.btnLogin);
        btnLogin.performClick();
        assertEquals("Please enter login id", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("F1001");
        btnLogin.performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        btnLogin.performClick();
        waitForNetwork();
        assertEquals("Invalid login id or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tappedTileOpensItsScreen() {
        HomeActivitiy home = signIn("F1001", "family123");
        GridView grid = home.findViewById(R.id.grid_menu);
        HomePageAdapter adapter = (HomePageAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((HomeEventModel) adapter.getItem(i)).getName().equals("LiveStream")) grid.performItemClick(null, i, i);
        }
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppConfig.WEB_URL + "/live/holy-mass", browser.getDataString());
        assertEquals("LiveStream", AppConfig.homeEventModel.getName());

        assertEquals(HolyMassActivity.class, openTile(home, "Holy Mass").getClass());
        assertEquals("Holy Mass", AppConfig.homeEventModel.getName());
    }
}
