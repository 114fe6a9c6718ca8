// Stand-in for the device-id library's entry point (com.bun.miitmdid.core.MdidSdkHelper): a plain
// stand-in of the device. InitSdk answers the listener at once with a supplier that reports the
// device state a test sets (supported or not, and the OAID); a fresh device is unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static boolean supported;
    private static String oaid = "";

    /** Sets what the device reports: whether it supports the OAID, and the OAID itself. */
    public static synchronized void setDevice(boolean isSupported, String deviceOaid) {
        supported = isSupported;
        oaid = deviceOaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final boolean isSupported;
        final String deviceOaid;
        synchronized (MdidSdkHelper.class) {
            isSupported = supported;
            deviceOaid = supported ? oaid : "";
        }
        listener.OnSupport(isSupported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return isSupported;
            }

            @Override
            public String getOAID() {
                return deviceOaid;
            }
        });
        return 0;
    }
}
