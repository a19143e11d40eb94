// Stand-in for Tencent TUICore's TUILogin: signs in to the in-memory IM stand-in. A sign-in needs a
// user id and a sign; the session's events (kicked off, sign expired) can be raised by a caller that
// plays the IM service.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

public class TUILogin {
    private static V2TIMSDKListener listener;
    private static String loginUser;

    /**
     * Context, sdkAppId and config are ignored here; the real call initialises the IM SDK.
     */
    public static boolean init(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener sdkListener) {
        listener = sdkListener;
        return true;
    }

    public static void login(String userId, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callback.onError(6017, "userID or userSig is empty");
            return;
        }
        loginUser = userId;
        callback.onSuccess();
    }

    public static void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    public static String getLoginUser() {
        return loginUser;
    }

    /** The IM service signing this user out elsewhere. */
    public static void kickOffline() {
        loginUser = null;
        if (listener != null) listener.onKickedOffline();
    }

    /** The IM service telling that the sign has expired. */
    public static void expireUserSig() {
        if (listener != null) listener.onUserSigExpired();
    }
}
