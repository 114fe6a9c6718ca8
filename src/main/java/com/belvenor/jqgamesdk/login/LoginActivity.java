/*
 * Chooses the first page from the launch intent and from the saved accounts, wires it to a
 * presenter, and places it in content_fl, where Back is later handed to it. Each presenter is
 * constructed with its fragment and a request or repository object, and nothing here stores it.
 * The choice is made in onCreate alone.
 */
package com.belvenor.jqgamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.fusionadapter.AccountDatabase;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthPresenterImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthRequestImpl;
import com.belvenor.jqgamesdk.login.authentication.RealNameAuthenticationFragment;
import com.belvenor.jqgamesdk.login.first.CheckUserPhoneRequestImpl;
import com.belvenor.jqgamesdk.login.first.FirstLoginFragment;
import com.belvenor.jqgamesdk.login.first.FirstLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.second.select.LoginRepositoryImpl;
import com.belvenor.jqgamesdk.login.second.select.SelectLoginFragment;
import com.belvenor.jqgamesdk.login.second.select.SelectLoginPresenterImpl;
import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * Hosts the login pages in content_fl. EXTRA_TYPE 3 opens the real-name page for the game's
 * JqGame.realNameAuthentication (show type 3); no type, 2 (after switchAccount) and 4 (offline,
 * from the game-time heartbeat) open the login entry: the saved-account page when accounts are
 * saved, else the first-login page.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Key for the page type; the only value that changes the page is 3.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Sets no EXTRA_TYPE, so getIntExtra falls back to 0 and the login entry opens.
     */
    public static Intent newIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppContext.getResourceId("activity_login", "layout"));

        BaseFragment fragment;
        // Any value other than 3, including the default 0 when the extra is absent, leads to the
        // login entry.
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) == 3) {
            fragment = createRealNameAuthPage();
        } else {
            fragment = createLoginEntry();
        }
        // The page goes into content_fl, the same container onBackPressed looks up, so both must
        // use the same id.
        getSupportFragmentManager().beginTransaction()
                .add(AppContext.getResourceId("content_fl", "id"), fragment).commit();
    }

    private BaseFragment createLoginEntry() {
        // One saved row of any kind is enough to open the saved-account page. With none, the
        // first-login page opens with its phone-check request.
        if (AccountDatabase.loadAll().isEmpty()) {
            FirstLoginFragment fragment = FirstLoginFragment.newInstance();
            // Built with the fragment and its request object; the presenter is not kept in a field
            // here.
            new FirstLoginPresenterImpl(fragment, new CheckUserPhoneRequestImpl());
            return fragment;
        }
        SelectLoginFragment fragment = SelectLoginFragment.newInstance();
        // Same wiring for the saved-account page, using the login repository.
        new SelectLoginPresenterImpl(fragment, new LoginRepositoryImpl());
        return fragment;
    }

    private BaseFragment createRealNameAuthPage() {
        RealNameAuthenticationFragment fragment = RealNameAuthenticationFragment.newInstance();
        Bundle bundle = new Bundle();
        // The argument key comes from a string resource, so the fragment must read it with that
        // same resource. The value 3 matches the EXTRA_TYPE value that chose this page.
        bundle.putInt(AppContext.getStringRes(AppContext.getResourceId("key_real_name_show_type", "string")), 3);
        fragment.setArguments(bundle);
        // Wired like the login pages, with the real-name request object.
        new RealNameAuthPresenterImpl(fragment, new RealNameAuthRequestImpl());
        return fragment;
    }

    /**
     * The page on top decides what Back does.
     */
    @Override
    public void onBackPressed() {
        ((BaseFragment) getSupportFragmentManager()
                .findFragmentById(AppContext.getResourceId("content_fl", "id"))).onBackPressed();
    }
}
