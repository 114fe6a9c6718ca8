/*
 * Holds the platform balance and the gift currency amount from a balance response. Both are
 * unparsed strings, so their format is whatever the response sent.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Platform balance response body.
 */
public class ResultGetPlatformBalanceBody {
    private String balance;
    private String giftCurrency;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getGiftCurrency() {
        return giftCurrency;
    }

    public void setGiftCurrency(String giftCurrency) {
        this.giftCurrency = giftCurrency;
    }
}
