/*
 * Shared state: paymentInfo is read from the launching intent in onCreate and used by every later
 * step. ordered records that the backend accepted the web-pay order. The backend path is chained
 * through RxJava observers: the webPay answer starts checkRealName, and that answer adds one page
 * to content_fl. Any error, or any response code other than "00000", goes straight to
 * finishPay(false). finishPay reports to JqGameHandler.payCallback and then finishes the activity.
 */
package com.belvenor.jqgamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.URLUtil;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.TurboAgentPayInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.common.JqGameManager;
import com.belvenor.jqgamesdk.fusionadapter.FusionSdk;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.pay.local.LocalPayPresenter;
import com.belvenor.jqgamesdk.pay.local.LocalPayRequest;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.RequestFactory;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 支付页面. On the channel side the order goes to FusionSdk.pay, which reports to
 * JqGameSession.payCallback. On the SDK's own side the backend makes the web-pay order; a player
 * who has not passed real-name authentication gets the real-name page (show type 2) first, which
 * then opens the pay page; otherwise the web pay page when the order's pay parameter is a web
 * address, else the local pay page. A pay page ends through checkOrderStatus, whose answer goes
 * to JqGameHandler.payCallback.
 */
public class PayActivity extends BaseActivity {

    /**
     * Used as the intent extra key and as the fragments' argument key. LocalPayFragment reads the
     * literal "paymentInfo", so the two must stay equal.
     */
    private static final String KEY_PAYMENT_INFO = "paymentInfo";

    private PaymentInfo paymentInfo;
    /**
     * Becomes true once webPay returns "00000". It gates the TurboAgentHelper report in finishPay,
     * so a pay that fails before an order exists reports nothing there.
     */
    private boolean ordered;

    /**
     * Puts the PaymentInfo under KEY_PAYMENT_INFO, where onCreate reads it back.
     */
    public static Intent newIntent(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(KEY_PAYMENT_INFO, paymentInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentInfo = getIntent().getParcelableExtra(KEY_PAYMENT_INFO);
        // In fusion mode no layout is set and the activity closes at once; the outcome then never
        // passes through finishPay.
        if (JqGameManager.fusion) {
            FusionSdk.getInstance().pay(paymentInfo);
            finish();
            // Returning here keeps the backend order request below from running as well.
            return;
        }
        setContentView(AppContext.getResourceId("activity_pay", "layout"));
        RetrofitUtils.getInstance().webPay(RequestFactory.getInstance().buildWebPayRequest(paymentInfo),
                new Observer<ResultContent<ResultAlipayBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultContent<ResultAlipayBody> result) {
                        // Only "00000" counts as success; any other code fails the pay before the
                        // real-name check.
                        if ("00000".equals(result.getHead().getResponseCode())) {
                            // Set before the real-name check, so a failure later in the flow still
                            // reports the order to TurboAgentHelper.
                            ordered = true;
                            String payParam = result.getBody().getPayParam();
                            // URLUtil.isNetworkUrl accepts http and https addresses only. Any
                            // other pay parameter becomes "", which later selects the local pay
                            // page.
                            checkRealName(URLUtil.isNetworkUrl(payParam) ? payParam : "");
                        } else {
                            finishPay(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishPay(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the real-name page before the pay page when the backend holds no real-name record
     * for the player. An empty pay URL selects the local pay page.
     */
    private void checkRealName(final String payUrl) {
        // Checks GameConfig.uid, the uid held at the moment of the pay.
        RetrofitUtils.getInstance().checkRealNameAuthStatus(RequestFactory.getInstance().buildCheckRealNameAuthParams(GameConfig.uid),
                new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultContent<ResultCheckRealNameAuthBody> result) {
                        // A failed check ends the pay; it is not treated as an unverified player.
                        if (!"00000".equals(result.getHead().getResponseCode())) {
                            finishPay(false);
                        } else if (!result.getBody().isPlayerRealNameStatus()) {
                            RealNameAuthenticationFragment fragment = RealNameAuthenticationFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt(AppContext.getStringRes(AppContext.getResourceId("key_real_name_show_type", "string")), 2);
                            bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_pay_url", "string")), payUrl);
                            bundle.putParcelable(KEY_PAYMENT_INFO, paymentInfo);
                            fragment.setArguments(bundle);
                            new RealNameAuthPresenterImpl(fragment, new RealNameAuthRequestImpl());
                            showPage(fragment);
                        } else if (payUrl.isEmpty()) {
                            LocalPayFragment fragment = LocalPayFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KEY_PAYMENT_INFO, paymentInfo);
                            fragment.setArguments(bundle);
                            // The local pay presenter is paired with the page through its
                            // constructor; no reference is kept here.
                            new LocalPayPresenter(new LocalPayRequest(), fragment);
                            showPage(fragment);
                        } else {
                            // No presenter is created for the web pay page; it gets only its
                            // arguments.
                            Fragment fragment = WebPayFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppContext.getStringRes(AppContext.getResourceId("key_pay_url", "string")), payUrl);
                            bundle.putParcelable(KEY_PAYMENT_INFO, paymentInfo);
                            fragment.setArguments(bundle);
                            showPage(fragment);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishPay(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showPage(Fragment fragment) {
        // add, not replace, into content_fl. Each checkRealName answer adds at most one page.
        getSupportFragmentManager().beginTransaction()
                .add(AppContext.getResourceId("content_fl", "id"), fragment).commit();
    }

    /**
     * Ends the pay: the backend's order status decides the outcome.
     */
    public void checkOrderStatus() {
        // Queries the backend by the game's bill number taken from paymentInfo.
        RetrofitUtils.getInstance().getOrderStatus(RequestFactory.getInstance().buildPayCheckRequest(paymentInfo.getCpBillNo()),
                new Observer<ResultContent<JSONObject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultContent<JSONObject> result) {
                        // A response code of "00000" means paid; any other code, or onError,
                        // reports failure.
                        finishPay("00000".equals(result.getHead().getResponseCode()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishPay(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Hands the outcome to the game and closes the pay page; the ad tracker then reports an order
     * that the backend made once the backend shows it paid.
     */
    private void finishPay(boolean paid) {
        // JqGameHandler.payCallback is called without a null check, so it must be set before a pay
        // starts.
        if (paid) {
            JqGameHandler.payCallback.onSuccess(AppContext.getStringRes(AppContext.getResourceId("pay_success", "string")));
        } else {
            JqGameHandler.payCallback.onFail(AppContext.getStringRes(AppContext.getResourceId("pay_fail", "string")));
        }
        if (ordered) {
            // The order amount is parsed with Double.parseDouble, e.g. "6.00" becomes 6.0, so
            // orderAmount must be a decimal string for finish below to be reached.
            TurboAgentHelper.queryOrderStatus(new TurboAgentPayInfo(paymentInfo.getCpBillNo(), Double.parseDouble(paymentInfo.getOrderAmount())));
        }
        // Closes the activity after the callback, on success and failure alike.
        finish();
    }

    /**
     * Leaving the pay page ends the pay as its done button does.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; the order-status answer
        // closes it through finishPay.
        checkOrderStatus();
    }
}
