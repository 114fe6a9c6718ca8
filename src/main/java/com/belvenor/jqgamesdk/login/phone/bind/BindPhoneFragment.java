/*
 * Form where the player enters a phone number and SMS code to bind to the account passed in the
 * arguments. It acts as the BindPhoneView for BindPhonePresenterImpl. Clicks go to the presenter,
 * which reads the fields back through getPhoneNumber and getVerificationCode and drives
 * startCountDown, showToast and finishPage. setPresenter, called by the presenter's constructor,
 * must have run before the first click. A do-not-remind box, when ticked, records the account and
 * today's date in PreferenceStore on destroy.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.PreferenceStore;
import com.belvenor.jqgamesdk.utils.ToastHelper;

public class BindPhoneFragment extends BaseFragment implements BindPhoneView,
        View.OnClickListener {
    private TextView verificationCodeText;
    private Button skipButton;
    private Button confirmButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private LinearLayout noRemindLayout;
    private ImageView noRemindImage;

    /**
     * Set by BindPhonePresenterImpl's constructor through setPresenter; onClick relies on it being
     * set.
     */
    private BindPhonePresenter presenter;
    private boolean noRemindChecked = false;
    /**
     * Stays empty unless the arguments carry key_jq_account; it is passed to confirmBinding and
     * saved on destroy.
     */
    private String account = "";

    /**
     * Called from onCreateView; every view here, backImage included, is looked up by resource name
     * in the inflated layout, and the fragment listens to the four clickable views itself.
     */
    private void initViews(View view) {
        verificationCodeText = ( TextView ) view.findViewById(AppContext.getResourceId("get_verification_code_tv",
                "id"));
        skipButton = ( Button ) view.findViewById(AppContext.getResourceId
                ("say_next_time_btn", "id"));
        confirmButton = ( Button ) view.findViewById(AppContext.getResourceId
                ("confirm_binding_btn", "id"));
        phoneEdit = ( EditText ) view.findViewById(AppContext.getResourceId
                ("phone_num_et", "id"));
        codeEdit = ( EditText ) view.findViewById(AppContext.getResourceId
                ("verification_code_et", "id"));
        noRemindLayout = ( LinearLayout ) view.findViewById(AppContext.getResourceId
                ("five_day_no_remind_again_ll", "id"));
        noRemindImage = ( ImageView ) view.findViewById(AppContext.getResourceId
                ("no_remind_again_iv", "id"));

        skipButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        verificationCodeText.setOnClickListener(this);
        noRemindLayout.setOnClickListener(this);
        backImage=(ImageView)view.findViewById(AppContext.getResourceId("back_iv","id"));


    }

    private void toggleNoRemindAgain() {
        if (noRemindChecked) {
            noRemindChecked = false;
            noRemindImage.setImageResource(AppContext.getResourceId("iv_unselected",
                    "drawable"));
        } else {
            noRemindChecked = true;
            noRemindImage.setImageResource(AppContext.getResourceId("iv_selected",
                    "drawable"));
        }
    }

    public BindPhoneFragment() {
    }

    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        return fragment;
    }


    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String info) {
        ToastHelper.showShort(info);
    }

    @Override
    public String getPhoneNumber() {
        // Trimmed, so surrounding spaces do not fail the presenter's phone check.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        // Trimmed as well, so a code of only spaces reaches the presenter as empty and is rejected
        // there.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        // The label is disabled so another code cannot be requested until onFinish enables it
        // again.
        verificationCodeText.setEnabled(false);
        // The first text is the bare second count from the sms_count_down integer resource, while
        // later ticks append an s.
        String text = "" + AppContext.getIntegerRes(AppContext.getResourceId("sms_count_down",
                "integer"));
        verificationCodeText.setText(text);

        // The same resource is turned into milliseconds with a one-second interval; for a value of
        // 60 the timer runs 60,000 ms.
        countDownTimer = new CountDownTimer(AppContext
                .getIntegerRes(AppContext
                                .getResourceId("sms_count_down", "integer")) * 1000,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59s.
                String text = ( millisUntilFinished / 1000 ) + "s";
                verificationCodeText.setText(text);
            }

            @Override
            public void onFinish() {
                // Restores the request label and enables it again, so a new code can be asked for.
                verificationCodeText.setEnabled(true);
                verificationCodeText.setText(AppContext.getStringRes(AppContext
                        .getResourceId("get_verification_code", "string")));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void finishPage() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so a tick from before re-creation is not carried over into the
        // flag.
        noRemindChecked = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppContext.getResourceId("confirm_binding_btn", "id")) {
            // The account from the arguments goes to the presenter, which checks both fields
            // before any request.
            presenter.confirmBinding(account);
        } else if (v.getId() == AppContext.getResourceId("say_next_time_btn", "id")) {
            // Skipping finishes the host activity directly, without involving the presenter.
            getActivity().finish();
        } else if (v.getId() == AppContext.getResourceId("get_verification_code_tv", "id")) {
            presenter.requestVerificationCode();
        } else if (v.getId() == AppContext.getResourceId("five_day_no_remind_again_ll", "id")) {
            toggleNoRemindAgain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            account = getArguments().getString(AppContext.getStringRes(AppContext
                    .getResourceId("key_jq_account", "string")));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(AppContext.getResourceId("fragment_bind_phone",
                "layout"), container, false);
        contentView.setOnTouchListener(this);


        initViews(contentView);

        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nothing is written while unticked, so values saved by an earlier visit remain.
        if (noRemindChecked) {
            PreferenceStore.getInstance().putString(AppContext.getStringRes(AppContext
                            .getResourceId("key_no_remind_account", "string")),
                    account);
            // AppContext.getToday supplies the day stored next to the account.
            PreferenceStore.getInstance().putString(AppContext.getStringRes(AppContext
                    .getResourceId("key_no_remind_day", "string")), AppContext.getToday());

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // As in the prompt fragment, the root view needs focus for the back-key listener below to
        // fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consume the release of the back key
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }
}
