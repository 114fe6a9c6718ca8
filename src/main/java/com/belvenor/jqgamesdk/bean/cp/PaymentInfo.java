/*
 * Payment request from the game held as thirteen strings. It is built with the no-argument
 * constructor and setters, then passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and the two
 * orders have to stay matched.
 */
package com.belvenor.jqgamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment the game asks for. orderAmount is the amount as text.
 */
public class PaymentInfo implements Parcelable {
    private String cpBillNo;
    private String orderAmount;
    private String subject;
    /**
     * productId has a getter but no setter, so it only gets a value from a Parcel; on an instance
     * built with the no-argument constructor it stays null.
     */
    private String productId;
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel and partyName have setters but no getters; only writeToParcel reads them.
     */
    private String roleLevel;
    private String partyName;
    private String extraInfo;
    private String remark;

    /**
     * Every field starts null. Unset fields are written to the Parcel as null and read back as
     * null.
     */
    public PaymentInfo() {
    }

    /**
     * Order must match writeToParcel exactly. For example, swapping subject and productId in only
     * one of the two methods would swap their values after a round trip.
     */
    protected PaymentInfo(Parcel in) {
        cpBillNo = in.readString();
        orderAmount = in.readString();
        subject = in.readString();
        productId = in.readString();
        uid = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        partyName = in.readString();
        extraInfo = in.readString();
        remark = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds a PaymentInfo from a
     * Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(subject);
        dest.writeString(productId);
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(partyName);
        dest.writeString(extraInfo);
        dest.writeString(remark);
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
