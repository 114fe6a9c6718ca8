/*
 * Handles the reply to one delayed order-status query for a payment. A head response code of
 * "00000" reports the payment through TurboAgentHelper, and any other code, or an error, asks for
 * the next query. The same payInfo is passed back each time, so its query count carries over
 * between attempts and TurboAgentHelper's limit ends the loop.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.TurboAgentPayInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ResponseObserver implements Observer<ResultContent<JSONObject>> {

	final TurboAgentPayInfo payInfo;

	ResponseObserver(TurboAgentPayInfo payInfo) {
		this.payInfo = payInfo;
	}

	@Override
	public void onSubscribe(Disposable disposable) {

	}

	@Override
	public void onNext(ResultContent<JSONObject> result) {
		String responseCode = result.getHead().getResponseCode();
		if ("00000".equals(responseCode)) {
			TurboAgentHelper.reportPay(payInfo);
		} else {
			TurboAgentHelper.queryOrderStatus(payInfo);
		}
	}

	@Override
	public void onError(Throwable throwable) {
		TurboAgentHelper.queryOrderStatus(payInfo);
	}

	@Override
	public void onComplete() {

	}
}
