package com.belvenor.jqgamesdk.bean.req;

/**
 * Bind or change bound phone request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqBindPhoneBody {
    private String uid;
    private String phone;
    private String verificationCode;

    public ReqBindPhoneBody(String uid, String phone, String verificationCode) {
        this.uid = uid;
        this.phone = phone;
        this.verificationCode = verificationCode;
    }
}
