// Stand-in for the TUICalling module's audio call screen.
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.app.Activity;

public class TRTCAudioCallActivity extends Activity {
}
