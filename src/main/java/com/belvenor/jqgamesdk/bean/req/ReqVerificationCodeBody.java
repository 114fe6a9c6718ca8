package com.belvenor.jqgamesdk.bean.req;

/**
 * Verification code request body; type tells what the code is for. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqVerificationCodeBody {
    private String phone;
    private String type;

    public ReqVerificationCodeBody(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
