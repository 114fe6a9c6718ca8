/*
 * Stores the OAID delivered by the MSA callback in GameConfig.oaid. RequestFactory sends that
 * value as the header token, and TurboAgentHelper hands it to its OAID proxy.
 */
package com.belvenor.jqgamesdk.utils;

import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.belvenor.jqgamesdk.account.GameConfig;

/**
 * 接收 MSA SDK 回调的 OAID。
 */
final class OaidListener implements IIdentifierListener {

	OaidListener() {
	}

	@Override
	public void OnSupport(boolean b, IdSupplier idSupplier) {
		if (null == idSupplier || !idSupplier.isSupported()) {
			return;
		}
		GameConfig.oaid = idSupplier.getOAID();
		Log.i("****", "getOAID: " + GameConfig.oaid);
	}
}
