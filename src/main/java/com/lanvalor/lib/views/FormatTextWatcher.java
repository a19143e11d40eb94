/*
 * Text watcher that rewrites an EditText's whole content through TextHighlighter.format after each
 * net insertion and then reports the current text to an optional listener. While it writes, it
 * takes itself off the EditText so that its own setText does not start another round, and it adds
 * itself back afterwards.
 */
package com.lanvalor.lib.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util2.TextHighlighter;

public class FormatTextWatcher implements TextWatcher {
    private OnTextValueListener listener;
    private final EditText editText;

    /**
     * The listener is optional; the one-argument constructor leaves it null, so only formatting
     * happens.
     */
    public FormatTextWatcher(EditText editText, OnTextValueListener onTextChanged) {
        this.listener = onTextChanged;
        this.editText = editText;
    }

    public FormatTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only changes that add more characters than they replace are reformatted, so deletions
        // and equal-length replacements stay as typed.
        if (count - before > 0) {
            editText.removeTextChangedListener(this);
            String value = editText.getText().toString();
            String formatted = TextHighlighter.format(value);
            editText.setText(formatted);
            // The cursor keeps its distance from the end, whatever separators format adds or moves.
            editText.setSelection(formatted.length() - (value.length() - (start + count)));
            editText.addTextChangedListener(this);
        }
        // This runs on every change, including deletions, and passes the text as it stands after
        // any reformatting.
        OnTextValueListener listener = this.listener;
        if (listener != null) {
            listener.onTextValue(editText.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnTextValueListener {
        void onTextValue(String value);
    }
}
