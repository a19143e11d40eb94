// Stand-in for the TUICalling module's user model: who the app signs in to IM as.
package com.tencent.liteav.basic;

public class UserModel {
    public String userId;
    public String userSig;
}
