/*
 * Carries one web payment order: the game's bill number, the amount, type, subject, extra info and
 * remark, with the uid, user name, role and server placing it. All thirteen fields start null and
 * are filled one by one through setters, with no getters here.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * Web payment request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqWebPayBody {
    private String cpBillNo;
    private String extraInfo;
    /**
     * A flag held as text, like isApp; this class accepts any value.
     */
    private String isTest;
    /**
     * The amount stays a String, so nothing here parses or rounds it and the caller fixes its
     * format.
     */
    private String orderAmount;
    private String orderPlatform;
    private String orderType;
    private String remark;
    private String roleName;
    private String serverId;
    private String subject;
    private String uid;
    private String userName;
    private String isApp;

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }
}
