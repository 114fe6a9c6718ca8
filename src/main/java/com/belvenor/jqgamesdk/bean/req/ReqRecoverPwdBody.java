package com.belvenor.jqgamesdk.bean.req;

/**
 * Password recovery request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqRecoverPwdBody {
    private String phone;
    private String verificationCode;
    private String pwd;

    public ReqRecoverPwdBody(String phone, String verificationCode, String pwd) {
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.pwd = pwd;
    }
}
