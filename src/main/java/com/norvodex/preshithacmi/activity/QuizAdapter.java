/*
 * Binds each quiz question to a row with a title and four radio options, and turns the list's last
 * row into a submit button. Each choice is written back into the shared QuizModel list twice: as
 * the checked view id, which restores the radio state on recycled rows, and as an option number
 * from 1 to 4. On submit, the marks of each question whose chosen number equals its parsed answer
 * key are summed and passed with the list to OnSubmitQuiz. The list must end with one placeholder
 * item, which is skipped when scoring.
 */
package com.norvodex.preshithacmi.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvodex.preshithacmi.R;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the activity; the last entry is the placeholder for the submit row.
     */
    private ArrayList<QuizModel> quiz;
    /**
     * Refers only to the item bound by the most recent getView call.
     */
    private QuizModel data;
    private OnSubmitQuiz onSubmitQuiz;
    private RadioGroup.OnCheckedChangeListener checkChangeListener;

    public QuizAdapter(Context mContext, ArrayList<QuizModel> quiz, OnSubmitQuiz onSubmitQuiz) {
        this.mContext = mContext;
        this.quiz = quiz;
        this.onSubmitQuiz = onSubmitQuiz;
    }

    @Override
    public int getCount() {
        return quiz.size();
    }

    @Override
    public Object getItem(int position) {
        return quiz.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Rows are inflated once and reused; the holder kept in the tag avoids repeated view
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_quiz, parent, false);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        // The placeholder also comes back here, but only the submit branch below uses the position
        // for it.
        data = (QuizModel) getItem(position);

        // The last row only shows the submit button
        if (position == quiz.size() - 1) {
            viewHolder.cvQuestion.setVisibility(View.GONE);
            ((View) viewHolder.btnSubmit.getParent()).setVisibility(View.VISIBLE);
            viewHolder.btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitMarks();
                }
            });
        } else {
            viewHolder.cvQuestion.setVisibility(View.VISIBLE);
            ((View) viewHolder.btnSubmit.getParent()).setVisibility(View.GONE);
            // The listener is removed before check() so that restoring the saved selection on a
            // recycled row does not fire the previous row's listener and overwrite its model.
            viewHolder.rgOptions.setOnCheckedChangeListener(null);
            viewHolder.rgOptions.check(data.getSelectedResource());

            viewHolder.tvTitle.setText(Html.fromHtml(data.getQ_title()));
            viewHolder.tvTitle.setText(Html.fromHtml(data.getQ_title()));
            viewHolder.tvTitle.setText(Html.fromHtml(data.getQ_title()));

            viewHolder.rbOptionOne.setText(Html.fromHtml(data.getOption1()));
            viewHolder.rbOptionTwo.setText(Html.fromHtml(data.getOption2()));
            viewHolder.rbOptionThree.setText(Html.fromHtml(data.getOption3()));
            viewHolder.rbOptionFour.setText(Html.fromHtml(data.getOption4()));

            // Captures position so each row writes only to its own model; notifyDataSetChanged
            // then redraws the visible rows.
            checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    quiz.get(position).setSelectedResource(checkedId);
                    // Maps view ids to option numbers, so rb_option_three gives 3; any other id,
                    // including −1 when the group is cleared, gives 0.
                    quiz.get(position).setSelectedOption(checkedId == R.id.rb_option_one ? 1 : checkedId == R.id.rb_option_two ? 2 : checkedId == R.id.rb_option_three ? 3 :
                            checkedId == R.id.rb_option_four ? 4 : 0);
                    notifyDataSetChanged();
                }
            };

            viewHolder.rgOptions.setOnCheckedChangeListener(checkChangeListener);
        }

        return convertView;
    }

    private void submitMarks() {
        int totalMarks = 0;
        // Stops one short of the end, so the placeholder is never scored.
        for (int i = 0; i < quiz.size() - 1; i++) {
            QuizModel data = quiz.get(i);
            // Example: chosen option 2, key "2" and marks "5" add 5. An unanswered question has
            // option 0 and scores only if the key parses to 0. A non-numeric key or marks value
            // throws NumberFormatException.
            totalMarks = totalMarks + (data.getSelectedOption() == Integer.parseInt(data.getAns_key()) ? Integer.parseInt(data.getMarks()) : 0);
        }
        onSubmitQuiz.onSubmit(quiz, totalMarks);
    }

    /**
     * Caches one row's views, found by id in the item_quiz layout.
     */
    private class MyViewHolder {
        CardView cvQuestion;
        LinearLayout llQuestion;
        Button btnSubmit;
        TextView tvTitle;
        RadioButton rbOptionOne, rbOptionTwo, rbOptionThree, rbOptionFour;
        RadioGroup rgOptions;

        public MyViewHolder(View item) {
            cvQuestion = (CardView) item.findViewById(R.id.cv_question);
            llQuestion = (LinearLayout) item.findViewById(R.id.ll_question);
            btnSubmit = (Button) item.findViewById(R.id.btn_submit);
            tvTitle = (TextView) item.findViewById(R.id.tv_title);
            rbOptionOne = (RadioButton) item.findViewById(R.id.rb_option_one);
            rbOptionTwo = (RadioButton) item.findViewById(R.id.rb_option_two);
            rbOptionThree = (RadioButton) item.findViewById(R.id.rb_option_three);
            rbOptionFour = (RadioButton) item.findViewById(R.id.rb_option_four);

            rgOptions = (RadioGroup) item.findViewById(R.id.rg_quiz);

        }
    }
}
