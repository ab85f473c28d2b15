/*
 * Shows the quiz screen for the home event stored in AppConfig.homeEventModel and fills its two
 * expandable winner lists from two GET requests. onCreate finds both list views first and then
 * calls onSync, which fires both requests. Each reply is parsed with Gson into a list and wrapped
 * in its own adapter; the boolean passed to loadData picks both the model type and the target
 * list. The Family overloads at the end take a member's phone or email and pass it to the
 * inherited string overloads, so callers can hand over the whole model.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Quiz tile: the instructions, the winning families (menu URL) and the forane winners
 * (WINNERS_FORANE), with contacts; "Start Quiz" opens QuizActivity.
 */
public class QuizInstructionActivity extends BaseLoginActivity {
    private ExpandableListView lvWinners, lvWinnersForane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_instruction);
        ((TextView) findViewById(R.id.tv_menu_name)).setText(AppConfig.homeEventModel.getDisplay_menu());
        ((TextView) findViewById(R.id.tv_instruction)).setText(AppConfig.QUIZ_INSTRUCTION);
        lvWinners = (ExpandableListView) findViewById(R.id.lv_winners);
        lvWinnersForane = (ExpandableListView) findViewById(R.id.lv_winners_forane);
        ((Button) findViewById(R.id.btn_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuizInstructionActivity.this, QuizActivity.class));
            }
        });
        // This call must come after both list views are assigned, because the response listeners
        // set adapters on them.
        onSync();
    }

    @Override
    public void onSync() {
        // The two requests run independently and each fills only its own list, so if one fails the
        // other list still fills.
        loadData(AppConfig.homeEventModel.getURL(), false);
        loadData(AppConfig.WINNERS_FORANE, true);
    }

    private void loadData(String url, final boolean forane) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body or the literal text "null" leaves the list as it was and is never
                // passed to Gson.
                if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("null")) return;
                // true: the forane URL, parsed as QuizWinnerMonthly, goes into lvWinnersForane.
                // false: the menu URL, parsed as QuizWinner, goes into lvWinners.
                if (forane) {
                    ArrayList<QuizWinnerMonthly> winners = new Gson().fromJson(response, new TypeToken<List<QuizWinnerMonthly>>() {
                    }.getType());
                    lvWinnersForane.setAdapter(new WinnersForaneAdapter(QuizInstructionActivity.this, winners));
                } else {
                    ArrayList<QuizWinner> winners = new Gson().fromJson(response, new TypeToken<List<QuizWinner>>() {
                    }.getType());
                    lvWinners.setAdapter(new WinnersAdapter(QuizInstructionActivity.this, winners));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows only a toast and leaves that list unchanged.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }

    public void sendSMS(Family model) {
        // Each overload takes one field from the Family and calls the String version with the same
        // name.
        sendSMS(model.getPhone());
    }

    public void SendMail(Family model) {
        SendMail(model.getEmail(), "Congratulations");
    }

    public void makeCall(Family model) {
        makeCall(model.getPhone());
    }
}
