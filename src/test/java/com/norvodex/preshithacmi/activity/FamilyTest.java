/*
 * Robolectric tests for the family-group, event-registration, services-and-schedules and
 * recurring-payments screens. Each test signs in, opens a tile and reads rows built fresh from the
 * screen's adapters. The registration tests follow the priest's path from the event list into the
 * member screen, which is opened for a result. Ticked members are checked against the available
 * seats, and the seat count is reloaded when control returns to the event list. Services and
 * payments show one day at a time, and their arrow buttons step the date and reload the list.
 */
package com.norvodex.preshithacmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.preshithacmi.PortalTest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FamilyTest extends PortalTest {

    /**
     * Takes the list's view id, so one helper serves both eventListView and detaillistview. A null
     * convertView means each call gets a newly bound child view.
     */
    private static View child(Activity a, int list, int group, int child) {
        ExpandableListView lv = a.findViewById(list);
        return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void familyGroupsOpenTheirMembersAndCirculars() {
        Activity groups = openTile(signIn("F1001", "family123"), "Family Groups");
        ExpandableListAdapter adapter = ((ExpandableListView) groups.findViewById(R.id.eventListView)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group objects from this adapter are WEvent, and getTitle gives the family group's name.
        assertEquals("St. Jude Family Group", ((WEvent) adapter.getGroup(0)).getTitle());
        assertEquals("Thomas Varghese", text(child(groups, R.id.eventListView, 0, 0), R.id.title));
        assertEquals("[President]", text(child(groups, R.id.eventListView, 0, 0), R.id.tv_desig));

        // the member list is sent the stored password, and a member whose mail holds "null" is shown
        child(groups, R.id.eventListView, 0, 2).findViewById(R.id.see_members).performClick();
        Activity members = start(shadowOf(groups).getNextStartedActivity());
        ListView lv = members.findViewById(R.id.lv_detail);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Anna George", text(lv.getAdapter().getView(1, null, lv), R.id.title));

        child(groups, R.id.eventListView, 0, 2).findViewById(R.id.see_circulars).performClick();
        Activity circulars = start(shadowOf(groups).getNextStartedActivity());
        lv = circulars.findViewById(R.id.lv_detail);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Christmas carol rounds", text(row, R.id.title));
        row.findViewById(R.id.url).performClick();
        // The circular's document path is joined to AppConfig.WEB_URL to build the URL that is
        // opened.
        assertEquals(AppConfig.WEB_URL + "/docs/carol-rounds.pdf", shadowOf(circulars).getNextStartedActivity().getDataString());

        child(groups, R.id.eventListView, 1, 1).findViewById(R.id.see_circulars).performClick();
        circulars = start(shadowOf(groups).getNextStartedActivity());
        // The second group's circulars reply holds no entries, so the circulars screen shows its
        // no-entry view.
        assertEquals(View.VISIBLE, circulars.findViewById(R.id.view_no_entry).getVisibility());
    }

    @Test
    public void priestRegistersTheTickedMembersWithinTheSeats() {
        Activity events = openTile(signIn("P2001", "parish123"), "Event RegistrationPriest");
        View row = child(events, R.id.eventListView, 0, 0);
        // The row shows 1 free seat, and one member comes already ticked on the register screen.
        assertEquals("1", text(row, R.id.tv_avl_seat));
        ListView docs = row.findViewById(R.id.lv_documents);
        assertEquals("Retreat programme", text(docs.getAdapter().getView(0, null, docs), R.id.tv_title));
        row.findViewById(R.id.btn_register).performClick();
        ShadowActivity.IntentForResult open = shadowOf(events).getNextStartedActivityForResult();
        // The register screen is started for a result under request code 103, and the same intent
        // is later used to replay its result.
        assertEquals(103, open.requestCode);

        Activity register = start(open.intent);
        ListView lv = register.findViewById(R.id.lv_detail);
        ListAdapter members = lv.getAdapter();
        CheckBox joseph = members.getView(0, null, lv).findViewById(R.id.cb_attendance);
        CheckBox peter = members.getView(2, null, lv).findViewById(R.id.cb_attendance);
        assertFalse(joseph.isChecked());
        assertTrue(((CheckBox) members.getView(1, null, lv).findViewById(R.id.cb_attendance)).isChecked());
        joseph.setChecked(true);
        peter.setChecked(true);
        register.findViewById(R.id.btn_submit).performClick();
        // Ticking Joseph and Peter next to the pre-ticked Anna makes 3 members against a limit of
        // 2, so the submit is refused with a toast.
        waitFor(() -> "Sorry! Only 2 seats available".equals(ShadowToast.getTextOfLatestToast()));

        // a redrawn row keeps its tick, and only the ticked members are sent
        ((CheckBox) members.getView(2, null, lv).findViewById(R.id.cb_attendance)).setChecked(false);
        // The getView call with a null convertView builds a new row, so Joseph's tick must come
        // from the adapter's own state.
        assertTrue(((CheckBox) members.getView(0, null, lv).findViewById(R.id.cb_attendance)).isChecked());
        register.findViewById(R.id.btn_submit).performClick();
        // With Peter unticked, Joseph and Anna make exactly 2, which fits the limit.
        waitFor(() -> "Registered 2 members for Family Retreat".equals(ShadowToast.getTextOfLatestToast()));

        // A cancelled result with null data still makes the events screen reload, and the free
        // seats drop to 0.
        shadowOf(events).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        waitForNetwork();
        assertEquals("0", text(child(events, R.id.eventListView, 0, 0), R.id.tv_avl_seat));
    }

    @Test
    public void submitWithoutMembersSendsNothing() throws Exception {
        Activity events = openTile(signIn("P2001", "parish123"), "Event RegistrationPriest");
        // an event whose group has no members
        child(events, R.id.eventListView, 2, 0).findViewById(R.id.btn_register).performClick();
        Activity register = start(shadowOf(events).getNextStartedActivityForResult().intent);
        // A submit on an empty member list is only expected not to fail; nothing is asserted after
        // it.
        assertEquals(0, ((ListView) register.findViewById(R.id.lv_detail)).getAdapter().getCount());
        register.findViewById(R.id.btn_submit).performClick();

        // the member list could not be fetched
        child(events, R.id.eventListView, 0, 0).findViewById(R.id.btn_register).performClick();
        Intent open = shadowOf(events).getNextStartedActivityForResult().intent;
        offline(() -> {
            // The register screen is started inside offline, so its member fetch fails.
            Activity failed = start(open);
            failed.findViewById(R.id.btn_submit).performClick();
            // After the failed fetch, a submit leaves the no-entry view showing.
            assertEquals(View.VISIBLE, failed.findViewById(R.id.view_no_entry).getVisibility());
        });
    }

    @Test
    public void registerIsRefusedWithoutSeatsAndHiddenFromFamilies() {
        Activity events = openTile(signIn("P2001", "parish123"), "Event RegistrationPriest");
        child(events, R.id.eventListView, 1, 0).findViewById(R.id.btn_register).performClick();
        // Group 1's event has no seats, so the tap only shows a toast and starts no screen.
        assertEquals("Sorry! No seats available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(events).getNextStartedActivity());

        events = openTile(signIn("F1001", "family123"), "Event RegistrationPriest");
        View register = child(events, R.id.eventListView, 0, 0).findViewById(R.id.btn_register);
        // For a family login, the register button's parent layout is hidden.
        assertEquals(View.GONE, ((View) register.getParent()).getVisibility());
    }

    @Test
    public void eventsListTakesAReplyWithoutEvents() {
        Activity events = openTile(signIn("P2001", "parish123"), "Event RegistrationPriest");
        // a login with no events is answered {}
        AppConfig.homeEventModel.setURL(AppConfig.homeEventModel.getURL().replace("P2001", "nobody"));
        ((BaseLoginActivity) events).onSync();
        waitForNetwork();
        assertEquals(0, ((ExpandableListView) events.findViewById(R.id.eventListView)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void servicesShowTheDayAndTheArrowsMoveIt() {
        Activity services = openTile(signIn("P2001", "parish123"), "Services and Schedules");
        ExpandableListAdapter adapter = ((ExpandableListView) services.findViewById(R.id.detaillistview)).getExpandableListAdapter();
        // The date label sits inside eventsBtn, and the services screen opens on today.
        assertEquals(day(0), text(services.findViewById(R.id.eventsBtn), R.id.dateLblDetail));
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Sunday Choir", ((ServicesScheduleCategoryModel) adapter.getGroup(0)).getTitle());
        assertEquals("Joseph Thomas", text(child(services, R.id.detaillistview, 0, 0), R.id.tv_members));
        // Child index 2 of the first service holds its notes.
        assertEquals("Wear white", text(child(services, R.id.detaillistview, 0, 2), R.id.tv_notes));
        services.findViewById(R.id.tv_manage_services_and_schedule).performClick();
        assertEquals(AppConfig.WEB_URL + "/apps/find-login.php?user_name=P2001&openfrom=services",
                shadowOf(services).getNextStartedActivity().getDataString());

        services.findViewById(R.id.rightdetailsBtn).performClick();
        waitForNetwork();
        assertEquals(day(1), text(services.findViewById(R.id.eventsBtn), R.id.dateLblDetail));
        assertEquals("Catechism Class Help", text(((ExpandableListView) services.findViewById(R.id.detaillistview))
                .getExpandableListAdapter().getGroupView(0, false, null, null), R.id.tv_title));
        services.findViewById(R.id.leftdetailsBtn).performClick();
        waitForNetwork();
        // The left arrow is pressed twice from day +1, which lands on day -1.
        services.findViewById(R.id.leftdetailsBtn).performClick();
        waitForNetwork();
        assertEquals(day(-1), text(services.findViewById(R.id.eventsBtn), R.id.dateLblDetail));
        assertEquals(View.VISIBLE, services.findViewById(R.id.view_no_entry).getVisibility());
        // a day without services has no first service to manage
        assertEquals(View.GONE, services.findViewById(R.id.tv_manage_services_and_schedule).getVisibility());
    }

    @Test
    public void manageLinkIsOnlyForParishOnServicesAndSchedules() {
        Activity services = openTile(signIn("R3001", "religious123"), "Services and Schedules");
        assertEquals(2, ((ExpandableListView) services.findViewById(R.id.detaillistview)).getExpandableListAdapter().getGroupCount());
        // A religious login sees the same services but no manage link.
        assertEquals(View.GONE, services.findViewById(R.id.tv_manage_services_and_schedule).getVisibility());

        services = openTile(signIn("F1001", "family123"), "My Family Service Schedules");
        ExpandableListAdapter mine = ((ExpandableListView) services.findViewById(R.id.detaillistview)).getExpandableListAdapter();
        // "My Family Service Schedules" lists only the services that include this family, here
        // just one.
        assertEquals(1, mine.getGroupCount());
        assertEquals("Sunday Choir", ((ServicesScheduleCategoryModel) mine.getGroup(0)).getTitle());
        assertEquals(View.GONE, services.findViewById(R.id.tv_manage_services_and_schedule).getVisibility());
    }

    @Test
    public void recurringPaymentsShowTheDayWithReceiptAndLogin() {
        Activity payments = openTile(signIn("P2001", "parish123"), "Recurring Payments");
        ExpandableListView lv = payments.findViewById(R.id.detaillistview);
        assertEquals("Electricity Bill", text(lv.getExpandableListAdapter().getGroupView(0, false, null, lv), R.id.tv_title));
        View row = child(payments, R.id.detaillistview, 0, 0);
        // The amount is shown as the bare number, without a currency sign.
        assertEquals("1450", text(row, R.id.tv_amount));
        row.findViewById(R.id.tv_receipt_view).performClick();
        assertEquals(AppConfig.WEB_URL + "/receipts/eb-11.pdf", shadowOf(payments).getNextStartedActivity().getDataString());
        row.findViewById(R.id.tv_login).performClick();
        // The biller's login link is opened as given, not joined to WEB_URL like the receipt path.
        assertEquals("https://kseb.example/login", shadowOf(payments).getNextStartedActivity().getDataString());
        payments.findViewById(R.id.btn_manage_payments).performClick();
        assertEquals(AppConfig.WEB_URL + "/apps/find-login.php?user_name=P2001&openfrom=payments",
                shadowOf(payments).getNextStartedActivity().getDataString());

        payments.findViewById(R.id.leftdetailsBtn).performClick();
        waitForNetwork();
        // One step left shows yesterday's bill, a water bill, on the same list view.
        assertEquals(day(-1), text(payments.findViewById(R.id.eventsBtn), R.id.dateLblDetail));
        assertEquals("Water Bill", text(lv.getExpandableListAdapter().getGroupView(0, false, null, lv), R.id.tv_title));
    }
}
