/*
 * Turns a PaymentInfo into the web-pay request JSON and posts it to the backend's api/webPay on
 * the server URL, leaving the answer to the caller's observer.
 */
package com.belvenor.jqgamesdk.pay.local;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

/**
 * Asks the backend for the pay parameters of the order.
 */
public class LocalPayRequest {

    public void requestPayParam(PaymentInfo paymentInfo, Observer<ResultContent<ResultAlipayBody>> responseObserver) {
        RetrofitUtils.getInstance().webPay(RequestFactory.getInstance().buildWebPayRequest(paymentInfo), responseObserver);
    }
}
