/*
 * Draws the load-more footer as a centred row holding a spinner and a hint, and setState decides
 * which parts show. A hint set through its setter takes effect only at the next setState call.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XXRecyclerView's load-more footer: state 0 loading (spinner and loading hint), 1 done (hidden),
 * 2 no more (no-more hint).
 */
public class FooterLoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";

    public FooterLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 this is 24 px, giving 24 px padding above and below and
        // a 48 px square spinner.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        addView(progressBar, new LayoutParams(pad * 2, pad * 2));
        addView(textView);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    public void setProgressStyle(int style) {
        progressBar.setIndeterminate(true);
    }

    /**
     * Any state other than 0, 1 or 2 shows the loading hint without a spinner.
     */
    public void setState(int state) {
        progressBar.setVisibility(state == 0 ? VISIBLE : GONE);
        textView.setText(state == 2 ? noMoreHint : loadingHint);
        setVisibility(state == 1 ? GONE : VISIBLE);
    }
}
