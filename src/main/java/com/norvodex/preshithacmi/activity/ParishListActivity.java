/*
 * Shows the parishes or institutions of one source as a searchable list and opens the family
 * directory for a tapped parish. The URL comes from the url extra, or else from
 * AppConfig.homeEventModel, and is kept so onSync reloads the same source. loadParishes parses the
 * JSON array into Parish objects and sets a new ParishListAdapter. The search box drives that
 * adapter's filter.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;


import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;

import java.util.ArrayList;

/**
 * Lists the parishes (or institutions) of a diocese, a JSON array of Parish, searchable by name;
 * tapping a parish opens its family directory.
 */
public class ParishListActivity extends BaseLoginActivity {
    private ListView mListView;
    private EditText etSearch;
    private ParishListAdapter parishListAdapter;
    /**
     * The source is chosen once in onCreate and reused by onSync.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_directory);

        mListView = (ListView) findViewById(R.id.lv_detail);
        etSearch = findViewById(R.id.et_search);

        // The province list passes its own URL; the home menu item gives it otherwise.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("url")) {
            url = b.getString("url");
        } else {
            url = AppConfig.homeEventModel.getURL();
        }
        loadParishes(url);

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only after the first reply, so typing before then filters
                // nothing.
                if (parishListAdapter != null) {
                    parishListAdapter.getFilter().filter(charSequence.toString());
                }
            }
        });

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row is taken from the adapter, so the position refers to the filtered rows on
            // screen, not to the full list.
            Parish parish = (Parish) parishListAdapter.getItem(position);
            // institutions carry no parish id, so they have no family directory
            if (TextUtils.isEmpty(parish.getParish_id())) return;
            Intent intent = new Intent(ParishListActivity.this, FamilyDirectoryActivity.class);
            intent.putExtra("parish", parish);
            intent.putExtra("directory_name", parish.getParish_name());
            startActivity(intent);
        });
    }

    @Override
    public void onSync() {
        loadParishes(url);
    }

    public void loadParishes(String url) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null reply, or the literal text null, keeps the current list.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    ArrayList<Parish> parishes = new Gson().fromJson(response,
                            new TypeToken<ArrayList<Parish>>() {
                            }.getType());
                    // A new adapter starts with the full list, whatever text is in the search box.
                    parishListAdapter = new ParishListAdapter(ParishListActivity.this, parishes);
                    mListView.setAdapter(parishListAdapter);
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        });
        // 3000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");
    }
}
