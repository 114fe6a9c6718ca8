package com.belvenor.jqgamesdk.bean.req;

/**
 * Request body asking whether a phone is registered. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqCheckUserPhoneBody {
    private String phone;

    public ReqCheckUserPhoneBody(String phone) {
        this.phone = phone;
    }
}
