package com.belvenor.jqgamesdk.bean.req;

/**
 * Order status request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqPayCheckBody {
    private String cpBillNo;

    public ReqPayCheckBody(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }
}
