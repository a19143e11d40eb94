// Stand-in for the TUICalling module's TUICalling: the kinds of call and of caller.
package com.tencent.liteav.trtccalling.model;

public interface TUICalling {
    enum Type {
        AUDIO, VIDEO
    }

    enum Role {
        CALL, CALLED
    }
}
