package com.belvenor.jqgamesdk.bean.req;

/**
 * Login request body; pwd holds the encrypted password or the SMS code. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqLoginBody {
    private String userName;
    private String pwd;
    private String loginType;

    public ReqLoginBody(String userName, String pwd, String loginType) {
        this.userName = userName;
        this.pwd = pwd;
        this.loginType = loginType;
    }
}
