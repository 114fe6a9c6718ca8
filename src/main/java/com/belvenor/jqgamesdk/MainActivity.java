/*
 * Sample screen showing how a game calls the JqGame SDK. onCreate loads the layout by resource
 * name, hands the activity to JqGame, initializes the SDK and registers switch-account listeners.
 * Each public method that takes a View calls one SDK action. A successful login stores the uid in
 * currentUid, which commitRoleInfo and pay read later, so before any login they send a null uid.
 * Every lifecycle override calls super first and then the JqGame hook of the same name.
 */
package com.belvenor.jqgamesdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountForFloatBallListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;
import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * 游戏SDK示例代码
 */

public class MainActivity extends FragmentActivity {
    public static final String TAG = "MainActivity";
    private TextView loginInfoTv;
    /**
     * Static, so it is shared by every instance of this activity in the process; it stays null
     * until a login succeeds.
     */
    private static String currentUid;
    private TextView currentTokenTv;
    private TextView appInfoTv;

    /**
     * Called from onCreate and again from showSplash; both callbacks are empty, so success or
     * failure of initialization is not shown anywhere.
     */
    private void initSdk() {
        JqGame.init(this, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }


    /**
     * 实名认证
     */
    public void authRealName(View view) {
        JqGame.realNameAuthentication(new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: 实名认证成功");
            }

            @Override
            public void onFail(String msg) {
                Log.d(TAG, "onFail: 实名认证失败");
            }
        });
    }

    /**
     * 查询实名认证状态
     */
    public void checkIsAuthRealName(View view) {
        // The returned AuthInfo is ignored on success; only a failure message is logged.
        JqGame.checkRealNameAuthStatus(new IResult<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo authInfo) {
            }


            @Override
            public void onFail(String msg) {
                Log.d(TAG, "实名认证状态 onFail: =" + msg);
            }
        });
    }

    /**
     * 上传角色信息
     */
    public void commitRoleInfo(View view) {
        // Sends fixed sample server, level and name values together with the uid from the last
        // successful login, which is null if no login has happened yet.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setUid(currentUid);
        roleInfo.setGameServerId("KC-1");
        roleInfo.setRoleLev("30");
        roleInfo.setRoleName("Hello");
        JqGame.commitRoleInfo(roleInfo);
    }

    /**
     * 登录
     */
    public void login(View view) {
        // On success this fills the two TextViews assigned in onCreate and records the uid for
        // later role and payment calls; failures are ignored.
        JqGame.login(this, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                loginInfoTv.setText("LoginInfo:" + loginInfo.toString());
                currentTokenTv.setText("CurrentToken:" + loginInfo.getToken());
                currentUid = loginInfo.getUid();
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 注销
     */
    public void logout(View view) {
        JqGame.logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the SDK, so screens it starts for a result can receive their
        // answers.
        JqGame.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed is not called, so the back key does not finish the activity by itself;
     * it only starts JqGame.exit, whose onExit callback is empty.
     */
    @Override
    public void onBackPressed() {
        // 最后离开页面调用退出函数
        JqGame.exit(this, new OnExitListener() {
            @Override
            public void onExit() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through AppContext rather than through
        // generated R constants.
        setContentView(AppContext.getResourceId("activity_main", "layout"));
        // Runs after setContentView and before the SDK is initialized and the listeners are
        // registered.
        JqGame.onCreate(this);
        loginInfoTv = (TextView) findViewById(AppContext.getResourceId("login_info_tv", "id"));
        currentTokenTv = (TextView) findViewById(AppContext.getResourceId("current_token_tv", "id"));
        appInfoTv = (TextView) findViewById(AppContext.getResourceId("app_info", "id"));

        initSdk();


        // Both account-switch listeners are empty, so a logout or a switch from the float ball
        // leaves the shown login info unchanged.
        JqGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
            }
        });

        JqGame.setSwitchAccountForFloatBallListener(new SwitchAccountForFloatBallListener() {
            @Override
            public void onSwitchAccount() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JqGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JqGame.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JqGame.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JqGame.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JqGame.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JqGame.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JqGame.onStop(this);
    }


    /**
     * 支付
     */
    public void pay(View view) {
        // The amount is passed as a decimal string, and the bill number is the current millisecond
        // clock as text, so each tap normally gets a new number.
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setOrderAmount("0.01");
        paymentInfo.setSubject("60钻石");
        paymentInfo.setRoleName("Hello"); // 角色名
        paymentInfo.setCpBillNo(System.currentTimeMillis() + ""); // cp游戏订单号
        // Null if no login has succeeded since the process started.
        paymentInfo.setUid(currentUid);
        paymentInfo.setServerId("1"); // 服务器id
        paymentInfo.setExtraInfo("JqGameSdk");


        paymentInfo.setRemark("remark");
        paymentInfo.setRoleLevel("5");  // 角色等级
        paymentInfo.setRoleId("Role_001");  // 角色ID
        paymentInfo.setPartyName("帮派"); // 帮派
        paymentInfo.setServerName("区服名"); // 区服名
        JqGame.pay(this, paymentInfo, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                // Logs under its own tag instead of TAG.
                Log.i("PaySuccessCall", "receive" + s);
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * 重新初始化SDK
     */
    public void showSplash(View view) {
        // Reruns the same initialization that onCreate performs.
        initSdk();
    }

    /**
     * 切换账号
     */
    public void switchAccount(View view) {
        JqGame.switchAccount();
    }

    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }
}
