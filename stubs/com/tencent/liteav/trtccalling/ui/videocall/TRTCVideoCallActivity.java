// Stand-in for the TUICalling module's video call screen (see BaseCallActivity).
package com.tencent.liteav.trtccalling.ui.videocall;

import com.tencent.liteav.trtccalling.ui.BaseCallActivity;

public class TRTCVideoCallActivity extends BaseCallActivity {
}
