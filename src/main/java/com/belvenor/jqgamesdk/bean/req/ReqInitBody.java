package com.belvenor.jqgamesdk.bean.req;

/**
 * Init request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqInitBody {
    private String adId;

    public ReqInitBody(String adId) {
        this.adId = adId;
    }
}
