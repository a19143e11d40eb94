// Stand-in for the TUICalling module's video call screen.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.app.Activity;

public class TRTCVideoCallActivity extends Activity {
}
