/*
 * Shows an agreement page in a WebView with a close button. The page is picked from the URL_TYPE
 * argument set by newInstance. Type 0 loads a user agreement, chosen by comparing the build's
 * platform string resource with three platform names; any other type loads the privacy policy.
 * Closing calls the activity's onBackPressed.
 */
package com.belvenor.jqgamesdk.login.protocol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.AppContext;

public class ProtocolFragment extends BaseFragment implements View.OnClickListener{

    private TextView closeView;
    private WebView webView;

    //参数变量
    private int urlType = 0;

    /**
     * Use this factory, because onCreate reads URL_TYPE from the arguments, and a fragment built
     * without arguments gets null from getArguments.
     */
    public static ProtocolFragment newInstance(int type) {
        ProtocolFragment fragment = new ProtocolFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("URL_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlType = getArguments().getInt("URL_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppContext.getResourceId("fragment_agree", "layout"), container, false);
        // The fragment itself is the root's touch listener; that listener type comes from
        // BaseFragment.
        view.setOnTouchListener(this);

        initViews(view);
        return view;
    }

    private void initViews(View view){

        closeView = (TextView) view.findViewById(AppContext.getResourceId("common_agree_close", "id"));
        webView = (WebView) view.findViewById(AppContext.getResourceId("common_agree_content_wv", "id"));
        setupWebView(view);

        closeView.setOnClickListener(this);
    }

    private void setupWebView(View view){

        // Platform names come from string resources, so the page picked below depends on the
        // resource values a build ships with.
        String platformYYW = AppContext.getStringRes(AppContext.getResourceId("sdk_platform_yyw", "string"));
        String platformXQT = AppContext.getStringRes(AppContext.getResourceId("sdk_platform_xqt", "string"));
        String platformTYXB = AppContext.getStringRes(AppContext.getResourceId("sdk_platform_tyxb", "string"));
        String sdkPlatForm = AppContext.getStringRes(AppContext.getResourceId("sdk_platform_type", "string"));

        String url;

        // 0 为用户协议，其余为隐私政策
        if(urlType == 0 ){
            // Uses exact string equality, so a platform value that matches none of the three gets
            // the default agreement page.
            if(sdkPlatForm.equals(platformYYW)){
                url = "http://ws.partner-games.example/float/yyw_rule.html";
            }else if(sdkPlatForm.equals(platformXQT)){
                url = "http://ws.partner-games.example/float/xqt_rule.html";
            }else if(sdkPlatForm.equals(platformTYXB)){
                url = "http://app.partner-portal.example/xy/xy_tyxb.html";
            }else{
                url = "http://ws.sdk-vendor.example/p/jq_rule.html";
            }
        }else {
            // The privacy page is the same for every platform.
            url = "https://hwweb.sdk-vendor.example/privacy/index.html";
        }

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View view) {

        // Ids come from getResourceId at runtime, so they are compared with if and not used as
        // switch cases. Closing goes through onBackPressed, so it behaves like the back key.
        if(view.getId() == AppContext.getResourceId("common_agree_close","id")){
            getActivity().onBackPressed();
        }
    }
}
