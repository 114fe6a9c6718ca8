/*
 * Drives the local pay step: pay() asks LocalPayRequest for the order's pay parameters. Once the
 * answer arrives on the main thread, it either passes the parameter string to the fragment to open
 * the pay app or shows the pay_fail toast. The constructor wires the presenter and the fragment
 * together by registering the presenter with the view.
 */
package com.belvenor.jqgamesdk.pay.local;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 本地支付Presenter: gets the order's pay parameters from the backend and hands them to the view.
 */
public class LocalPayPresenter implements BasePresenter {

    private LocalPayRequest request;
    private LocalPayFragment view;

    public LocalPayPresenter(LocalPayRequest request, LocalPayFragment view) {
        this.request = request;
        this.view = view;
        view.setPresenter(this);
    }

    public void pay(PaymentInfo paymentInfo) {
        request.requestPayParam(paymentInfo, new Observer<ResultContent<ResultAlipayBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultAlipayBody> result) {
                // Only the head response code "00000" counts as success; any other code ends in
                // the same toast as a transport error below.
                if ("00000".equals(result.getHead().getResponseCode())) {
                    view.openPayApp(result.getBody().getPayParam());
                } else {
                    view.showToast(AppContext.getStringRes(AppContext.getResourceId("pay_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(AppContext.getStringRes(AppContext.getResourceId("pay_fail", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
