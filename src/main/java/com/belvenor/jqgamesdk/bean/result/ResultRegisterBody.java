/*
 * Holds the new account a register response returns: uid, user name, session token and password.
 * It has the same fields as the login result except for phone.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Register response body.
 */
public class ResultRegisterBody {
    private String uid;
    private String userName;
    private String token;
    private String pwd;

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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
