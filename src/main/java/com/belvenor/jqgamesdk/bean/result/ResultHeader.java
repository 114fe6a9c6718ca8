/*
 * Holds the outcome part of every response, where responseCode decides success and responseMsg
 * carries the matching text.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Response header; "00000" is success.
 */
public class ResultHeader {
    /**
     * Kept as a String, so the leading zeros of a code such as the success value survive.
     */
    private String responseCode;
    private String responseMsg;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }
}
