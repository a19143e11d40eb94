/*
 * Detects the soft keyboard being shown and hidden by comparing the visible display frame height
 * of an activity's window after each global layout. A shrink of more than 200 px is reported as
 * shown, and a growth of more than 200 px as hidden, each with the size of the change. attach
 * builds the helper and sets the listener. The layout listener registered on the decor view keeps
 * the helper reachable.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 键盘变化监听器
 */
public class SoftKeyboardHelper {
    private final View rootView;
    /**
     * Visible frame height at the last counted change; 0 means no layout has been seen yet.
     */
    int lastKeyboardHeight;
    private KeyboardListener listener;

    public SoftKeyboardHelper(Activity activity) {
        Window rootWindow = activity.getWindow();
        View decorView = rootWindow.getDecorView();
        rootView = decorView;
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        // The listener is never removed, so it lasts as long as the decor view's tree observer.
        vto.addOnGlobalLayoutListener(() -> onLayoutChanged());
    }

    private void onLayoutChanged() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // Despite the name, this holds the visible window height, not a keyboard height.
        int currentKeyBoardHeight = rect.height();
        System.out.println("" + currentKeyBoardHeight);
        if (lastKeyboardHeight == 0) { // first layout: remember the height
            lastKeyboardHeight = currentKeyBoardHeight;
            return;
        }

        if (lastKeyboardHeight == currentKeyBoardHeight) { // the same
            return;
        }

        // The frame shrank by more than 200 px, for example 1800 to 1100 gives 700.
        if (lastKeyboardHeight - currentKeyBoardHeight > 200) { // keyboard shown
            if (null != listener) {
                listener.onKeyboardShown(lastKeyboardHeight - currentKeyBoardHeight);
            }
            lastKeyboardHeight = currentKeyBoardHeight;
            return;
        }

        // For example, 1100 back to 1800 gives 700 and is reported as hidden. A change of 200 px
        // or less in either direction falls through without updating lastKeyboardHeight, so small
        // resizes do not move the baseline.
        if ((currentKeyBoardHeight - lastKeyboardHeight) > 200) { // keyboard hidden
            if (null != listener) {
                listener.onKeyboardHidden(currentKeyBoardHeight - lastKeyboardHeight);
            }
            lastKeyboardHeight = currentKeyBoardHeight;
            return;
        }
    }

    /**
     * The helper is not returned, so the caller cannot detach it or replace its listener.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        SoftKeyboardHelper observer = new SoftKeyboardHelper(activity);
        observer.setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }


    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
