package com.belvenor.jqgamesdk.bean.req;

/**
 * Register request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqRegisterBody {
    private String userName;
    private String pwd;
    private String registerType;
    private String phone;

    public ReqRegisterBody(String userName, String pwd, String registerType, String phone) {
        this.userName = userName;
        this.pwd = pwd;
        this.registerType = registerType;
        this.phone = phone;
    }
}
