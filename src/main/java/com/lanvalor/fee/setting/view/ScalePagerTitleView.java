/*
 * Pager title for a MagicIndicator common navigator that keeps the parent's colour transition. It
 * also scales the title between mMinScale and full size as it enters or leaves selection, and
 * switches it between bold and normal type.
 */
package com.lanvalor.fee.setting.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * gradient scale pager title.
 */

public class ScalePagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Scale of a fully unselected title; 1.0 is the size of the selected one.
     */
    private float mMinScale = 0.8f;

    public ScalePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // enterPercent 0 to 1 maps the scale to 0.8 to 1.0; at 0.5 the scale is 0.9.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
        // The bold face is set at once on any enter progress, not gradually.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {   // 退出
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // leavePercent 0 to 1 maps the scale back from 1.0 to mMinScale.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
        setTypeface(Typeface.DEFAULT);
    }


    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
