/*
 * Holds the settings an init response returns: a floating-ball flag, two contact links,
 * third-party parameters, and two state-and-URL pairs, one for closing and one for updating. Every
 * field, flags included, is a String, so reading a value as a flag or number is up to whoever uses
 * it.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Init response body.
 */
public class ResultInitBody {
    /**
     * A flag as text; this class checks neither its values nor whether it was set.
     */
    private String isFloatDisable;
    private String linkQq;
    private String linkTel;
    private String thirdPartyPrams;
    /**
     * Pairs with closeUrl, but the two are separate strings, so either can be null without the
     * other.
     */
    private String closeState;
    private String closeUrl;
    /**
     * Pairs with updateUrl in the same way; neither requires the other.
     */
    private String updateState;
    private String updateUrl;

    public String getIsFloatDisable() {
        return isFloatDisable;
    }

    public void setIsFloatDisable(String isFloatDisable) {
        this.isFloatDisable = isFloatDisable;
    }

    public String getLinkQq() {
        return linkQq;
    }

    public void setLinkQq(String linkQq) {
        this.linkQq = linkQq;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    public String getThirdPartyPrams() {
        return thirdPartyPrams;
    }

    public void setThirdPartyPrams(String thirdPartyPrams) {
        this.thirdPartyPrams = thirdPartyPrams;
    }

    public String getCloseState() {
        return closeState;
    }

    public void setCloseState(String closeState) {
        this.closeState = closeState;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public void setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
    }

    public String getUpdateState() {
        return updateState;
    }

    public void setUpdateState(String updateState) {
        this.updateState = updateState;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
