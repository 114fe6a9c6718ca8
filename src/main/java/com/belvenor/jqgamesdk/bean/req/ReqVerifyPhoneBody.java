package com.belvenor.jqgamesdk.bean.req;

/**
 * Request body checking a code sent to a phone. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqVerifyPhoneBody {
    private String phone;
    private String verificationCode;
    private String type;

    public ReqVerifyPhoneBody(String phone, String verificationCode, String type) {
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.type = type;
    }
}
