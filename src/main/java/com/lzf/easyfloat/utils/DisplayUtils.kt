/*
 * Reports the status-bar height an activity sees, in pixels.
 */
package com.lzf.easyfloat.utils

import android.app.Activity
import android.graphics.Rect

object DisplayUtils {
    /** Height of the status bar above the activity's content. */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        // A zero frame top falls back to the system status_bar_height dimension, then to 0.
        if (frame.top > 0) return frame.top
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
