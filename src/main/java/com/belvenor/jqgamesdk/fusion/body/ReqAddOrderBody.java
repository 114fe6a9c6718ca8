/*
 * Carries the order the channel side adds: platform, the game's bill number, amount, type,
 * subject, extra info and remark, plus the uid, server and role it is for. It has ReqWebPayBody's
 * fields minus userName and isApp. Fields start null and are filled through setters.
 */
package com.belvenor.jqgamesdk.fusion.body;

/**
 * Channel add-order request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqAddOrderBody {
    private String orderPlatform;
    private String cpBillNo;
    private String extraInfo;
    /**
     * Test flag as text; this class accepts any value.
     */
    private String isTest;
    /**
     * The amount stays a String, so the caller fixes its format.
     */
    private String orderAmount;
    private String orderType;
    private String subject;
    private String remark;
    private String uid;
    private String serverId;
    private String roleName;

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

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

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
