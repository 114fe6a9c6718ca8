/*
 * Registers a visitor account, then checks its real-name status, reporting both to a VisitorView.
 * register sends the request, and on 00000 handleRegisterBody removes the keyboard listener and
 * reports the registration to the tracking helpers. It then stores the token in GameConfig, shows
 * and saves the generated credentials, and hands the body to the view. The view later calls
 * checkRealNameAuth with the uid. Every outcome of that check ends in goBack except an unverified
 * player, who is sent to real-name auth instead.
 */
package com.belvenor.jqgamesdk.login.visitor;

import android.util.Log;

import com.google.gson.Gson;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.utils.KeyboardHeightWatcher;
import com.belvenor.jqgamesdk.utils.LoginLogUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceTracker;
import com.belvenor.jqgamesdk.utils.AppContext;
import com.belvenor.jqgamesdk.utils.ToastHelper;
import com.belvenor.jqgamesdk.utils.TurboAgentHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 游客账号注册
 */

public class VisitorPresenterImpl implements VisitorPresenter {

    private VisitorView view;
    private VisitorRemoteDataSource dataSource;

    /**
     * Registers itself with the view as it is constructed, as the login presenter does.
     */
    public VisitorPresenterImpl(VisitorView view, VisitorRemoteDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        view.setPresenter(this);
    }

    private void handleRegisterBody(final ResultRegisterBody body) {
        //注册完成清空软键盘监听
        KeyboardHeightWatcher.removeLayoutListener();
        ByteDanceTracker.trackRegister(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_visitor", "string")));
        //上传注册
        TurboAgentHelper.reportRegister();
        LoginLogUtils.reportLogin(AppContext.getStringRes(AppContext.getResourceId("byte_dance_type_visitor", "string")));

        // Only the token goes into GameConfig here. GameConfig.userName is left for the fragment
        // to set when its countdown ends.
        GameConfig.token = body.getToken();
        final String userName = body.getUserName();
        final String password = body.getPwd();
        view.showAccount(userName);
        view.showPassword(password);
        // Stored with the visitor login type and an empty phone.
        dataSource.recordLogin(body.getUid(), userName, password, body.getToken(), AppContext.getStringRes(AppContext.getResourceId("login_type_visitor", "string")), "");
        // Called last, after the account and password are visible and saved, because the fragment
        // screenshots that layout from this call.
        view.showRegisterResult(body);
    }

    @Override
    public void checkRealNameAuth(String uid) {
        dataSource.checkRealName(uid, new Observer<ResultContent<ResultCheckRealNameAuthBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckRealNameAuthBody> content) {
                Log.i("****", "checkAuthentication6: " + new Gson().toJson(content));
                if ("00000".equals(content.getHead().getResponseCode())) {
                    ResultCheckRealNameAuthBody body = content.getBody();
                    if (!GameConfig.realNameCheckSkipped) {
                        //判断是否实名
                        if (!body.isPlayerRealNameStatus()) {
                            GameConfig.realNameStatus = false;
                            view.showRealNameAuth(); //未实名跳转至实名认证
                        } else {
                            //开始游戏计时
                            JqGameHandler.startGameTimer();
                            GameConfig.realNameStatus = true;
                            // The game timer starts for any verified player, whatever their age.
                            // Only age status 3 sets ageAdult true, and both age branches close
                            // the screen with goBack.
                            if (body.getPlayerAgeStatus() == 3) {
                                GameConfig.ageAdult = true;
                                view.goBack();
                            } else {
                                view.goBack();
                                GameConfig.ageAdult = false;
                            }
                        }
                    } else {
                        view.goBack();
                    }
                } else {
                    // A non-00000 code closes the screen just as a passed check does, leaving
                    // realNameStatus unchanged; onError below does the same.
                    view.goBack();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                view.goBack();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void register() {
        dataSource.register(new Observer<ResultContent<ResultRegisterBody>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultRegisterBody> content) {
                String code = content.getHead().getResponseCode();
                // Codes without a case do nothing: no toast and no state change. A network failure
                // goes to onError, which shows its toast through ToastHelper rather than through
                // the view.
                switch (code) {
                    case "00000":
                        ResultRegisterBody body = content.getBody();
                        handleRegisterBody(body);
                        break;
                    case "30005":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("account_exist", "string")));
                        break;
                    case "30010":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("request_params_error", "string")));
                        break;
                    case "30022":
                        view.showToast(AppContext.getStringRes(AppContext.getResourceId("register_exception", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showShort(AppContext.getStringRes(AppContext.getResourceId("login_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
