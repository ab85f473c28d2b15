package com.norvodex.preshithacmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.norvodex.preshithacmi.activity.HomeActivitiy;
import com.norvodex.preshithacmi.activity.HomeEventModel;
import com.norvodex.preshithacmi.activity.HomePageAdapter;
import com.norvodex.preshithacmi.activity.LoginActivity;
import com.norvodex.preshithacmi.app.AppController;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that drive the app's screens: starts the portal stand-in (stubs/) on a free
 * localhost port with stubs/portal-data.json for each test class, and points AppConfig.WEB_URL at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    private static Process portal;
    private static final AtomicInteger inFlight = new AtomicInteger();

    @BeforeClass
    public static void startPortal() throws Exception {
        // one port for the whole run, since AppConfig's URLs are fixed when it is loaded
        String url = System.getProperty("web.url");
        if (url == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + s.getLocalPort();
            }
            System.setProperty("web.url", url);
        }
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        portal = new ProcessBuilder("node", "stubs/portal-server.js", String.valueOf(port), "stubs/portal-data.json")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/portal-test.log"))).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end || !portal.isAlive()) throw new IllegalStateException("portal stand-in did not start", e);
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        portal.destroy();
        portal.waitFor();
    }

    /** The day that many days from today, as the screens show it (dd-MM-yyyy) or in another format. */
    protected static String day(int offset) {
        return day(offset, "dd-MM-yyyy");
    }

    protected static String day(int offset, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the Volley requests of each test's application from its start. */
    @Before
    public void watchNetwork() {
        inFlight.set(0);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
    }

    /** Runs the main looper until every Volley request sent so far has been answered and delivered. */
    protected static void waitForNetwork() {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> inFlight.get() == 0);
    }

    /** Runs the steps while the portal is down, so that each request they send fails to connect. */
    protected static void offline(Runnable steps) throws Exception {
        stopPortal();
        try {
            steps.run();
        } finally {
            startPortal();
        }
    }

    /** Saves while the portal is down: the form stays open with the failure toast. */
    protected static void saveWhileOffline(Activity form) throws Exception {
        offline(() -> {
            ShadowToast.reset();
            form.findViewById(R.id.saveBtn).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertEquals("Could not connect, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** Signs in on the login screen as a user does and returns the home screen it opens. */
    protected static HomeActivitiy signIn(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        waitForNetwork();
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        waitForNetwork();
        HomeActivitiy home = (HomeActivitiy) start(shadowOf(login).getNextStartedActivity());
        return home;
    }

    /** Taps the home tile of that name and returns the screen that it starts. */
    protected static Activity openTile(HomeActivitiy home, String name) {
        GridView grid = home.findViewById(R.id.grid_menu);
        HomePageAdapter adapter = (HomePageAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((HomeEventModel) adapter.getItem(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                return start(shadowOf(home).getNextStartedActivity());
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Starts the activity that an intent names, as the system would, and waits for its first replies. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            waitForNetwork();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
