/*
 * Bottom-tab view that draws a centred icon with a text label under it. It picks the selected or
 * normal bitmap and colour from selectState. Styled attributes are read once, in the constructor,
 * through the overridable initAttributes hook. onMeasure records viewWidth and viewHeight, and
 * onDraw uses them to place the icon and text. onDraw also stores iconTop and iconRight in
 * protected fields, so subclasses can place extra drawing after calling super.onDraw. Both bitmaps
 * must be non-null, or onDraw throws.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvalor.lib.R;

/**
 * 自定义View 底部Tab
 *  app:tab_icon="@drawable/selector_home_page"
 *     app:tab_margin_top="10dp"
 *     app:tab_select_state="true"
 *     app:tab_text="首页"
 *     app:tab_text_margin_top="2dp"
 *     app:tab_select_color="@color/main_green"
 *     app:tab_text_size="12sp"
 */

public class BottomTabItem extends View {


    private Bitmap normalIcon;
    private Bitmap selectedIcon;
    /**
     * Sets only the drawn icon width; the drawn height comes from the margins in onDraw.
     */
    private int iconWidth;
    private int iconMarginTop;

    private String text = "";
    private int textMarginTop;
    private float textSize;

    private int selectedColor;
    private int normalColor;
    private boolean selectState;


    private int viewWidth;
    private int viewHeight;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * Rewritten on every onDraw; subclasses read them after super.onDraw for the current icon
     * corner.
     */
    protected int iconTop;
    protected int iconRight;


    public BottomTabItem(Context context) {
        this(context, null);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Runs inside the superclass constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTabItem);

        selectState = typedArray.getBoolean(R.styleable.BottomTabItem_tab_select_state, false);
        normalIcon = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.BottomTabItem_tab_icon, 0));
        selectedIcon = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(R.styleable.BottomTabItem_tab_select_icon, 0));
        iconWidth = (int) typedArray.getDimension(R.styleable.BottomTabItem_tab_icon_width, 0);
        iconMarginTop = (int) typedArray.getDimension(R.styleable.BottomTabItem_tab_margin_top, 0);
        text = typedArray.getString(R.styleable.BottomTabItem_tab_text);
        textMarginTop = (int) typedArray.getDimension(R.styleable.BottomTabItem_tab_text_margin_top, 0);
        normalColor = typedArray.getColor(R.styleable.BottomTabItem_tab_color, Color.GRAY);
        selectedColor = typedArray.getColor(R.styleable.BottomTabItem_tab_select_color, Color.BLACK);
        // Default size is 15dp, converted to pixels.
        textSize = typedArray.getDimension(R.styleable.BottomTabItem_tab_text_size, dpToPx(15));

        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        // The text bounds are measured once here and used later for centring and measuring.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    public boolean getSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
        // postInvalidate schedules a redraw and may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (normalIcon != null && selectedIcon != null) {
            // Centres the icon horizontally; a width of 100 with iconWidth 40 gives left 30 and
            // right 70.
            int iconLeft = viewWidth / 2 - iconWidth / 2;
            // Example: viewHeight 100, iconMarginTop 10, textMarginTop 4 and textSize 30 give
            // iconTop (100-10-4-30)/2 = 28 and iconBottom (100+10-4-30)/2 = 38. The drawn height
            // therefore equals iconMarginTop.
            iconTop = (int) (viewHeight - iconMarginTop - textMarginTop - textSize) / 2;
            iconRight = viewWidth / 2 + iconWidth / 2;
            int iconBottom = (int) (viewHeight + iconMarginTop - textMarginTop - textSize) / 2;
            canvas.save();
            if (selectState) {
                // A null source rect scales the whole bitmap into the destination rect. The paint
                // colour is set here so drawText uses the colour for the current state.
                canvas.drawBitmap(selectedIcon, (Rect) null, new Rect(iconLeft, iconTop, iconRight, iconBottom), textPaint);
                textPaint.setColor(selectedColor);

            } else {
                canvas.drawBitmap(normalIcon, (Rect) null, new Rect(iconLeft, iconTop, iconRight, iconBottom), textPaint);
                textPaint.setColor(normalColor);
            }
            canvas.restore();
            drawText(canvas, iconTop);
        } else {
            throw new RuntimeException("必须设置图片");
        }
    }

    private void drawText(Canvas canvas, int iconTop) {
        float textX = viewWidth / 2.0f - textBounds.width() * 1.0f / 2.0f;
        // This is the text baseline, placed below the icon bottom (iconTop + iconMarginTop). The
        // earlier example gives 28+10+4+30 = 72, minus the bottom padding.
        float textY = iconTop + iconMarginTop + textMarginTop + textSize - getPaddingBottom();
        canvas.drawText(text, textX, textY, textPaint);
    }

    protected int dpToPx(int value) {
        float dp = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 15dp at density 2.75 is 41.25, which becomes 41.
        return (int) (value * dp + 0.5f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            // Without an exact width, the view is as wide as the larger of the padded bitmap's own
            // width and the padded text width. iconWidth is not used here.
            int bitmapWidth = getPaddingLeft() + getPaddingRight() + normalIcon.getWidth();
            int textWidth = getPaddingLeft() + getPaddingRight() + textBounds.width();
            viewWidth = Math.max(bitmapWidth, textWidth);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            // The padded bitmap height plus the text height, capped at the spec's size.
            viewHeight = Math.min(getPaddingTop() + getPaddingBottom() + normalIcon.getHeight() + textBounds.height(), heightSize);
        }
        // These stored sizes drive the layout arithmetic in onDraw.
        setMeasuredDimension(viewWidth, viewHeight);
    }


}
