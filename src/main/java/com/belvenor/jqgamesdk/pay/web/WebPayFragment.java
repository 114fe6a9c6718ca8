/*
 * Hosts the cashier page in a WebView with JavaScript on, and leaves the result check to the
 * hosting activity when the done button is pressed.
 */
package com.belvenor.jqgamesdk.pay.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * Web 支付页面: the order's pay URL in a WebView. The done button ends the pay, whose outcome comes
 * from the backend's order status.
 */
public class WebPayFragment extends BaseFragment implements View.OnClickListener {

    private String payUrl;

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL comes from the arguments, stored under the key whose text is the key_pay_url
        // string resource; whoever creates the fragment must supply these arguments, since
        // newInstance() sets none.
        payUrl = getArguments().getString(AppContext.getStringRes(AppContext.getResourceId("key_pay_url", "string")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResourceId("fragment_web_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        WebView payWebView = (WebView) view.findViewById(AppContext.getResourceId("pay_wv", "id"));
        payWebView.getSettings().setJavaScriptEnabled(true);
        // The cashier's own pages stay in this WebView.
        payWebView.setWebViewClient(new WebViewClient());
        // The client is set before loading, so the first navigation and every link the page
        // follows go through it.
        payWebView.loadUrl(payUrl);
        view.findViewById(AppContext.getResourceId("pay_done_btn", "id")).setOnClickListener(this);
        return view;
    }

    /**
     * The cast requires the host to be a PayActivity, and checkOrderStatus there decides the
     * outcome.
     */
    @Override
    public void onClick(View view) {
        ((PayActivity) getActivity()).checkOrderStatus();
    }
}
