package com.belvenor.jqgamesdk.bean.req;

/**
 * Real-name submission request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqRealNameAuthBody {
    private String uid;
    private String realName;
    private String identityNumber;

    public ReqRealNameAuthBody(String uid, String realName, String identityNumber) {
        this.uid = uid;
        this.realName = realName;
        this.identityNumber = identityNumber;
    }
}
