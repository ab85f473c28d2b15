/*
 * Lists the lessons for one class handed over by the family screen. onCreate reads the
 * TeacherClass from the "extra_object" extra and calls onSync, which fills
 * AppConfig.TEACHER_LESSION_LIST and loads that URL. The Volley response is parsed into
 * StudentLession items and shown through TeacherCateshismLessionAdapter. When the reply is empty,
 * "null" or an empty array, a no-entry view is made visible.
 */
package com.norvodex.preshithacmi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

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

public class TeacherCatechismLessionActivity extends BaseLoginActivity{
    private ListView mListView;
    private TeacherCateshismLessionAdapter arrayAdapter;
    private TeacherClass teacherClass;
    /**
     * Starts with whatever visibility the layout gives it; this screen only ever sets it to
     * VISIBLE.
     */
    private View view_no_entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_catechism_lessions);

        mListView=(ListView)findViewById(R.id.lv_lessions);
        view_no_entry=findViewById(R.id.view_no_entry);

        Bundle bundle=getIntent().getExtras();

        // Without extras, teacherClass stays null and onSync sends no request, so the list stays
        // empty.
        if (bundle!=null){
            teacherClass =bundle.getParcelable("extra_object");
        }
        onSync();
    }

    @Override
    public void onSync() {
        if (teacherClass!=null){
            // The format string takes four values in this order: the inherited email, the
            // inherited password, the language and then the class, each passed through
            // LoginActivity.encode. The section is not sent.
            loadData(String.format(AppConfig.TEACHER_LESSION_LIST,LoginActivity.encode(email),LoginActivity.encode(password),LoginActivity.encode(teacherClass.getLang()),LoginActivity.encode(teacherClass.getTeacherClass())));

        }
    }

    public void loadData(String url){
        pDialog.show();
        StringRequest strReq = new StringRequest(Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (!TextUtils.isEmpty(response)&&!response.equalsIgnoreCase("null")) {

                    ArrayList<StudentLession> list = new Gson().fromJson(response, new TypeToken<List<StudentLession>>(){}.getType());

                    // A JSON "[]" gives an empty list, which shows the no-entry view and still
                    // sets an adapter with zero rows.
                    if (list==null||list.size()==0){
                        view_no_entry.setVisibility(View.VISIBLE);
                    }
                    arrayAdapter=new TeacherCateshismLessionAdapter(TeacherCatechismLessionActivity.this,list);
                    mListView.setAdapter(arrayAdapter);

                }else {
                    view_no_entry.setVisibility(View.VISIBLE);
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is hidden; the no-entry view is left
                // unchanged.
                Log.e("TAG", "Login Error: " + error.getMessage());
                pDialog.hide();
            }
        }) {

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_wevent");



    }
}
