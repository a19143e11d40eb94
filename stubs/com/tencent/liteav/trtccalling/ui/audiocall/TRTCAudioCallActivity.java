// Stand-in for the TUICalling module's audio call screen (see BaseCallActivity).
package com.tencent.liteav.trtccalling.ui.audiocall;

import com.tencent.liteav.trtccalling.ui.BaseCallActivity;

public class TRTCAudioCallActivity extends BaseCallActivity {
}
