/*
 * Sends each game call to one of two sides chosen by the static fusion flag. The flag is read from
 * a resource when the class loads, so AppContext must be able to read resources before that.
 * fusion is public and not final, so assigning it changes where every later call goes. Several
 * calls map to differently named methods on each side, so the pairs below are not always name for
 * name.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * Routes each JqGame call to one side: the SDK's own JqGameHandler, or the channel side
 * JqGameSession when the bool resource fusion is true.
 */
public final class JqGameManager {

    /**
     * Read once from the bool resource fusion.
     */
    public static boolean fusion = AppContext.getBooleanRes(AppContext.getResourceId("fusion", "bool"));

    /**
     * Where InitActivity reports the init result.
     */
    public static ICallBack<String> initCallback() {
        // Chosen again at each call, so the init result goes to the same side that the current
        // flag routes init to.
        return fusion ? JqGameSession.initCallback : JqGameHandler.initCallback;
    }

    /**
     * Package-private, like every router here; the fusion side opens its init page and the other
     * side starts init directly.
     */
    static void init(Activity activity) {
        if (fusion) {
            JqGameSession.openInitPage(activity);
        } else {
            JqGameHandler.startInit(activity);
        }
    }

    static void login(Activity activity) {
        if (fusion) {
            JqGameSession.login(activity);
        } else {
            JqGameHandler.startLogin(activity);
        }
    }

    static void pay(Activity activity, PaymentInfo info) {
        if (fusion) {
            JqGameSession.startPay(activity, info);
        } else {
            JqGameHandler.startPay(activity, info);
        }
    }

    static void commitRoleInfo(RoleInfo info) {
        if (fusion) {
            JqGameSession.uploadRoleInfo(info);
        } else {
            JqGameHandler.uploadRoleInfo(info);
        }
    }

    /**
     * The fusion side runs its own exit, while the other side only shows an exit dialog.
     */
    static void exit(Activity activity) {
        if (fusion) {
            JqGameSession.exit(activity);
        } else {
            JqGameHandler.showExitDialog(activity);
        }
    }

    static void logout() {
        if (fusion) {
            JqGameSession.logout();
        } else {
            JqGameHandler.logout();
        }
    }

    /**
     * On the fusion side, switching accounts is done by removing the current account.
     */
    static void switchAccount() {
        if (fusion) {
            JqGameSession.removeAccount();
        } else {
            JqGameHandler.switchAccount();
        }
    }

    /**
     * The float-ball switch opens an account panel on the fusion side instead of a plain account
     * switch.
     */
    static void switchAccountForFloatBall() {
        if (fusion) {
            JqGameSession.showAccountPanel();
        } else {
            JqGameHandler.switchAccountForFloatBall();
        }
    }

    /**
     * This only queries the status; each side uses its own query method.
     */
    static void checkRealNameAuthStatus() {
        if (fusion) {
            JqGameSession.queryRealNameCert();
        } else {
            JqGameHandler.checkRealNameAuth();
        }
    }

    /**
     * Without fusion this opens the user center rather than a dedicated real-name call.
     */
    static void realNameAuthentication() {
        if (fusion) {
            JqGameSession.checkRealName();
        } else {
            JqGameHandler.openUserCenter();
        }
    }
}
