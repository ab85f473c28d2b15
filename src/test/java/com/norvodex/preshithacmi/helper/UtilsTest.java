/*
 * Runs under Robolectric to check the static helpers in Utils. The first test covers the pure
 * string rules: reply status text, password, special-character and email checks, and date
 * reformatting. The second test builds a real Activity, shares through WhatsApp, and inspects the
 * intent that was started.
 */
package com.norvodex.preshithacmi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void rules() {
        // The portal's status, whether the reply is an object or an array of one
        assertEquals("Task saved", Utils.formattedResponseStatus("{\"status\":\"Task saved\"}"));
        assertEquals("Vote recorded", Utils.formattedResponseStatus("[{\"status\":\"Vote recorded\"}]"));
        // A failed POST gives "", other text is shown as it came
        assertEquals("Could not connect, please try again.", Utils.formattedResponseStatus(""));
        assertEquals("Server busy", Utils.formattedResponseStatus("Server busy"));
        // A JSON object without a status key is returned unchanged.
        assertEquals("{\"result\":1}", Utils.formattedResponseStatus("{\"result\":1}"));

        // Five characters fail and six pass here.
        assertFalse(Utils.isValidPassword("abc12"));
        assertTrue(Utils.isValidPassword("abc123"));
        // '#', '&' and '?' are rejected while '@' is accepted.
        assertFalse(Utils.isValidSpecialChar("abc#123"));
        assertFalse(Utils.isValidSpecialChar("abc&123"));
        assertFalse(Utils.isValidSpecialChar("abc?123"));
        assertTrue(Utils.isValidSpecialChar("abc@123"));

        assertTrue(Utils.isValidEmail("mary@parish.org"));
        assertFalse(Utils.isValidEmail("mary@"));
        assertFalse(Utils.isValidEmail(""));

        // Display form from the portal's form, and the date picker's unpadded form to the portal's
        assertEquals("05-03-2024", Utils.convertToFormat("2024-03-05", "yyyy-MM-dd", "dd-MM-yyyy"));
        // An unpadded day and month still parse against dd-MM-yyyy and come out zero-padded.
        assertEquals("2024-03-05", Utils.convertToFormat("5-3-2024", "dd-MM-yyyy", "yyyy-MM-dd"));
        // Text that doesn't parse, such as a placeholder label, comes back unchanged.
        assertEquals("Start Date", Utils.convertToFormat("Start Date", "dd-MM-yyyy", "yyyy-MM-dd"));
    }

    @Test
    public void shareToWhatsappOpensChatWithNumberAndText() {
        // setup() moves the activity through create, start and resume so it can start intents.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.shareToWhatsapp(activity, "+91 98470-12345", "Happy Feast & greetings");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("api.whatsapp.com", uri.getHost());
        // The plus sign, spaces and hyphen are stripped, leaving only digits.
        assertEquals("919847012345", uri.getQueryParameter("phone"));
        // getQueryParameter decodes the value, so the whole text with its ampersand shows it was
        // encoded and did not split the query.
        assertEquals("Happy Feast & greetings", uri.getQueryParameter("text"));
    }
}
