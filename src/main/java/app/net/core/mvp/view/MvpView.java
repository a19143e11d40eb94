/*
 * What a presenter asks of its screen: show or hide loading, and show a message, optionally
 * through a given Context.
 */
package app.net.core.mvp.view;

import android.content.Context;

import app.net.core.mvp.callback.InvalidHandler;

public interface MvpView extends InvalidHandler {
    void showLoading();

    void dismissLoading();

    void showMessage(String msg);

    void showMessageWithContext(Context context, String msg);
}
