/*
 * Serves as the application object: on creation it records itself as a process-wide instance and
 * owns one lazily built Volley request queue that other code reaches through getInstance. Requests
 * are tagged before queuing so a group can later be cancelled by tag, and getSignature builds a
 * closing text from saved preferences and AppConfig.homeModel.
 */
package com.norvodex.preshithacmi.app;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends MultiDexApplication {
    /**
     * Default tag, the simple class name "AppController", used when no tag is given.
     */
    public static final String TAG = AppController.class
            .getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored here so getInstance works; before onCreate runs, getInstance returns null.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue is not tied to any single
        // screen and later calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both fall back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued, the queue was never built and there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    // The first letter of the stored login id selects the signature layout
    public String getSignature() {
        // Reads key email from mypref; a missing key yields "", which matches no prefix and keeps
        // the default text.
        SharedPreferences prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        String email = prefs.getString("email", "");
        // Default text; each later check overwrites it, but a string has only one first letter, so
        // at most one branch applies. Checks are case-sensitive, so "f12" keeps the default.
        String signature = "\nWith Prayers and Regards\n" + AppConfig.homeModel.getName();
        if (email.startsWith("F"))
            signature = "\nWith Prayers and Regards\n" + AppConfig.homeModel.getFamilyName() + ", " + AppConfig.homeModel.getName() + "\n" + AppConfig.homeModel.getFamilyGroupName() + " Family Group\n" + AppConfig.homeModel.getLocation();
        // Example: "P102" gives priest name, then designation, then name and location on separate
        // lines.
        if (email.startsWith("P"))
            signature = "\nWith Prayers and Regards\n" + AppConfig.homeModel.getPriest_name() + "\n" + AppConfig.homeModel.getPriest_desig() + "\n" + AppConfig.homeModel.getName() + ", " + AppConfig.homeModel.getLocation();
        // R and C produce the same text as the default.
        if (email.startsWith("R"))
            signature = "\nWith Prayers and Regards\n" + AppConfig.homeModel.getName();
        if (email.startsWith("C"))
            signature = "\nWith Prayers and Regards\n" + AppConfig.homeModel.getName();

        return signature;
    }
}
