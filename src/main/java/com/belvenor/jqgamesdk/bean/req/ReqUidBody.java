package com.belvenor.jqgamesdk.bean.req;

/**
 * Request body holding only the user id. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqUidBody {
    private String uid;

    public ReqUidBody(String uid) {
        this.uid = uid;
    }
}
