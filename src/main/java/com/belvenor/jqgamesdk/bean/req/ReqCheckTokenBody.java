package com.belvenor.jqgamesdk.bean.req;

/**
 * Saved-account token check request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqCheckTokenBody {
    private String uid;
    private String token;

    public ReqCheckTokenBody(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
