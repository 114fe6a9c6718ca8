/*
 * Checks at class load, through reflection, whether the MSA identifier library is present, and if
 * it is, init starts it so that OAID values land in GameConfig. init registers two listeners
 * through separate InitSdk calls: the inline one stores the result in GameConfig.oaidFromSdk, and
 * OaidListener stores it in GameConfig.oaid. Both ignore a missing or unsupported supplier and
 * leave their field unchanged.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.belvenor.jqgamesdk.account.GameConfig;

public class OaidHelper {
    private static boolean available;

    static {
        try {
            // Runs once when the class loads. If the class is absent, available stays false and
            // init does nothing.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            available = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("$sIsJLibraryAvailable", "" + available);
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void init(Context context) {
        if (available) {
            try {
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                        if (null == idSupplier || !idSupplier.isSupported()) {
                            return;
                        }
                        GameConfig.oaidFromSdk = idSupplier.getOAID();
                        Log.i("****", "getOAID: " + GameConfig.oaidFromSdk);
                    }
                });
                MdidSdkHelper.InitSdk(context, true, new OaidListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
