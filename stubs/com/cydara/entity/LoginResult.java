package com.cydara.entity;

/** Stand-in for the Yoosee cloud account SDK (not available here): login reply with the user id and the two P2P verify codes. */
public class LoginResult extends HttpResult {
    private String UserID;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;
    private String SessionID;

    public String getUserID() {
        return UserID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }

    public String getSessionID() {
        return SessionID;
    }
}
