/*
 * A navigation callback that only writes a debug log line, including the Postcard's toString, for
 * each routing outcome: found, arrived, interrupted or lost. It does not alter the navigation
 * itself.
 */
package app.util2;

import net.util.LogUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

public class ArouterNavigationCallback implements NavigationCallback {

    @Override
    public void onArrival(Postcard postcard) {
        LogUtil.debug("aaaaa onArrival 跳转完了" + postcard.toString());
    }

    @Override
    public void onFound(Postcard postcard) {
        LogUtil.debug("aaaaa onFound 找到了" + postcard.toString());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        LogUtil.debug("aaaaa onInterrupt 被拦截了" + postcard.toString());
    }

    @Override
    public void onLost(Postcard postcard) {
        LogUtil.debug("aaaaa onLost 找不到了" + postcard.toString());
    }
}
