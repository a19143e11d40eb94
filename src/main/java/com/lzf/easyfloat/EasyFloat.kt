/*
 * Keeps at most one floating window up through this API: the object's current field holds the
 * Builder whose view is attached, and every show first dismisses it. A Builder collects layout,
 * placement and behaviour settings. show inflates the layout, lets invokeView bind it, measures
 * it, adds it to the window manager and attaches a drag listener, storing its state only once the
 * add succeeds. dismiss removes the view and clears current only when it still points at that
 * Builder.
 */
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.listener.ViewCallback

/**
 * One floating window on the WindowManager: over the activity, or (ALL_TIME) over every app.
 * Dragging moves it; with RESULT_HORIZONTAL it settles at the nearer side when let go.
 */
object EasyFloat {
    private var current: Builder? = null

    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    @JvmStatic
    fun isShow(): Boolean = current?.isShowing == true

    @JvmStatic
    fun dismiss() {
        current?.dismiss()
    }

    /** The events of the window, set through registerCallback. */
    class FloatCallbacks {
        /**
         * Called with true, no message and the view on success, or with false, a message and no
         * view on failure.
         */
        internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
        internal var show: ((View) -> Unit)? = null
        internal var dismiss: (() -> Unit)? = null
        internal var drag: ((View, Int, Int) -> Unit)? = null
        internal var touch: ((View, MotionEvent) -> Unit)? = null

        fun createResult(action: (Boolean, String?, View?) -> Unit) { createResult = action }

        /** The window is on screen. */
        fun show(action: (View) -> Unit) { show = action }

        fun dismiss(action: () -> Unit) { dismiss = action }

        /**
         * Side changes and drag ends: x is 0 (right half) or 1 (left half) while dragging, and
         * SIDE_RIGHT (-9999) or SIDE_LEFT (-8888) with the window's final y when let go.
         */
        fun drag(action: (View, Int, Int) -> Unit) { drag = action }

        /** Every touch on the window. */
        fun touchEvent(action: (View, MotionEvent) -> Unit) { touch = action }
    }

    /**
     * show reads the placement and window settings once, but sidePattern is read again at every
     * release, so changing it affects a window already shown.
     */
    class Builder internal constructor(private val context: Context) {
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var sidePattern = SidePattern.DEFAULT
        private var immersionStatusBar = false
        /**
         * Only the horizontal part counts: right or end puts the window against the right edge.
         * Vertical gravity is ignored, and offsetY is measured from the top.
         */
        private var gravity = Gravity.START or Gravity.TOP
        private var offsetX = 0
        private var offsetY = 0
        private var layoutId = 0
        private var invokeView: ViewCallback? = null
        private val callbacks = FloatCallbacks()
        private var windowManager: WindowManager? = null
        private var params: WindowManager.LayoutParams? = null
        internal var view: View? = null
        internal val isShowing get() = view != null

        fun setShowPattern(pattern: ShowPattern) = apply { showPattern = pattern }

        fun setSidePattern(pattern: SidePattern) = apply { sidePattern = pattern }

        /** Lets the window reach under the status bar. */
        fun setImmersionStatusBar(immersion: Boolean) = apply { immersionStatusBar = immersion }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setLayout(layoutId: Int, invokeView: ViewCallback? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun registerCallback(builder: FloatCallbacks.() -> Unit) = apply { callbacks.builder() }

        fun show() {
            current?.dismiss()
            // CURRENT_ACTIVITY needs an Activity context; any other context is reported through
            // createResult before anything is inflated.
            if (showPattern == ShowPattern.CURRENT_ACTIVITY && context !is Activity) {
                callbacks.createResult?.invoke(false, "context is not an Activity", null)
                return
            }
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val v = LayoutInflater.from(context).inflate(layoutId, null)
            // bound before measuring, so an END window is placed by the width it shows with
            invokeView?.onViewAction(v)
            // The unspecified measure gives the layout's natural size, which the right-aligned x
            // below needs.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val p = WindowManager.LayoutParams().apply {
                // ALL_TIME uses the overlay type from Android 8.0 (API 26) and the phone type
                // below it; both need the draw-over-other-apps permission.
                type = if (showPattern == ShowPattern.ALL_TIME) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
                } else WindowManager.LayoutParams.TYPE_APPLICATION
                format = PixelFormat.RGBA_8888
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        (if (immersionStatusBar) WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS else 0)
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP or Gravity.START
                val screenWidth = context.resources.displayMetrics.widthPixels
                // END masked to the horizontal bits reads as RIGHT
                x = if (this@Builder.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT) screenWidth - v.measuredWidth + offsetX else offsetX
                y = offsetY
            }
            try {
                // A refused add is reported through createResult and leaves no state behind.
                // Because the earlier dismiss has already run, current is null at that point.
                wm.addView(v, p)
            } catch (e: Exception) {
                callbacks.createResult?.invoke(false, e.message, null)
                return
            }
            windowManager = wm
            params = p
            view = v
            current = this
            setTouch(v)
            callbacks.createResult?.invoke(true, null, v)
            callbacks.show?.invoke(v)
        }

        fun dismiss() {
            val v = view ?: return
            try {
                // A failure to remove the view is ignored, so the state is still cleared and the
                // dismiss callback still runs.
                windowManager?.removeViewImmediate(v)
            } catch (ignored: Exception) {
            }
            view = null
            if (current === this) current = null
            callbacks.dismiss?.invoke()
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun setTouch(v: View) {
            var lastX = 0f
            var lastY = 0f
            var moved = false
            // Starts at -1, so the first drag past the slop reports a side. It is not reset on a
            // new press, so later drags report only a change from the last side seen.
            var side = -1
            val touchListener = View.OnTouchListener { touched, event ->
                callbacks.touch?.invoke(touched, event)
                // Every event has already reached the touch callback, even when no params are
                // stored and false is returned here.
                val p = params ?: return@OnTouchListener false
                val screenWidth = context.resources.displayMetrics.widthPixels
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX; lastY = event.rawY; moved = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - lastX
                        val dy = event.rawY - lastY
                        // An 8 px slop tells a tap from a drag, measured from the press point: a
                        // finger 5 px away does nothing, while at 9 px the window jumps 9 px and
                        // then follows every move.
                        if (moved || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                            moved = true
                            p.x += dx.toInt(); p.y += dy.toInt()
                            lastX = event.rawX; lastY = event.rawY
                            windowManager?.updateViewLayout(v, p)
                            // Compares the window's centre with the screen's: on a 1080 px screen,
                            // a 200 px view at x 300 has its centre at 400 < 540, so the side is
                            // 1.
                            val nowSide = if (p.x + v.width / 2 < screenWidth / 2) 1 else 0
                            if (nowSide != side) {
                                side = nowSide
                                callbacks.drag?.invoke(v, nowSide, p.y)
                            }
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A tap returns false, so the view's own click handling still gets it;
                        // after a drag the release is consumed instead.
                        if (!moved) return@OnTouchListener false
                        val left = p.x + v.width / 2 < screenWidth / 2
                        if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            // Snaps flush to x 0 or to screenWidth minus the width, while y stays
                            // where the window was let go.
                            p.x = if (left) 0 else screenWidth - v.width
                            windowManager?.updateViewLayout(v, p)
                        }
                        callbacks.drag?.invoke(v, if (left) SIDE_LEFT else SIDE_RIGHT, p.y)
                        return@OnTouchListener true
                    }
                }
                moved
            }
            v.setOnTouchListener(touchListener)
        }
    }

    const val SIDE_RIGHT = -9999
    const val SIDE_LEFT = -8888
}
