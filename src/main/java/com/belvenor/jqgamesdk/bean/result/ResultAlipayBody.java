package com.belvenor.jqgamesdk.bean.result;

/**
 * Holds the payParam string of a payment response; toString keeps Object's default form rather
 * than showing the field.
 */
public class ResultAlipayBody {
    private String payParam;

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
