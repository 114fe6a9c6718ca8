/*
 * Shows one order from the "paymentInfo" argument that PayActivity sets, and splits the page's two
 * buttons between the presenter and the host activity. The pay button goes to
 * LocalPayPresenter.pay. Any other click asks PayActivity for the order status, so the page must
 * be hosted by a PayActivity. openPayApp turns a pay parameter into an ACTION_VIEW intent.
 */
package com.belvenor.jqgamesdk.pay.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * 本地支付页面: the order's subject and amount. The pay button gets the pay parameters and hands
 * them to the pay app; the done button ends the pay, whose outcome comes from the backend's order
 * status.
 */
public class LocalPayFragment extends BaseFragment implements BaseView<LocalPayPresenter>, View.OnClickListener {

    private LocalPayPresenter presenter;
    private PaymentInfo paymentInfo;

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    @Override
    public void setPresenter(LocalPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, as PayActivity makes it; the key must equal
        // PayActivity's KEY_PAYMENT_INFO.
        paymentInfo = getArguments().getParcelable("paymentInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResourceId("fragment_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        ((TextView) view.findViewById(AppContext.getResourceId("pay_subject_tv", "id"))).setText(paymentInfo.getSubject());
        ((TextView) view.findViewById(AppContext.getResourceId("pay_amount_tv", "id"))).setText(
                AppContext.getFormattedString(AppContext.getResourceId("pay_amount", "string"), new Object[]{paymentInfo.getOrderAmount()}));
        view.findViewById(AppContext.getResourceId("pay_btn", "id")).setOnClickListener(this);
        view.findViewById(AppContext.getResourceId("pay_done_btn", "id")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only pay_btn and pay_done_btn have this listener, so the else branch is the done button;
        // its cast needs a PayActivity host.
        if (view.getId() == AppContext.getResourceId("pay_btn", "id")) {
            presenter.pay(paymentInfo);
        } else {
            ((PayActivity) getActivity()).checkOrderStatus();
        }
    }

    /**
     * The pay app takes the pay parameters; without one nothing opens and the player pays
     * elsewhere.
     */
    public void openPayApp(String payParam) {
        // Uri.parse takes the pay parameter as it comes, and ACTION_VIEW goes to whichever app
        // handles its scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payParam));
        // resolveActivity returns null when no activity matches; checking it keeps startActivity
        // from throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
