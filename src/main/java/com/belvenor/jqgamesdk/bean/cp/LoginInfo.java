/*
 * Uid and token handed to the game after login. There are no setters, so both are fixed at
 * construction; toString prints both, the token included.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * Login result handed to the game.
 */
public class LoginInfo {
    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginInfo{uid=" + uid + ", token=" + token + "}";
    }
}
