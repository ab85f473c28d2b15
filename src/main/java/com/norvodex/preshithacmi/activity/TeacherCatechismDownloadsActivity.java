/*
 * Lists the downloadable documents for one catechism class. onCreate reads the TeacherClass from
 * the intent. onSync then builds the list URL from the inherited email and password plus the
 * class's language and class name, each run through LoginActivity.encode, and loadData fetches it.
 * The reply is parsed with Gson into CatechismDownload items and shown through the inner adapter.
 * An empty reply shows the no-entry view instead. A progress dialog stays up from the request
 * until either listener runs.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of a catechism class (extra "extra_object" = TeacherClass); Download opens the
 * document in the browser.
 */
public class TeacherCatechismDownloadsActivity extends BaseLoginActivity {
    private ListView mListView;
    private TeacherClass teacherClass;
    private View view_no_entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_catechism_downloads);

        mListView = (ListView) findViewById(R.id.lv_downloads);
        view_no_entry = findViewById(R.id.view_no_entry);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // If the extras are missing, teacherClass stays null and onSync sends no request, so
            // the list stays blank.
            teacherClass = bundle.getParcelable("extra_object");
        }
        onSync();
    }

    @Override
    public void onSync() {
        if (teacherClass != null) {
            // The format placeholders are filled in this order: email, password, language, class.
            // The section is not sent.
            loadData(String.format(AppConfig.TEACHER_DOWNLOAD_LIST, LoginActivity.encode(email), LoginActivity.encode(password), LoginActivity.encode(teacherClass.getLang()), LoginActivity.encode(teacherClass.getTeacherClass())));
        }
    }

    public void loadData(String url) {
        // Shown here and hidden in both the success and the error listener.
        pDialog.show();
        StringRequest strReq = new StringRequest(Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // Stays null when the reply is empty or the literal "null".
                ArrayList<CatechismDownload> list = null;
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    list = new Gson().fromJson(response, new TypeToken<List<CatechismDownload>>() {
                    }.getType());
                }
                // A reply of "[]" parses to size 0 and, like null, becomes an empty list with the
                // no-entry view shown. The adapter therefore never gets null.
                if (list == null || list.size() == 0) {
                    view_no_entry.setVisibility(View.VISIBLE);
                    list = new ArrayList<>();
                } else {
                    view_no_entry.setVisibility(View.GONE);
                }
                mListView.setAdapter(new DownloadsAdapter(list));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is hidden and the previous adapter, if any, stays in place. Nothing
                // is shown to the user.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        });

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag "req_wevent" with the 3-second initial timeout set just above.
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }

    /**
     * An inner, non-static class, so getView can use the activity's getSystemService and
     * startActivity.
     */
    private class DownloadsAdapter extends BaseAdapter {
        private ArrayList<CatechismDownload> downloads;

        DownloadsAdapter(ArrayList<CatechismDownload> downloads) {
            this.downloads = downloads;
        }

        @Override
        public int getCount() {
            return downloads.size();
        }

        @Override
        public Object getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row returns the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CatechismDownload download = downloads.get(position);
            // Inflated fresh for each row, with no parent and without reusing the passed view.
            View row = inflater.inflate(R.layout.item_catechism_download, null);

            ((TextView) row.findViewById(R.id.tv_title)).setText(Html.fromHtml(download.getTitle()));
            ((TextView) row.findViewById(R.id.tv_category)).setText(download.getCategory());
            Button btnDownload = (Button) row.findViewById(R.id.btn_download);
            // Hidden when doc is empty, so the click listener below only runs for a non-empty
            // document URL.
            btnDownload.setVisibility(TextUtils.isEmpty(download.getDoc()) ? View.GONE : View.VISIBLE);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "a b.pdf" becomes "a%20b.pdf" before ACTION_VIEW hands the URL to whichever
                    // app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download.getDoc().replace(" ", "%20"))));
                }
            });
            return row;
        }
    }
}
