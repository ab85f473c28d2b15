/*
 * Leaves onTextChanged abstract, so subclasses must implement it, while both other TextWatcher
 * callbacks do nothing.
 */
package com.norvodex.preshithacmi.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose users override only onTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
