/*
 * View that sets four margins and a gravity to zero in its XML constructor and declares a bitmap
 * field; it adds no drawing or measuring of its own.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public final class PlaceholderView extends View {

    private final int marginRight, marginLeft, marginTop, marginBottom, gravity;

    private Bitmap bitmap;

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marginTop = 0;
        marginLeft = 0;
        marginRight = 0;
        marginBottom = 0;
        gravity = 0;
    }
}
