/*
 * Binds one roll row per student, with a name, a profile photo, an absence checkbox and four
 * contact buttons. Checkbox changes are written straight into each TeacherRollClass as "1" or "0".
 * getIds and getValues later read the same list in order to build the parallel arrays the activity
 * submits. The contact buttons call the activity's sendSMS, makeCall and SendMail, or
 * Utils.shareToWhatsapp, and are dimmed when the needed contact detail is missing.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppController;
import com.norvodex.preshithacmi.helper.Utils;

import java.util.ArrayList;

class TeacherCatechismRollAdapter extends BaseAdapter {
    ArrayList<TeacherRollClass> students;
    /**
     * Replaced on every getView call; each instance writes to the model captured for the row it
     * was built for.
     */
    private CompoundButton.OnCheckedChangeListener listener;
    /**
     * Fixed at construction; when false, every checkbox is drawn disabled and the roll cannot be
     * edited.
     */
    private boolean active;

    TeacherCatechismRollActivity mContext;

    public TeacherCatechismRollAdapter(TeacherCatechismRollActivity mContext, ArrayList<TeacherRollClass> array, boolean active) {
        super();

        this.students = array;
        this.mContext=mContext;
        this.active=active;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TeacherRollClass model=students.get(position);


        // A new row is inflated on every call and arg1 is ignored, so no view is reused and no
        // checkbox state carries over between positions.
        View row = inflater.inflate(R.layout.item_teacher_catechism_roll, null);

        TextView tvName=(TextView)row.findViewById(R.id.tv_name);
        ImageView ivProfile=(ImageView)row.findViewById(R.id.iv_profile);

        CheckBox cbMark=(CheckBox)row.findViewById(R.id.cb_mark);

        listener = new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked stores "1" and unchecked stores "0"; notifyDataSetChanged then redraws
                // the list so rows match the updated models.
                model.setValue(b?"1":"0");
                notifyDataSetChanged();
            }
        };
        // The listener is detached before setChecked so that applying the stored state does not
        // fire it and rewrite the model; it is then attached again for user taps. getValue must
        // not be null here.
        cbMark.setOnCheckedChangeListener(null);
        cbMark.setChecked(model.getValue().equalsIgnoreCase("1")?true:false);
        cbMark.setOnCheckedChangeListener(listener);
        cbMark.setEnabled(active);


        tvName.setText(model.getName());

        if (TextUtils.isEmpty(model.getPhoto())){

            Picasso.with(mContext).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(ivProfile);
        }else {

            // Spaces in the photo URL become %20. NO_CACHE skips the disk cache so the image is
            // fetched again, and the default drawable is shown meanwhile.
            Picasso.with(mContext).load(model.getPhoto().replaceAll(" ","%20"))

                    .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(ivProfile);
        }

        ImageView sendSMS= (ImageView) row.findViewById(R.id.smsBtn);
        ImageView callBtn=(ImageView) row.findViewById(R.id.phoneBtn);
        ImageView sendEmail= (ImageView) row.findViewById(R.id.emailBtn);
        ImageView shareToWhatsapp = (ImageView) row.findViewById(R.id.btnWhatsapp);

        // Buttons whose contact field is empty are drawn at 20% opacity. Their click handlers
        // check the same field and do nothing, so a dimmed button has no effect.
        sendEmail.setAlpha(TextUtils.isEmpty(model.getEmail()) ? .2f : 1.0f);
        callBtn.setAlpha(TextUtils.isEmpty(model.getPhone()) ? .2f : 1.0f);
        sendSMS.setAlpha(TextUtils.isEmpty(model.getPhone()) ? .2f : 1.0f);
        shareToWhatsapp.setAlpha(TextUtils.isEmpty(model.getPhone()) ? .2f : 1.0f);

        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getPhone())) {
                    mContext.sendSMS(model);
                }
            }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getPhone())) {
                    mContext.makeCall(model);
                }
            }
        });
        sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getEmail())) {
                    mContext.SendMail(model);
                }
            }
        });
        shareToWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getPhone())) {
                    // Only the phone number and the signature are passed here; unlike the SMS and
                    // email actions, no absence message is built.
                    Utils.shareToWhatsapp(mContext, model.getPhone(), AppController.getInstance().getSignature());
                }
            }
        });
        return row;
    }
    /**
     * Returns a new list in adapter order. getValues uses the same order, so index i in both lists
     * refers to the same student.
     */
    public ArrayList<String> getIds(){
        ArrayList<String> studentIds=new ArrayList<>();

        for (int i=0;i<students.size();i++){
            studentIds.add(students.get(i).getStudent_id());
        }
        return studentIds;
    }

    public ArrayList<String> getValues(){
        ArrayList<String> values=new ArrayList<>();

        for (int i=0;i<students.size();i++){
            values.add(students.get(i).getValue());
        }
        return values;
    }

    /**
     * Returns the adapter's own list, not a copy; the submit task reads its first element for the
     * class-level fields.
     */
    public ArrayList<TeacherRollClass> getData(){
        return students;
    }
}
