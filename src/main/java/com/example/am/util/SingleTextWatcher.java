package com.example.am.util;

import android.text.TextWatcher;

/**
 * TextWatcher where only afterTextChanged needs to be written.
 */
public abstract class SingleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
