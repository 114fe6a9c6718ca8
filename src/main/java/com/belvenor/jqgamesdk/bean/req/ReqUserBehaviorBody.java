package com.belvenor.jqgamesdk.bean.req;

/**
 * User behaviour request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqUserBehaviorBody {
    private String uid;
    private String status;

    public ReqUserBehaviorBody(String uid, String status) {
        this.uid = uid;
        this.status = status;
    }
}
