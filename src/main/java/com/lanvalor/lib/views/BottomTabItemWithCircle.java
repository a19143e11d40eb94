/*
 * Bottom tab that can draw a small filled circle, such as a dot, at the icon's top-right corner.
 * Its colour, radius and starting visibility come from styled attributes read in the inherited
 * initAttributes hook. setCircleState toggles the circle and requests a redraw. onDraw lets the
 * base class draw the icon and text first, then reads the iconTop and iconRight it stored to place
 * the circle.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lanvalor.lib.R;

public class BottomTabItemWithCircle extends BottomTabItem {

    private Paint circlePaint;
    private int circleColor;
    private int circleRadius;
    private boolean circleVisible;

    public BottomTabItemWithCircle(Context context) {
        this(context, null);
    }

    public BottomTabItemWithCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItemWithCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);
        // Reads the same BottomTabItem styleable again for the circle attributes, defaulting to
        // red and a 3dp radius, hidden.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTabItem);
        circleColor = typedArray.getColor(R.styleable.BottomTabItem_circle_color, Color.RED);
        circleRadius = (int) typedArray.getDimension(R.styleable.BottomTabItem_circle_radius, dpToPx(3));
        circleVisible = typedArray.getBoolean(R.styleable.BottomTabItem_circle_visible, false);
        typedArray.recycle();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
    }

    public boolean getCircleState() {
        return circleVisible;
    }

    public void setCircleState(boolean circleState) {
        this.circleVisible = circleState;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run first so iconTop and iconRight hold this frame's values.
        super.onDraw(canvas);
        if (circleVisible) {
            drawCircle(canvas, iconRight, iconTop);
        }
    }

    private void drawCircle(Canvas canvas, int iconRight, int iconTop) {
        // The centre is offset by one radius from the icon's top-right corner, so the circle sits
        // just outside the right edge, level with the top. Example: iconRight 70, iconTop 28 and
        // radius 8 give centre (78, 36).
        int circleCenterX = iconRight + circleRadius;
        int circleCenterY = iconTop + circleRadius;
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint);
    }
}
