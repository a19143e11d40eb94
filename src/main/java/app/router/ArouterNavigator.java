/*
 * Wraps ARouter navigation for the app's pages. Most open methods pick a route from AppConstants,
 * animations from AppResources and, when none is passed, a fresh ArouterNavigationCallback, then
 * delegate to a private helper. navigate checks whether the Context is an Activity: an Activity
 * goes through navigateFromActivity, which applies a request code and transition, while any other
 * context goes through navigateFromContext, which drops both. openInviteCode, openLogin,
 * openParkListForResult and openTryUse build their Postcard directly, and checkParkingAndLogin
 * gates the repair page on parking state in AppRuntime and the phone number in UserSession.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppResources;
import app.config.AppConstants;
import app.config.AppRuntime;
import app.config.UserSession;
import app.util2.ArouterNavigationCallback;
import app.util2.ToastUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class ArouterNavigator {
    /**
     * 0x111 equals 273 decimal, the literal request code most open methods pass.
     */
    public static final int DEFAULT_REQUEST_CODE = 0x111;

    private static void navigateFromActivity(Activity activity, String route,
                                             Bundle bundle, int enterAnim, int exitAnim, int requestCode,
                                             ArouterNavigationCallback callback, boolean isForward) {
        Postcard postcard = ARouter.getInstance().build(route);

        if (bundle != null) {
            // The bundle is stored under the route string as its key, so the target page must read
            // it back with that same key.
            postcard.withBundle(route, bundle);
        }

        // FLAG_ACTIVITY_CLEAR_TOP means that if the main page is already in the task, the
        // activities above it are finished and it is brought forward rather than stacked again.
        if (route.equals(AppConstants.ROUTE_MAIN)) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        postcard.withTransition(enterAnim, exitAnim);

        if (callback == null) {
            // Passing the activity and requestCode lets ARouter start the page for a result that
            // comes back to that activity.
            postcard.navigation(activity, requestCode);
        } else {
            postcard.navigation(activity, requestCode, callback);
        }
    }

    private static void navigate(Context context, String route,
                                 Bundle bundle, int enterAnim, int exitAnim,
                                 int requestCode, ArouterNavigationCallback callback) {
        // The last argument is passed but never read. A non-Activity context loses the request
        // code and animations, because navigateFromContext accepts neither.
        if (context instanceof Activity) {
            navigateFromActivity((Activity) context, route, bundle, enterAnim, exitAnim, requestCode, callback, true);
        } else {
            navigateFromContext(context, route, bundle, enterAnim, exitAnim, callback, true);
        }
    }

    private static void navigateFromContext(Context context, String route,
                                            Bundle bundle, int enterAnim, int exitAnim,
                                            ArouterNavigationCallback callback, boolean isForward) {
        Postcard postcard = ARouter.getInstance().build(route);

        if (bundle != null) {
            postcard.withBundle(route, bundle);
        }

        // 通知打开消息页时需要新任务栈
        if (route.equals(AppConstants.ROUTE_MSG) && bundle != null && bundle.getBoolean("isNotify", false)) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (callback == null) {
            postcard.navigation(context);
        } else {
            postcard.navigation(context, callback);
        }
    }

    public static void openAutoGate(Activity activity, Bundle bundle, ArouterNavigationCallback... callbacks) {
        // The same varargs rule holds in every open method: a null or empty array gets a new
        // default callback, otherwise only the first callback is used and any others are ignored.
        navigateFromActivity(activity, AppConstants.ROUTE_AUTO_GATE, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openCamera(Activity activity, Bundle bundle, int requestCode, ArouterNavigationCallback... callbacks) {
        // The caller's requestCode is passed through unchanged, so the camera result arrives under
        // that code.
        navigateFromActivity(activity, AppConstants.ROUTE_CAMERA, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, requestCode,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openCoop(Activity activity, ArouterNavigationCallback... callbacks) {
        navigate(activity, AppConstants.ROUTE_COOP, null,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openMain(Activity activity, Bundle bundle, ArouterNavigationCallback... callbacks) {
        navigateFromActivity(activity, AppConstants.ROUTE_MAIN, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openMainDefault(Activity activity, ArouterNavigationCallback... callbacks) {
        // An empty Bundle is still attached under the route key, and no animation plays in either
        // direction.
        navigateFromActivity(activity, AppConstants.ROUTE_MAIN, new Bundle(),
                AppResources.ANIM_NONE, AppResources.ANIM_NONE, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openOutInParkRecord(Activity activity, ArouterNavigationCallback... callbacks) {
        navigate(activity, AppConstants.ROUTE_INOUT_PARK_RECORD, new Bundle(),
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static boolean checkParkingAndLogin(Context context, boolean check, ArouterNavigationCallback... callbacks) {
        // Checks run in order. With no parking info it toasts and returns false. With no mobile on
        // the login info it opens the password and phone page with type 1 and toFix true, then
        // returns false. Otherwise it opens the repair page only when check is true, and returns
        // true. For example, parking set and an empty mobile leads to the phone page and false.
        // The callbacks argument is never read.
        if (TextUtils.isEmpty(AppRuntime.currentParkingInfo)) {
            ToastUtils.showShortToast("当前无停车场信息，不支持点击");
            return false;
        } else if (TextUtils.isEmpty(UserSession.getInstance().getLoginInfo().mobile)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putBoolean("toFix", true);
            openPwdAndPhone(context, bundle);
            return false;
        } else {
            if (check) {
                navigate(context, AppConstants.ROUTE_FIX, null,
                        AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                        new ArouterNavigationCallback());
            }
            return true;
        }
    }

    public static void openGuide(Activity activity, ArouterNavigationCallback... callbacks) {
        navigate(activity, AppConstants.ROUTE_GUIDE, new Bundle(),
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openHelpTip(Activity activity, Bundle bundle, ArouterNavigationCallback... callbacks) {
        navigate(activity, AppConstants.ROUTE_HELP_TIP, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openInviteCode(Activity activity) {
        // These two bypass the helpers, so no bundle, transition or request code is applied.
        ARouter.getInstance().build(AppConstants.ROUTE_INVITE_CODE).navigation(activity, new ArouterNavigationCallback());
    }

    public static void openLogin(Activity activity, ArouterNavigationCallback... callbacks) {
        ARouter.getInstance().build(AppConstants.ROUTE_LOGIN)
                .navigation(activity, callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openMessage(Activity activity, ArouterNavigationCallback... callbacks) {
        navigateFromActivity(activity, AppConstants.ROUTE_MSG, new Bundle(),
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openMessageFromContext(Context context, Bundle bundle, ArouterNavigationCallback... callbacks) {
        navigateFromContext(context, AppConstants.ROUTE_MSG, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openNewMakeList(Context context, Bundle bundle, ArouterNavigationCallback... callbacks) {
        navigate(context, AppConstants.ROUTE_NEW_MAKE_LIST, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openOpenGate(Activity activity, Bundle bundle, ArouterNavigationCallback... callbacks) {
        navigateFromActivity(activity, AppConstants.ROUTE_OPEN_GATE, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0], true);
    }

    public static void openParkListForResult(Context context, int requestCode, Bundle bundle) {
        // The cast on the navigation line assumes an Activity; any other context throws
        // ClassCastException. The enter transition is TRANSITION_TYPE and the exit transition is
        // none.
        Postcard postcard = ARouter.getInstance().build(AppConstants.ROUTE_PARK_LIST);
        if (bundle != null) {
            postcard.withBundle(AppConstants.ROUTE_PARK_LIST, bundle);
        }
        postcard.withTransition(AppResources.TRANSITION_TYPE, AppResources.ANIM_NONE);
        postcard.navigation((Activity) context, requestCode, new ArouterNavigationCallback());
    }

    public static void openParkList(Context context, Bundle bundle) {
        navigate(context, AppConstants.ROUTE_PARK_LIST, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                new ArouterNavigationCallback());
    }

    public static void openParkListWithCallback(Context context, int requestCode, Bundle bundle, ArouterNavigationCallback... callbacks) {
        // Unlike openParkList, the caller's requestCode is used, but only when the context is an
        // Activity.
        navigate(context, AppConstants.ROUTE_PARK_LIST, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, requestCode,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openPreAdd(Context context, ArouterNavigationCallback... callbacks) {
        navigate(context, AppConstants.ROUTE_PRE_ADD, new Bundle(),
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    /**
     * Private; checkParkingAndLogin is its only caller, with a bundle it builds itself.
     */
    private static void openPwdAndPhone(Context context, Bundle bundle) {
        navigate(context, AppConstants.ROUTE_PWD_PHONE, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                new ArouterNavigationCallback());
    }

    public static void openServiceList(Context context, int requestCode, Bundle bundle, ArouterNavigationCallback... callbacks) {
        navigate(context, AppConstants.ROUTE_SERVICE_LIST, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, requestCode,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openTryUse(Activity activity, Bundle bundle, ArouterNavigationCallback... callbacks) {
        // Builds its own Postcard: the bundle is keyed by the route, and no transition or request
        // code is applied.
        Postcard postcard = ARouter.getInstance().build(AppConstants.ROUTE_TRY_USE);
        if (bundle != null) {
            postcard.withBundle(AppConstants.ROUTE_TRY_USE, bundle);
        }
        postcard.navigation(activity,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }

    public static void openCommonWeb(Context context, Bundle bundle, ArouterNavigationCallback... callbacks) {
        // Uses 273 as the request code. This applies only when the context is an Activity, since
        // navigate drops it otherwise.
        navigate(context, AppConstants.ROUTE_COMMON_WEB, bundle,
                AppResources.ANIM_IN, AppResources.ANIM_OUT, 273,
                callbacks == null || callbacks.length == 0 ? new ArouterNavigationCallback() : callbacks[0]);
    }
}
