package com.belvenor.jqgamesdk.bean.result;

/**
 * Phone check response body; status tells whether the phone is registered.
 */
public class ResultCheckUserPhoneBody {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
