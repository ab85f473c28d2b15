/*
 * Callback that receives a list of QuizModel entries and an int.
 */
package com.norvodex.preshithacmi.activity;

import java.util.ArrayList;

interface OnSubmitQuiz {
    void onSubmit(ArrayList<QuizModel> quiz, int val);
}
