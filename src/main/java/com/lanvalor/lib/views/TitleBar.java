/*
 * Inflates the shared title layout into itself and keeps its back area and title view; setTitle
 * and getTitle go straight to that one text view.
 */
package com.lanvalor.lib.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalor.lib.R;

/**
 * The screens' top bar: a back button (mRlBack, which goes back by default) and the title.
 */
public class TitleBar extends RelativeLayout {
    public final View mRlBack;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mRlBack = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tv_title_bar);
        // Only an Activity context can go back; with any other context the tap does nothing.
        // mRlBack is public, so a screen may set its own listener instead.
        mRlBack.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
