package com.belvenor.jqgamesdk.bean.req;

/**
 * Change password request body; both passwords come encrypted. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqChangePwdBody {
    private String uid;
    private String oldPwd;
    private String newPwd;

    public ReqChangePwdBody(String uid, String oldPwd, String newPwd) {
        this.uid = uid;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }
}
