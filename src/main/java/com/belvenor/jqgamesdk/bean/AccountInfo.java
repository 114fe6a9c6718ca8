/*
 * A saved account held as six strings, passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order, because a Parcel stores
 * values by position, not by name.
 */
package com.belvenor.jqgamesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved account, as AccountDatabase stores it.
 */
public class AccountInfo implements Parcelable {
    private String uid;
    private String account;
    /**
     * pwd, like loginType, has a getter but no setter, so both are fixed at construction or by
     * unparcelling.
     */
    private String pwd;
    private String token;
    private String loginType;
    private String phone;

    public AccountInfo(String uid, String account, String pwd, String token, String loginType, String phone) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to go in
     * the same place in both methods, or every later value shifts by one.
     */
    protected AccountInfo(Parcel in) {
        uid = in.readString();
        account = in.readString();
        pwd = in.readString();
        token = in.readString();
        loginType = in.readString();
        phone = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(phone);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
