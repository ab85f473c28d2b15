/*
 * Shows the Holy Mass text for one type and date, fetched from the server and shown as HTML.
 * onCreate reads the "type", "date" and "mode" extras and passes them to loadData. loadData
 * formats AppConfig.MASS_DETAILS with type and date, queues a Volley request and shows the
 * progress dialog. The response listener puts either the "hmatter" or the "hreading" field into
 * tvMatter and the formatted date into tvTitle, and the error listener shows a toast. The three
 * font buttons change only the size of tvMatter.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HolyMassDetailsActivity extends BaseLoginActivity implements View.OnClickListener {

    private TextView tvMatter;
    private TextView tvTitle;
    private TextView tvFontSmall;
    private TextView tvFontBig;
    private TextView tvFontExtraBig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holy_mass_details);
        setUpHeader();
        tvMatter = findViewById(R.id.tv_matter);
        tvTitle=findViewById(R.id.tv_title);

        tvFontSmall=findViewById(R.id.tv_font_small);
        tvFontBig=findViewById(R.id.tv_font_big);
        tvFontExtraBig =findViewById(R.id.tv_font_extra_big);

        // With no extras, no request is made and the text stays empty, but the font buttons are
        // still wired below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String type = bundle.getString("type");
            String date = bundle.getString("date");
            String mode = bundle.getString("mode");
            // date must be in yyyy-MM-dd form, because the title conversion in the response
            // listener parses it with that pattern.
            loadData(type, date, mode);

        }
        tvFontSmall.setOnClickListener(this);
        tvFontBig.setOnClickListener(this);
        tvFontExtraBig.setOnClickListener(this);
    }

    @Override
    public void onAppBack() {
        finish();
    }

    @Override
    public void onAppHomePressed() {
        Intent mainIntent = new Intent(getApplicationContext(), HomeActivitiy.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivitiy is already on the back stack, the
        // activities above it are finished and it comes to the front.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    private void loadData(String type, final String date, final String mode) {


        // The dialog is shown before the request is queued, and both the success and the error
        // listener hide it.
        pDialog.show();
        // type fills the first placeholder of the URL format and date fills the second.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                String.format(AppConfig.MASS_DETAILS, type, date), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // A blank body or the literal text "null" is ignored: the dialog is hidden and the
                // views keep their current text.
                if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("null")) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String sDetails="";
                        // The mode check ignores case, so "Matter" also selects "hmatter"; any
                        // other mode string selects "hreading".
                        if(mode.equalsIgnoreCase("matter"))

                            sDetails=jObj.optString("hmatter");
                        else
                            sDetails=jObj.optString("hreading");

                        // optString gives an empty string for a missing key, so an absent field
                        // leaves blank text. Html.fromHtml turns the markup into styled text, and
                        // LinkMovementMethod makes its links clickable.
                        tvMatter.setText(Html.fromHtml(sDetails));
                        tvMatter.setMovementMethod(LinkMovementMethod.getInstance());

                        // The date is reformatted from yyyy-MM-dd to day, abbreviated month name
                        // and year.
                        tvTitle.setText(Utils.convertToFormat(date,"yyyy-MM-dd","dd MMM yyyy"));
                    } catch (JSONException e) {
                        // A malformed JSON body is only logged, and the screen stays as it was.
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", "ffg");
                return params;
            }
        };
        // The request is queued through the app-wide controller with the tag "req". Volley
        // delivers its callbacks on the main thread, so the listeners can update views directly.
        AppController.getInstance().addToRequestQueue(strReq, "req");
    }


    @Override
    public void onSync() {


    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The support action bar is hidden right after the menu is inflated, so the menu does not
        // show in it.
        getSupportActionBar().hide();
        return true;
    }
    @Override
    public void onClick(View view) {
        // tv_font_small gives 14sp and tv_font_big gives 16sp; any other id, here
        // tv_font_extra_big, falls through to 18sp.
        int sizeSp=view.getId()== R.id.tv_font_small ? 14 : view.getId()== R.id.tv_font_big ? 16 : 18 ;
        changeFontSize(sizeSp);
    }

    private void changeFontSize(int sizeSp) {

        // SP units also scale with the user's system font setting. tvTitle keeps its own size.
        tvMatter.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeSp);

    }

}
