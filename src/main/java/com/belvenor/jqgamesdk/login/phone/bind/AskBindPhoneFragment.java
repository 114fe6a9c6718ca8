/*
 * Shows a prompt asking the player to bind a phone number. The player can open the binding form,
 * continue without binding, or tick a do-not-remind box. onCreate reads the AccountInfo from the
 * arguments, onCreateView inflates the layout and wires the three clickable views, and
 * onActivityCreated resets the checkbox. Choosing to bind swaps in a BindPhoneFragment wired to a
 * BindPhonePresenterImpl, while continuing finishes the host activity. The checkbox state is
 * written to PreferenceStore when the fragment is destroyed.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.PreferenceStore;

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private ImageView noRemindAgainImage;
    private Button bindPhoneButton;
    private Button continueLoginButton;
    private LinearLayout noRemindAgainLayout;

    /**
     * Starts false and is reset to false in onActivityCreated, so the box is unticked whenever the
     * screen appears; onDestroy persists whatever it holds at that point.
     */
    private boolean noRemindAgain = false;
    /**
     * Stays null when the fragment was created without arguments; showBindPhoneFragment reads its
     * account.
     */
    private AccountInfo accountInfo;

    /**
     * Runs from onCreateView, so the view fields are null until the layout is inflated; the
     * fragment is the listener for all three clickable views and onClick tells them apart by
     * resource id.
     */
    private void initViews(View view) {
        noRemindAgainImage = ( ImageView ) view.findViewById(AppContext.getResourceId
                ("no_remind_again_iv", "id"));
        bindPhoneButton = ( Button ) view.findViewById(AppContext.getResourceId
                ("bind_phone_btn", "id"));
        continueLoginButton = ( Button ) view.findViewById(AppContext.getResourceId
                ("continue_login_btn", "id"));
        noRemindAgainLayout = ( LinearLayout ) view.findViewById(AppContext.getResourceId
                ("no_remind_again_ll", "id"));

        bindPhoneButton.setOnClickListener(this);
        continueLoginButton.setOnClickListener(this);
        noRemindAgainLayout.setOnClickListener(this);
    }

    private void showBindPhoneFragment() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle data = new Bundle();
        // The account goes under the key_jq_account string, the same key
        // BindPhoneFragment.onCreate reads back.
        data.putString(AppContext.getStringRes(AppContext.getResourceId("key_jq_account",
                "string")), accountInfo.getAccount());
        bindPhoneFragment.setArguments(data);

        RetrofitBindPhoneApi api = new RetrofitBindPhoneApi();
        // The presenter is not kept here; its constructor calls setPresenter on the fragment,
        // which holds the reference from then on.
        new BindPhonePresenterImpl(bindPhoneFragment, api);

        // The form is placed into the content_fl container through FragmentUtils.
        FragmentUtils.replaceFragment(getFragmentManager(), bindPhoneFragment, AppContext
                .getResourceId("content_fl", "id"));
    }

    /**
     * The flag and the drawable change together so the image matches the stored value; two taps
     * return to unticked.
     */
    private void toggleNoRemindAgain() {
        if (noRemindAgain) {
            noRemindAgain = false;
            noRemindAgainImage.setImageResource(AppContext.getResourceId("iv_unselected",
                    "drawable"));
        } else {
            noRemindAgain = true;
            noRemindAgainImage.setImageResource(AppContext.getResourceId("iv_selected",
                    "drawable"));
        }
    }

    private void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This callback runs after onCreateView, so noRemindAgainImage is already bound; a tick
        // from before re-creation is not carried over.
        noRemindAgain = false;
        noRemindAgainImage.setImageResource(AppContext.getResourceId("iv_unselected",
                "drawable"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppContext.getResourceId("bind_phone_btn", "id")) {
            showBindPhoneFragment();
        } else if (v.getId() == AppContext.getResourceId("continue_login_btn",
                "id")) {
            closeActivity();
        } else if (v.getId() == AppContext.getResourceId("no_remind_again_ll",
                "id")) {
            toggleNoRemindAgain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(AppContext.getStringRes
                    (AppContext.getResourceId("key_account_info", "string")));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View contentView = inflater.inflate(AppContext.getResourceId
               ("fragment_ask_bind_phone", "layout"), container, false);
        contentView.setOnTouchListener(this);

        initViews(contentView);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Written on every destroy, false included, so a true saved by an earlier visit is
        // overwritten when the box is left unticked.
        PreferenceStore.getInstance().putBoolean(AppContext.getStringRes
                (AppContext.getResourceId("key_no_remind_again", "string")),
                noRemindAgain);


    }
    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and hold focus to receive key events; without these
        // two calls the listener below would not see the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consume the release of the back key
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    // Returning true for the release stops further handling of that event on this
                    // view; the press itself still returns false.
                    return true;
                }
                return false;
            }
        });
    }
}
