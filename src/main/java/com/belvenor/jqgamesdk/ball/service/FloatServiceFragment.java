/*
 * Shows customer-service contact details in a floating panel: service hours, a phone number, a QQ
 * number that is copied to the clipboard on tap, and a QR image loaded with Glide. The built-in
 * defaults are replaced by the matching GameConfig values when those are non-empty. Clicks on the
 * two images go to this fragment's onClick. onResume takes focus and consumes back-key releases,
 * as the message fragment does.
 */
package com.belvenor.jqgamesdk.ball.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.base.BaseFloatFragment;
import com.belvenor.jqgamesdk.utils.ToastHelper;
import com.belvenor.jqgamesdk.utils.AppContext;

public class FloatServiceFragment extends BaseFloatFragment implements View.OnClickListener {
    private TextView timeText;
    private TextView phoneText;
    private ImageView qqImage;
    private ImageView qrCodeImage;

    /**
     * Each default is used only when its GameConfig field is null or empty, because
     * TextUtils.isEmpty treats both as empty.
     */
    private String qqNumber = "123456789";
    private String serviceTime = "9:00-22:00";
    private String servicePhone = "0000-00000000";

    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(AppContext.getResourceId("service_time_tv", "id"));
        phoneText = (TextView) view.findViewById(AppContext.getResourceId("service_phone_tv", "id"));
        qqImage = (ImageView) view.findViewById(AppContext.getResourceId("service_qq_iv", "id"));
        qrCodeImage = (ImageView) view.findViewById(AppContext.getResourceId("service_qr_code_iv", "id"));

        qqImage.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);

        // GameConfig is read once per view creation, so later changes show up only when the view
        // is rebuilt.
        if(!TextUtils.isEmpty(GameConfig.serviceTime)) {
            serviceTime = GameConfig.serviceTime;
        }
        if (!TextUtils.isEmpty(GameConfig.linkQq)) {
            qqNumber = GameConfig.linkQq;
        }
        if(!TextUtils.isEmpty(GameConfig.linkTel)) {
            servicePhone = GameConfig.linkTel;
        }

        // The hours are inserted into a string resource used as a format string.
        timeText.setText(String.format(AppContext.getStringRes(AppContext.getResourceId("customer_service_time_format", "string")), serviceTime));
        phoneText.setText(servicePhone);
        // Glide ties the request to this fragment's lifecycle. The same drawable serves as
        // placeholder and error image, so a failed load still shows the built-in picture.
        Glide.with(this)
                .load(GameConfig.qrCodeUrl)
                .placeholder(AppContext.getResourceId("iv_service_qr_code", "drawable"))
                .error(AppContext.getResourceId("iv_service_qr_code", "drawable"))
                .into(qrCodeImage);
    }

    public static FloatServiceFragment newInstance() {
        return new FloatServiceFragment();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name again at click time and matched against the clicked view. A
        // view matching neither id is ignored.
        if (v.getId() == AppContext.getResourceId("service_qq_iv", "id")) {
            // Copies whichever number bindViews settled on, either the GameConfig value or the
            // default.
            AppContext.copyToClipboard(qqNumber);
        } else if (v.getId() == AppContext.getResourceId("service_qr_code_iv", "id")) {
            // Shows a short toast telling the user to save a screenshot of the code and scan it.
            ToastHelper.showShort("请截图保存，然后使用微信「扫一扫」打开");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppContext.getResourceId("fragment_float_service", "layout"),
                container, false);

        view.setOnTouchListener(this);

        bindViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root must hold focus to receive key events. Back releases are consumed, while all
        // other keys fall through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Swallow the back key release
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
}
