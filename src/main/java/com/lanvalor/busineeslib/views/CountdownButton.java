/*
 * Runs a countdown on a button. start() disables it and runs a CountDownTimer that rewrites the
 * label each second as the remaining seconds with a smaller unit suffix. When the timer finishes,
 * the button shows secondText, is enabled again and notifies the listener. stop() cancels early
 * and restores the label captured at construction. The counting flag links both paths, so a
 * running timer is cancelled before it is replaced.
 */
package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.util2.CollectionUtils;

public class CountdownButton extends AppCompatButton {

    /**
     * Despite the name this is a count of seconds, not milliseconds; start multiplies it by 1000.
     */
    private int millisInFuture = 60; //60秒
    private final int initialValue = 1;

    private CharSequence originalText;
    private String secondText = "";
    private final int tickTextSize;

    private boolean counting;
    private CountDownTimer timer;

    private OnCountdownFinishListener countListener;

    /**
     * The label and the tick text size (11 sp via spToPixel) are fixed here, so later setText
     * calls do not change what stop() restores.
     */
    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveOriginalText(context);
        tickTextSize = CollectionUtils.spToPixel(getContext(), 11);
    }

    private void saveOriginalText(Context context) {
        // 保存原始内容
        originalText = getText();
    }

    /**
     * 每秒滴答更新按钮文字
     */
    private void setTickText(long millisUntilFinished) {
        // Index of the "s" suffix: one per digit of the count, so only the unit gets the smaller
        // size.
        int length = 1;
        // Example: 45000 ms gives "45s" and length 2, so the span covers only "s"; 120000 ms gives
        // "120s" and length 3.
        if (millisUntilFinished >= 10000) length += 1;
        if (millisUntilFinished >= 100000) length += 1;

        SpannableString line = new SpannableString(millisUntilFinished / 1000 + "s");
        line.setSpan(new AbsoluteSizeSpan(tickTextSize), length, length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setText(line);
    }

    public void stop() {
        setEnabled(true);
        // Cancelling clears the reference so a later start does not reuse a finished timer.
        if (timer != null && isCounting()) {
            timer.cancel();
            timer = null;
            setText(originalText);
        }
        counting = false;
    }

    public boolean isCounting() {
        return counting;
    }

    public void start() {
        setEnabled(false);

        counting = true;
        // counting was just set true, so this reduces to timer != null and cancels any earlier
        // timer, whether running or finished.
        if (timer != null && isCounting()) {
            timer.cancel();
            timer = null;
        }
        // Runs one second longer than the count: with the default 60 the timer spans 61000 ms,
        // ticking every 1000 ms.
        timer = new CountDownTimer(1000L * (millisInFuture + initialValue), 1000) {
            @Override
            public void onFinish() {
                // The original label is not restored here; if secondText keeps its default, the
                // button ends with empty text.
                setText(secondText);
                setEnabled(true);
                counting = false;
                if (countListener != null)
                    countListener.onCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                setTickText(millisUntilFinished);//设置正在倒计时的文字效果
            }
        }.start();
    }

    public void setCountListener(OnCountdownFinishListener countListener) {
        this.countListener = countListener;
    }

    public void setMillisInFuture(int millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinished();
    }

}
