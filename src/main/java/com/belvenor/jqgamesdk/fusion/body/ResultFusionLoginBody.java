/*
 * Holds the uid, user name and token of the account a channel login maps to. These are the same
 * first three fields as ResultLoginBody, without phone or password.
 */
package com.belvenor.jqgamesdk.fusion.body;

/**
 * Fusion login response body: the SDK account for the channel login.
 */
public class ResultFusionLoginBody {
    private String uid;
    private String userName;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
