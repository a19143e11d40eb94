/*
 * Pull-to-refresh header in which a progress image plays a frame animation while an arrow fades in
 * and out as it slides across it. onStateChanged drives the header. Entering refreshing (2), or
 * going back to pull (0) from refreshing, clears refreshDone and schedules one 740 ms pass. Each
 * finished pass posts the next one until refreshDone is set. Every state change sets refreshDone
 * first, so a running loop ends after its current pass unless the same call restarts it.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.R;
import app.util2.ActivityNavigator;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

public class RefreshHeader {
    private final Context context;
    private LinearLayout headerView;
    private ImageView progressImage, arrowImage;
    private AnimationDrawable animationDrawable;
    private boolean refreshDone;
    private long lastRefreshTime;
    /**
     * This holds the last state passed to onStateChanged; it starts at 0, so a first call with 0
     * is ignored.
     */
    private int state = 0;

    public RefreshHeader(Context context) {
        this.context = context;
        initView();
    }

    private void scheduleAnimation() {
        // Posting to the view's message queue delays the pass until the current call, such as a
        // state change, has returned.
        progressImage.post(() -> playAnimation());
    }

    private void playAnimation() {
        AnimationBuilder animator = ViewAnimator.animate(arrowImage);
        // The alpha keyframes 0, 1, 1, 0 fade the arrow in, hold it, and fade it out while it
        // moves right by the progress image's current width.
        animator.alpha(0, 1, 1, 0)
                .translationX(0, progressImage.getWidth())
                .duration(740);
        // 开始时播放帧动画，结束时停止，未标记完成则继续下一轮
        animator.onStart(() -> resumeDrawable());
        animator.onStop(() -> onAnimationEnd());
        animator.start();
        // The frame animation is also started here directly, on top of the onStart callback.
        animationDrawable.start();
    }

    private void resumeDrawable() {
        animationDrawable.start();
    }

    private void onAnimationEnd() {
        animationDrawable.stop();
        // This self-scheduling is what loops the animation; once refreshDone is set, the pass in
        // progress is the last one.
        if (!refreshDone) {
            scheduleAnimation();
        }
    }

    private void resetAndSchedule() {
        refreshDone = false;
        scheduleAnimation();
    }

    private void markDone() {
        refreshDone = true;
    }

    public LinearLayout getHeaderView() {
        return headerView;
    }

    public void initView() {
        headerView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_refresh_header, null);
        progressImage = (ImageView) ActivityNavigator.findView(headerView, R.id.iv_refresh_progress);
        // The progress image's drawable must be an AnimationDrawable from the layout, or this cast
        // fails in the constructor.
        animationDrawable = (AnimationDrawable) progressImage.getDrawable();
        arrowImage = (ImageView) ActivityNavigator.findView(headerView, R.id.iv_refresh_arrow);
    }

    // 0-下拉，1-松开刷新，2-刷新中，3-完成
    public void onStateChanged(int state) {
        // Repeated states return early, so the animation is restarted only on a real transition.
        if (state == this.state)
            return;
        if (state == 2) {
            // This records when refreshing started, in epoch milliseconds.
            lastRefreshTime = System.currentTimeMillis();
            Log.d("xlistview", "STATE_REFRESHING" + state);
            // All three branches set refreshDone, which stops any loop; the switch below clears it
            // again only when it restarts the animation.
            markDone();
        } else if (state == 3) {
            Log.d("xlistview", "STATE_DONE" + state);
            markDone();
        } else {
            Log.d("xlistview", "OTHER" + state);
            markDone();
        }
        switch (state) {
            case 0: // 下拉状态
                Log.d("xlistview", "STATE_NORMAL  " + state);
                // Only a return from refreshing to pull restarts the animation; going from release
                // (1) back to pull leaves it stopped.
                if (this.state == 2) {
                    resetAndSchedule();
                }
                break;
            case 1: // 松开可以刷新
                Log.d("xlistview", "STATE_RELEASE_TO_REFRESH  " + state);
                break;
            case 2: // 刷新中
                resetAndSchedule();
                break;
            default:
                break;
        }
        this.state = state;
    }
}
