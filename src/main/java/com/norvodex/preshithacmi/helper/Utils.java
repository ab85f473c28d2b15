package com.norvodex.preshithacmi.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;

/**
 * Small helpers shared by the screens: reply messages, input checks, dates and WhatsApp.
 */
public class Utils {

    /**
     * The text to show for a portal reply to a write call. The portal answers {"status":"..."}
     * or [{"status":"..."}]; the status is returned. A reply of any other form is returned as it
     * is, and an empty one (the POST failed) gives a retry message.
     */
    public static String formattedResponseStatus(String response) {
        if (TextUtils.isEmpty(response))
            return "Could not connect, please try again.";
        try {
            Object reply = new JSONTokener(response).nextValue();
            if (reply instanceof JSONArray)
                reply = ((JSONArray) reply).get(0);
            return ((JSONObject) reply).getString("status");
        } catch (Exception e) {
            return response;
        }
    }

    /**
     * A new password must have at least 6 characters.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * The password is sent in the request URL, so # & and ? are refused.
     */
    public static boolean isValidSpecialChar(String password) {
        return !password.contains("#") && !password.contains("&") && !password.contains("?");
    }

    public static boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target))
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Rewrites a date from one SimpleDateFormat pattern to another, e.g. "2024-03-05" from
     * "yyyy-MM-dd" to "dd-MM-yyyy" gives "05-03-2024". A value that does not parse is returned
     * unchanged.
     */
    public static String convertToFormat(String date, String fromFormat, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Opens a WhatsApp chat with the phone number (digits only) with the text filled in.
     */
    public static void shareToWhatsapp(Context context, String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                + phone.replaceAll("[^0-9]", "") + "&text=" + Uri.encode(text)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
