/*
 * Builds the JSON strings sent to the server. Each public method fills a request body, pairs it
 * with a signed header in a ReqContent, and serializes the result with Gson. buildHeader gathers
 * device, network and GameConfig values, then signs the body's declared fields together with the
 * same timestamp it puts in the header. Because the signature covers only the body's own fields,
 * adding a field to a body class changes what is signed. AppContext must be initialized and
 * GameConfig filled before any build call.
 */
package com.belvenor.jqgamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.req.ReqBindPhoneBody;
import com.belvenor.jqgamesdk.bean.req.ReqChangePwdBody;
import com.belvenor.jqgamesdk.bean.req.ReqCheckTokenBody;
import com.belvenor.jqgamesdk.bean.req.ReqCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.req.ReqContent;
import com.belvenor.jqgamesdk.bean.req.ReqHeader;
import com.belvenor.jqgamesdk.bean.req.ReqInitBody;
import com.belvenor.jqgamesdk.bean.req.ReqLoginBody;
import com.belvenor.jqgamesdk.bean.req.ReqPayCheckBody;
import com.belvenor.jqgamesdk.bean.req.ReqRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.req.ReqRecoverPwdBody;
import com.belvenor.jqgamesdk.bean.req.ReqRegisterBody;
import com.belvenor.jqgamesdk.bean.req.ReqSendServerBody;
import com.belvenor.jqgamesdk.bean.req.ReqUidBody;
import com.belvenor.jqgamesdk.bean.req.ReqUserBehaviorBody;
import com.belvenor.jqgamesdk.bean.req.ReqVerificationCodeBody;
import com.belvenor.jqgamesdk.bean.req.ReqVerifyPhoneBody;
import com.belvenor.jqgamesdk.bean.req.ReqWebPayBody;
import com.belvenor.jqgamesdk.fusion.body.ReqAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ReqFusionLoginBody;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 签名，建造请求参数。
 */
public class RequestFactory {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile RequestFactory instance;

	public static RequestFactory getInstance() {
		if (instance == null) {
			synchronized (RequestFactory.class) {
				if (instance == null) {
					instance = new RequestFactory();
				}
			}
		}
		return instance;
	}

	private RequestFactory() {

	}

	private ReqAddOrderBody buildAddOrderBody(PaymentInfo info) {
		ReqAddOrderBody body = new ReqAddOrderBody();
		// Platform and order type are read from string resources by name, and isTest is fixed to
		// "0".
		int title = AppContext.getResourceId("pay_playform_guopan", "string");
		body.setOrderPlatform(AppContext.getStringRes(title));
		body.setCpBillNo(info.getCpBillNo());
		body.setExtraInfo(info.getExtraInfo());
		body.setIsTest("0");
		body.setOrderAmount(info.getOrderAmount());
		body.setOrderType(AppContext.getStringRes(AppContext.getResourceId("channel_pay", "string")));
		body.setSubject(info.getSubject());
		body.setRemark(info.getRemark());
		body.setUid(info.getUid());
		body.setServerId(info.getServerId());
		body.setRoleName(info.getRoleName());
		return body;
	}

	private ReqWebPayBody buildWebPayBody(PaymentInfo info) {
		ReqWebPayBody body = new ReqWebPayBody();
		body.setCpBillNo(info.getCpBillNo());
		body.setExtraInfo(info.getExtraInfo());
		body.setIsTest("0");
		body.setOrderAmount(info.getOrderAmount());
		// Differs from the add-order body in its platform and order-type resources, and it also
		// sends the current GameConfig.userName and isApp "0".
		body.setOrderPlatform(AppContext.getStringRes(AppContext.getResourceId("pay_playform_jq", "string")));
		body.setOrderType(AppContext.getStringRes(AppContext.getResourceId("recharge_game", "string")));
		body.setRemark(info.getRemark());
		body.setRoleName(info.getRoleName());
		body.setServerId(info.getServerId());
		body.setSubject(info.getSubject());
		body.setUid(info.getUid());
		body.setUserName(GameConfig.userName);
		body.setIsApp("0");
		return body;
	}

	public String buildInitRequest() {
		ReqContent<ReqInitBody> req = new ReqContent<>();
		ReqInitBody body = new ReqInitBody(GameConfig.adId);
		ReqHeader header = buildHeader(body);
		req.setBody(body);
		req.setHead(header);

		return toJson(req);
	}

	public String buildFusionLoginRequest(String uin, String token) {
		ReqContent<ReqFusionLoginBody> req = new ReqContent<>();
		ReqFusionLoginBody body = new ReqFusionLoginBody();
		body.setUin(uin);
		body.setToken(token);
		// buildHeader must receive the finished body, because any field set after this call would
		// be missing from the signature.
		ReqHeader head = buildHeader(body);
		req.setHead(head);
		req.setBody(body);
		return toJson(req);
	}

	public String buildWebPayRequest(PaymentInfo info) {
		ReqContent<ReqWebPayBody> content = new ReqContent<>();
		ReqWebPayBody body = buildWebPayBody(info);
		ReqHeader head = buildHeader(body);
		content.setHead(head);
		content.setBody(body);
		return toJson(content);
	}

	public String buildAddOrderRequest(PaymentInfo payInfo) {
		ReqContent<ReqAddOrderBody> req = new ReqContent<>();
		ReqAddOrderBody body = buildAddOrderBody(payInfo);
		ReqHeader header = buildHeader(body);
		req.setHead(header);
		req.setBody(body);
		return toJson(req);
	}


	public String buildPayCheckRequest(String cpBillNo) {
		ReqContent<ReqPayCheckBody> req = new ReqContent<>();
		ReqPayCheckBody body = new ReqPayCheckBody(cpBillNo);
		ReqHeader header = buildHeader(body);
		req.setHead(header);
		req.setBody(body);
		return toJson(req);
	}

	public String buildSendServerRequest(RoleInfo roleInfo) {
		ReqContent<ReqSendServerBody> req = new ReqContent<>();
		ReqSendServerBody body = new ReqSendServerBody();
		// Only these four role fields enter the body and therefore the signature.
		body.setGameServerId(roleInfo.getGameServerId());
		body.setRoleLev(roleInfo.getRoleLev());
		body.setRoleName(roleInfo.getRoleName());
		body.setUid(roleInfo.getUid());
		ReqHeader header = buildHeader(body);
		req.setHead(header);
		req.setBody(body);
		return toJson(req);
	}

	public String buildVerificationCodeRequest(String phone, String type) {
		// This and the methods below delegate to buildRequest, which performs the same header,
		// body and JSON steps that the longer methods above spell out.
		return buildRequest(new ReqVerificationCodeBody(phone, type));
	}

	/** uid may also carry the account name. */
	public String buildBindPhoneRequest(String uid, String phone, String verificationCode) {
		return buildRequest(new ReqBindPhoneBody(uid, phone, verificationCode));
	}

	/**
	 * Builds exactly the same body as buildBindPhoneRequest.
	 */
	public String modifyBindPhoneParams(String uid, String phone, String verificationCode) {
		return buildRequest(new ReqBindPhoneBody(uid, phone, verificationCode));
	}

	public String verifyPhoneParams(String phone, String verificationCode, String type) {
		return buildRequest(new ReqVerifyPhoneBody(phone, verificationCode, type));
	}

	public String changePwdParams(String uid, String oldPwd, String newPwd) {
		return buildRequest(new ReqChangePwdBody(uid, oldPwd, newPwd));
	}

	public String buildUserBehaviorRequest(String status) {
		// The uid is read from GameConfig.uid at call time instead of being passed in.
		return buildRequest(new ReqUserBehaviorBody(GameConfig.uid, status));
	}

	public String buildGameTimeRequest(String uid) {
		// The game-time, real-name check, balance and message-list methods all build the same
		// uid-only body, so they differ only in the header timestamp and signature.
		return buildRequest(new ReqUidBody(uid));
	}

	public String buildCheckRealNameAuthParams(String uid) {
		return buildRequest(new ReqUidBody(uid));
	}

	public String realNameAuthParams(String realName, String identityNumber) {
		return buildRequest(new ReqRealNameAuthBody(GameConfig.uid, realName, identityNumber));
	}

	public String platformBalanceParams(String uid) {
		return buildRequest(new ReqUidBody(uid));
	}

	/** Message list request. */
	public String buildMessageListParams(String uid) {
		return buildRequest(new ReqUidBody(uid));
	}

	public String buildCheckPhoneParams(String phone) {
		return buildRequest(new ReqCheckUserPhoneBody(phone));
	}

	public String buildRegisterParams(String userName, String pwd, String registerType, String phone) {
		return buildRequest(new ReqRegisterBody(userName, pwd, registerType, phone));
	}

	public String buildLoginParams(String userName, String pwd, String loginType) {
		return buildRequest(new ReqLoginBody(userName, pwd, loginType));
	}

	public String buildRecoverPwdParams(String phone, String verificationCode, String pwd) {
		return buildRequest(new ReqRecoverPwdBody(phone, verificationCode, pwd));
	}

	public String buildCheckTokenParams(String uid, String token) {
		return buildRequest(new ReqCheckTokenBody(uid, token));
	}

	private <T> String buildRequest(T body) {
		ReqContent<T> req = new ReqContent<>();
		// The header is built from this body before the body is attached; the signature already
		// covers its fields.
		req.setHead(buildHeader(body));
		req.setBody(body);
		return toJson(req);
	}

	private <T> ReqHeader buildHeader(T body) {
		ReqHeader header = new ReqHeader();
		// Each header reads the current device, network and GameConfig state, so values that
		// change between requests are picked up.
		header.setOsInfo(DeviceInfo.getOsName() + "_" + DeviceInfo.getOsVersion());// 操作系统信息
		header.setModel(DeviceInfo.getModel());// 设备型号
		// The network label is the string resource wifi_mode or other_mode, chosen by
		// KeyboardUtils.isWifiConnected.
		String networkType = KeyboardUtils.isWifiConnected() ? "wifi_mode" : "other_mode";
		header.setNetworkType(AppContext.getStringRes(AppContext.getResourceId(networkType, "string")));// 网络
		String imei;
		// Device id fallback order: GameConfig.imei if it is non-empty, otherwise the OAID stored
		// by OaidHelper's inline listener, otherwise GameConfig.deviceId.
		if (!TextUtils.isEmpty(GameConfig.imei)) {
			imei = GameConfig.imei;
		} else if (!TextUtils.isEmpty(GameConfig.oaidFromSdk)) {
			imei = GameConfig.oaidFromSdk;
		} else {
			imei = GameConfig.deviceId;
		}
		header.setRequestIp(KeyboardUtils.getIpAddress(true));// 本机ip
		header.setImei(imei);// 设备标识
		header.setIdfa("");
		header.setOsType(AppContext.getStringRes(AppContext.getResourceId("os_type_android", "string")));
		header.setAppId(GameConfig.appId);
		header.setChannelId(GameConfig.channelId);
		header.setAdId(GameConfig.adId);
		header.setAdFlag(GameConfig.adFlag);
		header.setSdkVersion(GameConfig.sdkVersion);
		header.setGameVersion(GameConfig.gameVersion);
		// The token slot carries GameConfig.oaid, the value written by OaidListener.
		header.setToken(GameConfig.oaid);
		// This one timestamp string goes into the header and also ends the signed text, so the two
		// always agree.
		String timestamp = System.currentTimeMillis() + "";
		header.setTimestamp(timestamp);
		String verificationCode = sign(body, timestamp);
		header.setVerificationCode(verificationCode);
		return header;
	}

	/** 创建签名 */
	private <T> String sign(T body, String timestamp) {
		String sign = null;
		try {
			TreeMap<String, String> map = new TreeMap<>();
			// Reads, through reflection, every field declared by the body's own class, including
			// private ones but not inherited ones. Each non-null value is cast to String, so a
			// field of another type throws ClassCastException, which the generic catch turns into
			// a null signature.
			for (Field field : body.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				String name = field.getName();
				String value;
				if (field.get(body) != null) {
					value = (String) field.get(body);
				} else {
					value = "";
				}
				// The TreeMap sorts by field name, so the signed text does not depend on
				// declaration order; null values sign as empty strings.
				map.put(name, value);
			}
			Iterator<String> it = map.keySet().iterator();
			StringBuilder clause = new StringBuilder();
			while (it.hasNext()) {
				String key = it.next();
				clause.append(key).append(map.get(key));
			}
			// Example: fields phone="1" and code="9" with timestamp "55" give "code9phone155"
			// before hashing.
			clause.append(timestamp);
			String temp = clause.toString();
			String verificationCode = Md5Utils.md5(temp);
			// The last eight characters of the MD5 text are passed to CipherUtils.encrypt along
			// with the full digest; a digest shorter than eight characters would make substring
			// throw.
			String postfix = verificationCode.substring(verificationCode.length() - 8, verificationCode.length());
			sign = CipherUtils.encrypt(verificationCode, postfix);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	private <T> String toJson(ReqContent<T> content) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapterFactory(new SerializationAdapterFactory<Object>());
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		return gson.toJson(content);
	}
}
