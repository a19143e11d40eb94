// Stand-in for the TUICalling module's CallModel: one incoming call as the IM service pushes it.
package com.tencent.liteav.trtccalling.model;

import java.io.Serializable;

public class CallModel implements Serializable {
    /** Negative: the call failed or was withdrawn; msg says why. */
    public int code;
    public String msg;
    /** JSON with parkName and channelName. */
    public String data;
    public TUICalling.Type type;
    public TUICalling.Role role = TUICalling.Role.CALLED;
    public String sponsorID;
    public boolean isFromGroup;
    public String[] userIDs;
    public String groupID;
    public Boolean isAccept = false;
    public Integer time = 0;
    public Boolean mIsHandsFree = false;
    public Boolean mIsMuteMic = false;
}
