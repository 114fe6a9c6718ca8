package com.belvenor.jqgamesdk.bean;

/**
 * A paid order to report to the ad tracker; queryTimes counts the status queries made for it.
 */
public class TurboAgentPayInfo {
    private String cpBillNo;
    private double orderAmount;
    private int queryTimes;

    public TurboAgentPayInfo(String cpBillNo, double orderAmount) {
        this.cpBillNo = cpBillNo;
        this.orderAmount = orderAmount;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }
}
