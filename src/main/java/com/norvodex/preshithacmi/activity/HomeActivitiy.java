/*
 * Builds the home grid from the menu array of a login reply and routes each tapped tile by its
 * name. loadMenu resends the stored email and password, refreshes the session values through
 * LoginActivity.setSession, and gives the parsed menu to a HomePageAdapter that the search box
 * filters. openTile stores the tapped item in AppConfig.homeEventModel and then tests the name
 * against LINKS, the teacher catechism case, EVENT_TYPES and SCREENS, in that order. The static
 * isLogoutClick flag, shared with LoginActivity, makes a resumed home screen close itself after a
 * logout.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: the signed-in user's menu tiles from the portal, searchable, each opening the
 * screen that serves it.
 */
public class HomeActivitiy extends BaseActivity {
    /**
     * LoginActivity.onCreate sets this true, and only a successful login sets it false; it is
     * static, so onResume sees the value whichever instance set it.
     */
    public static boolean isLogoutClick;
    // tile name -> the screen that serves it
    static final Map<String, Class<?>> SCREENS = new HashMap<>();
    // tiles that MainActivity serves -> its event type
    static final Map<String, String> EVENT_TYPES = new HashMap<>();
    // tiles that open their URL in the browser
    static final List<String> LINKS = Arrays.asList("LiveStream", "Login to your Web Portal", "Update Available");

    static {
        // events (MainActivity)
        for (String tile : new String[]{"List of Functionaries", "Parish Functionaries", "Help and Advice", "Liturgy Services",
                "Family Groups-1", "Family Groups-2", "Present-Former Parish Priests", "Parish Timings & Locations"})
            EVENT_TYPES.put(tile, "wevent");
        // Tiles mapped to "wevent" and tiles mapped to "sevent" both open MainActivity and differ
        // only in the type written to MainActivity.eventType; none of these names is also a
        // SCREENS key.
        for (String tile : new String[]{"Parish Announcements", "Daily Prayers", "News", "Useful Downloads", "Jobs-Scholarships-Schemes",
                "Notifications", "Personal Calendar", "Parish Calendar", "Pastoral Calendar", "Liturgical Calendar", "Bishops Programmes"})
            EVENT_TYPES.put(tile, "sevent");

        // day-by-day lists
        SCREENS.put("Priest List", DetailPageActivity.class);
        // Several names share one screen, for example Priest List and Diocese Functionaries. Their
        // intents carry no extra, so the screen gets only AppConfig.homeEventModel, which openTile
        // sets before starting it.
        SCREENS.put("Diocese Functionaries", DetailPageActivity.class);
        SCREENS.put("Seminarians Birthday", ReligiousBirthdayActivity.class);
        SCREENS.put("Seminarians Feast", ReligiousBirthdayActivity.class);
        for (String name : new String[]{"Member Birthday", "Member Wedding Anniversary", "Member Death Anniversary",
                "Priest Birthday", "Priest Ordination", "Priest Feastday", "Priest Death Anniversary"})
            SCREENS.put(name, WeddingAnniversaryActivity.class);
        SCREENS.put("Obituary Announcements", ObituaryActivity.class);
        SCREENS.put("Daily Events", DailyCalendarActivity.class);

        // directories
        SCREENS.put("Congregations", CongregationListActivity.class);
        SCREENS.put("Associates", AssociatesActivity.class);
        SCREENS.put("Generalate", AssociatesActivity.class);
        SCREENS.put("Curia", AssociatesActivity.class);
        SCREENS.put("Seminarians List", PriestListActivity.class);
        SCREENS.put("Departed", DepartedActivity.class);
        SCREENS.put("Parish List", ParishListActivity.class);
        SCREENS.put("Diocesan Institutions", ParishListActivity.class);
        SCREENS.put("Province List", ProvinceListActivity.class);

        // family groups, events, services, payments
        SCREENS.put("Family Groups", ActivityFamilyGroup.class);
        SCREENS.put("Event RegistrationPriest", EventsRegitrationActivity.class);
        SCREENS.put("Services and Schedules", ServicesAndScheduleActivity.class);
        SCREENS.put("My Family Service Schedules", ServicesAndScheduleActivity.class);
        SCREENS.put("Recurring Payments", RecurringPaymentActivity.class);

        // catechism, quiz, poll
        SCREENS.put("Catechism", CatechismActivity.class);
        SCREENS.put("Quiz", QuizInstructionActivity.class);
        SCREENS.put("Opinion Poll", OpinionPollActivity.class);

        // tasks, day book, mass, guidelines, homilies
        SCREENS.put("To-Do List", TodoListActivity.class);
        SCREENS.put("Day Book", DayBookActivity.class);
        SCREENS.put("Holy Mass", HolyMassActivity.class);
        SCREENS.put("Guidelines", GuideLinesActivity.class);
        SCREENS.put("Homilies", HomiliesActivity.class);
    }

    private GridView gridView;
    /**
     * Stays null until the first menu reply has been parsed.
     */
    private HomePageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setUpHeader();
        gridView = (GridView) findViewById(R.id.grid_menu);
        EditText etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the menu has loaded does nothing, because adapter is still null.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the adapter's getFinalNavigationList and not in the
                // menu list given to its constructor.
                openTile(adapter.getFinalNavigationList().get(position));
            }
        });
        loadMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // closes when the user comes back to it after logging out
        if (isLogoutClick) {
            // The return keeps the refresh below from sending a request for a screen that is
            // closing.
            finish();
            return;
        }
        // The flag is cleared before loadMenu runs, so each refresh request causes one reload even
        // if onResume runs again.
        if (AppConfig.needMenuRefresh) {
            AppConfig.needMenuRefresh = false;
            loadMenu();
        }
    }

    private void openTile(HomeEventModel item) {
        // This is set before any branch, so the tapped item is stored even when the tile only
        // shows the "not available" toast.
        AppConfig.homeEventModel = item;
        String name = item.getName();
        Intent intent;
        // Because of the check order, "Catechism" with an email starting "T", "S" or "U" opens
        // TeacherCatechismFamilyActivity. With "P", or with a lowercase "t", it falls through to
        // SCREENS and opens CatechismActivity.
        if (LINKS.contains(name)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getURL()));
        } else if (name.equals("Catechism") && (email.startsWith("T") || email.startsWith("S") || email.startsWith("U"))) {
            // teachers get their classes
            intent = new Intent(this, TeacherCatechismFamilyActivity.class);
        } else if (EVENT_TYPES.containsKey(name)) {
            MainActivity.eventType = EVENT_TYPES.get(name);
            intent = new Intent(this, MainActivity.class);
            // Only this tile adds the "parishtiming" extra; the other MainActivity tiles differ
            // only by eventType.
            if (name.equals("Parish Timings & Locations"))
                intent.putExtra("parishtiming", "parishtiming");
        } else if (SCREENS.containsKey(name)) {
            intent = new Intent(this, SCREENS.get(name));
        } else {
            // A name found in no table ends here, and the toast uses the tile's display text.
            Toast.makeText(this, item.getDisplay_menu() + " is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(intent);
    }

    /**
     * The menu comes with the login reply, so the stored login is sent again; this also renews
     * what the login set in AppConfig.
     */
    private void loadMenu() {
        pDialog.show();
        // email, password and pDialog are inherited, since this class does not declare them. Both
        // values pass through LoginActivity.encode, so a character such as "&" cannot split the
        // query.
        String url = AppConfig.URL_LOGIN + "username=" + LoginActivity.encode(email) + "&password=" + LoginActivity.encode(password);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                try {
                    JSONObject user = new JSONObject(response);
                    // Any status other than "success", in any letter case, shows the formatted
                    // reply and leaves the current grid as it was.
                    if (!user.optString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(HomeActivitiy.this, Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // setSession runs before the menu is parsed, so AppConfig is renewed even when
                    // "menu" is missing. A missing "menu" or "home" throws JSONException, which is
                    // caught below.
                    LoginActivity.setSession(user);
                    // The anonymous TypeToken subclass keeps the element type, so Gson builds
                    // HomeEventModel items.
                    ArrayList<HomeEventModel> menu = new Gson().fromJson(user.getJSONArray("menu").toString(),
                            new TypeToken<ArrayList<HomeEventModel>>() {
                            }.getType());
                    adapter = new HomePageAdapter(HomeActivitiy.this, menu);
                    gridView.setAdapter(adapter);
                } catch (JSONException e) {
                    Toast.makeText(HomeActivitiy.this, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                Toast.makeText(getApplicationContext(), "Could not connect, please try again.", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req, "menu");
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        loadMenu();
    }

    @Override
    public void onSync() {
        loadMenu();
    }
}
