// Stand-in for Tencent IM SDK (V2TIM): the callback of a sign-in or sign-out. The IM service is not to be had here.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
