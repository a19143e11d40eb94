/*
 * Watcher that groups an EditText's characters with spaces while the user types and reports the
 * field's view id to an optional listener after each change. Nothing is formatted unless showType
 * is true, and then showMobileType chooses 3-4-4 phone grouping over groups of four. The phone
 * path calls setText only when the grouping changes, so the nested call that its own setText
 * starts finds nothing to change. The card path takes the watcher off the EditText while it
 * writes.
 */
package com.lanvalor.lib.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时自动插入空格：卡号每四位一组，手机号按3-4-4分组
 */
public class SpacingTextWatcher implements TextWatcher {
    private final EditText editText;
    private final boolean showType, showMobileType;
    private OnFieldChangedListener listener;

    public interface OnFieldChangedListener {
        void onFieldChanged(int id);
    }

    public SpacingTextWatcher(EditText editText, boolean showType, boolean showMobileType) {
        this.showType = showType;
        this.showMobileType = showMobileType;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        formatText(s, before, start, count);
    }

    private void formatText(CharSequence s, int before, int start, int count) {
        if (showType) {
            if (showMobileType) {
                if (s != null && s.length() != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // Spaces are kept only at indexes 3 and 8, where the phone layout puts
                        // them; others are dropped.
                        if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                            builder.append(s.charAt(i));
                            // For example, typing "1234" gives "123 4" and "12345678" gives "123
                            // 4567 8", because a space is inserted before the last character
                            // whenever the length reaches 4 or 9.
                            if ((builder.length() == 4 || builder.length() == 9) && builder.charAt(builder.length() - 1) != ' ') {
                                builder.insert(builder.length() - 1, ' ');
                            }
                        }
                    }
                    if (!builder.toString().equals(s.toString())) {
                        // The cursor goes one past the edit start, one further if an insertion
                        // left a space there, and one back on a deletion. For example, typing the
                        // fourth digit at start 3 puts a space at index 3, so the cursor lands at
                        // 5, after "123 4".
                        int position = start + 1;
                        if (builder.charAt(start) == ' ') {
                            if (before == 0) {
                                position++;
                            } else {
                                position--;
                            }
                        } else if (before == 1) {
                            position--;
                        }
                        editText.setText(builder.toString());
                        editText.setSelection(position);
                    }
                }
            } else {
                if (s == null) return;
                // insert is true when the edit ended before the end of the text, so it was an edit
                // in the middle.
                boolean insert = start + count < s.length();
                // A length that is a multiple of 5 at the end means a fifth character was just
                // typed into a group, e.g. "12345" regroups to "1234 5"; a paste at the end
                // regroups too.
                boolean end = !insert && s.length() > 0 && (s.length() % 5 == 0 || count > 1);
                if (insert || end) {
                    // Spaces are stripped and the characters regrouped in fours from the start, so
                    // "12345678" becomes "1234 5678".
                    String string = s.toString().replace(" ", "");
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < string.length(); i += 4) {
                        if (i > 0) {
                            builder.append(" ");
                        }
                        if (i + 4 <= string.length()) {
                            builder.append(string.substring(i, i + 4));
                        } else {
                            builder.append(string.substring(i));
                        }
                    }
                    editText.removeTextChangedListener(this);
                    editText.setText(builder);
                    // An edit at the end, or any change of more than one character, puts the
                    // cursor at the end, so the branches below handle only count 0 or 1.
                    if (end || count > 1) {
                        editText.setSelection(editText.length());
                    } else {
                        if (insert) {
                            if ((count == 0)) {
                                // For example, deleting the '5' of "1234 5678" gives start 5 and
                                // before 1, so (5 - 1 + 1) is 5, a multiple of 5, and the cursor
                                // goes to 4, before the space.
                                if ((start - before + 1) % 5 == 0) {
                                    editText.setSelection(Math.max(start - before, 0));
                                } else {
                                    editText.setSelection(Math.min(start - before + 1, builder.length()));
                                }
                            } else if (((start - before + count) % 5) == 0) {
                                editText.setSelection(Math.min(start + count - before + 1, builder.length()));
                            } else {
                                editText.setSelection(start + count - before);
                            }
                        }
                    }
                    editText.addTextChangedListener(this);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This passes the EditText's view id, not its text, and runs for every change this watcher
        // sees, whether or not it was formatted.
        OnFieldChangedListener l = listener;
        if (l != null) {
            l.onFieldChanged(editText.getId());
        }
    }

    public void setListener(OnFieldChangedListener listener) {
        this.listener = listener;
    }
}
