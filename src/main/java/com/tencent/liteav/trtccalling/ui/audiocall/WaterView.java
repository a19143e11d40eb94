/*
 * Draws a filled wave that scrolls sideways inside a square of side twice circleRadius, with a
 * surface that eases toward a target fill percentage. tempProgress is the level actually drawn and
 * waveProgress is the target. Each animator frame sets offSet and calls waveProgress(), which
 * steps the drawn level toward the target and then redraws. onMeasure sizes the square and wave
 * height. startAnimator and closeAnimator start and stop the motion, and closing also resets the
 * level to empty.
 */
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.tencent.liteav.trtccalling.R;

/**
 * 水波纹view
 */

public class WaterView extends View {

    private int tempProgress;   //波浪进度数
    private int waveProgress;   //波浪进度
    private float waveProgressPercent = 1f;   //波浪百分比
    private int waveSpeed;  //波浪速度
    private int darkWaveColor;  //波浪深色
    private float waveHeight;   //波浪高度
    private Paint darkWavePaint;    //波浪画笔
    private Path darkWavePath;     //波浪路径
    private float circleRadius; //圆的半径
    private float offSet;   //波浪左右偏移
    private TypedArray typedArray;
    private boolean isStart = false;
    private ValueAnimator animator;    //波浪动画
    //波浪上升下降进度
    private final int duraProgress = 6;

    public WaterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //获取xml资源
        initAttrs(context, attrs);
        //初始化绘制工具
        initDrawTool();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveProgress);
        darkWaveColor = typedArray.getInt(R.styleable.CircleWaveProgress_dark_wave_color, Color.BLUE);
        waveSpeed = typedArray.getInt(R.styleable.CircleWaveProgress_wave_speed, 2);
        waveHeight = typedArray.getDimension(R.styleable.CircleWaveProgress_wave_height, 0);
        // The wave_height read here is replaced by radius/5 once onMeasure runs.
        waveProgress = typedArray.getInteger(R.styleable.CircleWaveProgress_wave_progress, 0);
        //重写水波纹进度
        initWave(waveProgress);
        typedArray.recycle();
    }

    private void initDrawTool() {
        darkWavePaint = new Paint();
        darkWavePaint.setColor(darkWaveColor);
        darkWavePaint.setAntiAlias(true);
        darkWavePath = new Path();
    }

    /**
     * When progress is 0, tempProgress already equals the target, so waveProgress() leaves the
     * percent unchanged; the explicit 1f puts the surface at the bottom edge.
     */
    private void initWave(int progress) {
        offSet = 0;
        tempProgress = 0;
        waveProgress = progress;
        if (waveProgress == 0) {
            waveProgressPercent = 1f;
        }
        waveProgress();
    }

    /**
     * 波浪动画
     */
    private synchronized void startWaveAnimator() {
        if (isStart) {
            return;
        }
        isStart = true;
        if (animator != null && animator.isPaused()) {
            animator.resume();
            return;
        }

        if (animator == null) {
            // If the view has not been measured yet, 31 is used so the sweep range is not zero.
            // The range is fixed when the animator is built and ignores later measurement.
            if (circleRadius == 0) {
                circleRadius = 31f;
            }
            animator = ValueAnimator.ofFloat(0, circleRadius * 2);
            // One full sweep of 2*radius takes waveSpeed seconds, e.g. the default of 2 gives 2000
            // ms per wavelength.
            animator.setDuration(1000L * waveSpeed);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                offSet = (float) animation.getAnimatedValue();
                waveProgress();
            });
        }
        animator.start();
    }

    private synchronized void waveProgress() {
        // Each call closes a sixth of the gap, but at least 1. For example, going from 0 toward a
        // target of 60 gives steps of 10 then 8 (level 10, then 18). Once the gap is under 6, the
        // step is 1. The percent is 1 - level/100, so a level of 10 puts the surface at 0.9 of the
        // height.
        if (tempProgress > waveProgress) {
            //快降
            tempProgress -= Math.max((tempProgress - waveProgress) / duraProgress, 1);
            //越界处理
            if (tempProgress < 0) {
                tempProgress = 0;
            } else if (tempProgress < waveProgress) {
                tempProgress = waveProgress;
            }
            waveProgressPercent = 1 - (float) tempProgress / 100;
        } else if (tempProgress < waveProgress) {
            //快升
            tempProgress += Math.max((waveProgress - tempProgress) / duraProgress, 1);
            //越界处理
            if (tempProgress > 100) {
                tempProgress = 100;
            } else if (tempProgress > waveProgress) {
                tempProgress = waveProgress;
            }
            waveProgressPercent = 1 - (float) tempProgress / 100;
        }
        postInvalidate();
    }

    public void closeAnimator() {
        // The animator is discarded instead of paused, so the next start builds a new one with the
        // current radius.
        if (animator != null && isStart) {
            animator.cancel();
            animator = null;
            initWave(0);
        }
        isStart = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制波浪
        darkWavePath.reset();
        // Four quadratic segments, each r wide, span -2r to 2r as two wave periods of 2r, with
        // controls alternating +waveHeight and -waveHeight. Because offSet stays within 0..2r, the
        // wave always covers 0..2r. For example, with r=50 and percent 0.9, the baseline is at
        // y=90 with control points at 100 and 80.
        darkWavePath.moveTo(-2 * circleRadius + offSet, (2 * circleRadius) * waveProgressPercent);
        darkWavePath.quadTo(-3 * circleRadius / 2 + offSet, (2 * circleRadius) * waveProgressPercent + waveHeight, -1 * circleRadius + offSet, (2 * circleRadius) * waveProgressPercent);
        darkWavePath.quadTo(-1 * circleRadius / 2 + offSet, (2 * circleRadius) * waveProgressPercent - waveHeight, 0 + offSet, (2 * circleRadius) * waveProgressPercent);
        darkWavePath.quadTo(circleRadius / 2 + offSet, (2 * circleRadius) * waveProgressPercent + waveHeight, circleRadius + offSet, (2 * circleRadius) * waveProgressPercent);
        darkWavePath.quadTo(3 * circleRadius / 2 + offSet, (2 * circleRadius) * waveProgressPercent - waveHeight, 2 * circleRadius + offSet, (2 * circleRadius) * waveProgressPercent);
        // The path closes along the bottom edge of the square, so the area below the wave is
        // filled.
        darkWavePath.lineTo(2 * circleRadius, circleRadius * 2);
        darkWavePath.lineTo(0, circleRadius * 2);
        darkWavePath.close();
        canvas.drawPath(darkWavePath, darkWavePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //取长宽中的小值作为圆的半径
        int minSize = width > height ? height : width;
        circleRadius = (float) minSize / 2f;
        waveHeight = circleRadius / 5;
    }

    public synchronized void setWaveProgress(int progress) {
        // Small changes are ignored: with a target of 40, 43 is dropped and 46 is kept. A value of
        // 0 is always accepted. The drawn level moves only on later animator frames.
        if (progress == 0 || Math.abs(progress - waveProgress) >= duraProgress) {
            waveProgress = progress;
        }
    }

    public void startAnimator() {
        this.startWaveAnimator();
    }
}
