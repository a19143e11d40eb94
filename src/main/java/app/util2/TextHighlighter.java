package app.util2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class TextHighlighter {

    /**
     * Shows text with every occurrence of keyword in the given colour.
     */
    public static void highlight(TextView textView, String text, String keyword, @ColorInt int color) {
        // Null text is shown as empty.
        if (text == null) text = "";
        SpannableString s = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Matches do not overlap: the search resumes after each match, so "aa" in "aaa"
            // colours only the first two.
            for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
                s.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(s);
    }

    /**
     * Number input with thousands separators, e.g. "12345.6" or "12,345.6" gives "12,345.6": the
     * separators already shown are dropped before formatting again.
     */
    public static String format(String text) {
        // text must not be null.
        return CollectionUtils.formatWithSeparators(text.replace(",", ""));
    }
}
