/*
 * Swipe-to-refresh layout that applies a progress background and a three-color spinner scheme from
 * color resources as soon as it is built from XML attributes.
 */
package com.lanvalor.lib.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.common.lib.R;

public class ColorRefreshLayout extends SwipeRefreshLayout {
    public ColorRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        setProgressBackgroundColorSchemeResource(R.color.refresh_progress_background);
        setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);
    }
}
