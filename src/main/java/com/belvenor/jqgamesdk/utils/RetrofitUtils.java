/*
 * Sends each backend call as a POST with a prebuilt JSON body through a Retrofit Api, which is
 * built once per base URL and cached. The parsed ResultContent reaches the caller's Observer on
 * the Android main thread. The two instances differ only in which GameConfig URL they read. Since
 * api() reads that URL again at every call, changing it redirects the next call without touching
 * calls already running. All Api objects share one OkHttpClient and one Gson converter.
 */
package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.account.GameConfig;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;
import com.belvenor.jqgamesdk.bean.result.ResultGameTimeBody;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts the JSON that RequestFactory builds to api/&lt;method&gt; of the backend and hands the parsed
 * answer to the observer on the main thread. getInstance() and getInstance(true) use
 * GameConfig.serverUrl, getInstance(false) GameConfig.loginUrl; the URL is read at each call.
 */
public class RetrofitUtils {

    /**
     * Retrofit builds a proxy of this interface. The paths have no leading slash, so each one is
     * appended to the path of the base URL rather than replacing it; for that the base URL must
     * end in "/", or Retrofit's builder throws.
     */
    interface Api {
        @POST("api/init")
        Observable<ResultContent<ResultInitBody>> init(@Body RequestBody body);

        @POST("api/addOrder")
        Observable<ResultContent<ResultAddOrderBody>> addOrder(@Body RequestBody body);

        @POST("api/fusionLogin")
        Observable<ResultContent<ResultFusionLoginBody>> fusionLogin(@Body RequestBody body);

        @POST("api/sendServer")
        Observable<ResultContent<JSONObject>> sendServer(@Body RequestBody body);

        @POST("api/getVerificationCode")
        Observable<ResultContent<JSONObject>> getVerificationCode(@Body RequestBody body);

        @POST("api/bindPhone")
        Observable<ResultContent<JSONObject>> bindPhone(@Body RequestBody body);

        @POST("api/sendUserBehavior")
        Observable<ResultContent<JSONObject>> sendUserBehavior(@Body RequestBody body);

        @POST("api/checkRealNameAuthStatus")
        Observable<ResultContent<ResultCheckRealNameAuthBody>> checkRealNameAuthStatus(@Body RequestBody body);

        @POST("api/sendGameTime")
        Observable<ResultContent<ResultGameTimeBody>> sendGameTime(@Body RequestBody body);

        @POST("api/getOrderStatus")
        Observable<ResultContent<JSONObject>> getOrderStatus(@Body RequestBody body);

        @POST("api/getRealNameAuthenticationStatus")
        Observable<ResultContent<JSONObject>> getRealNameAuthenticationStatus(@Body RequestBody body);

        @POST("api/getPlatformBalance")
        Observable<ResultContent<ResultGetPlatformBalanceBody>> getPlatformBalance(@Body RequestBody body);

        @POST("api/verifyPhone")
        Observable<ResultContent<JSONObject>> verifyPhone(@Body RequestBody body);

        @POST("api/changePwdStatus")
        Observable<ResultContent<JSONObject>> changePwdStatus(@Body RequestBody body);

        @POST("api/modifyBindPhone")
        Observable<ResultContent<JSONObject>> modifyBindPhone(@Body RequestBody body);

        @POST("api/getMessageList")
        Observable<ResultContent<ResultFloatMessageBody>> getMessageList(@Body RequestBody body);

        @POST("api/checkUserPhone")
        Observable<ResultContent<ResultCheckUserPhoneBody>> checkUserPhone(@Body RequestBody body);

        @POST("api/register")
        Observable<ResultContent<ResultRegisterBody>> register(@Body RequestBody body);

        @POST("api/login")
        Observable<ResultContent<ResultLoginBody>> login(@Body RequestBody body);

        @POST("api/recoverPwd")
        Observable<ResultContent<JSONObject>> recoverPwd(@Body RequestBody body);

        @POST("api/checkToken")
        Observable<ResultContent<ResultCheckTokenBody>> checkToken(@Body RequestBody body);

        /**
         * Used by the local pay step; its answer carries the pay parameter that the presenter
         * passes to the pay app.
         */
        @POST("api/webPay")
        Observable<ResultContent<ResultAlipayBody>> webPay(@Body RequestBody body);
    }

    /**
     * Naming UTF-8 in the content type makes OkHttp encode the JSON string as UTF-8 and tells the
     * server which charset to read.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every base URL, so the connection pool is shared across all cached Api
     * objects.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Only responses pass through this converter, since request bodies arrive as ready RequestBody
     * objects; with this factory, a JSON null in a String field is read as "".
     */
    private static final GsonConverterFactory converter = GsonConverterFactory.create(new GsonBuilder()
            .registerTypeAdapterFactory(new SerializationAdapterFactory<Object>()).create());
    /** One Api per base URL. */
    private static final Map<String, Api> apis = new HashMap<>();
    /**
     * Both instances exist from class load; neither builds an Api until its first call.
     */
    private static final RetrofitUtils serverInstance = new RetrofitUtils(true);
    private static final RetrofitUtils loginInstance = new RetrofitUtils(false);

    private final boolean server;

    private RetrofitUtils(boolean server) {
        this.server = server;
    }

    public static RetrofitUtils getInstance() {
        return serverInstance;
    }

    /**
     * False selects the login instance; true and getInstance() give the same object.
     */
    public static RetrofitUtils getInstance(boolean server) {
        return server ? serverInstance : loginInstance;
    }

    /**
     * Looks up the Api for the current base URL and builds it on first use. For example, if
     * loginUrl changes from A to B, the next login-side call builds and caches an Api for B, while
     * the one for A stays in the map.
     */
    private Api api() {
        String baseUrl = server ? GameConfig.serverUrl : GameConfig.loginUrl;
        // The lock makes check-and-put one step, so two threads asking at once for a new URL build
        // only one Api.
        synchronized (apis) {
            Api api = apis.get(baseUrl);
            if (api == null) {
                api = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(converter)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(Api.class);
                apis.put(baseUrl, api);
            }
            // A cached Api keeps the base URL it was built with, so later changes to GameConfig
            // never alter it.
            return api;
        }
    }

    /**
     * Wraps the caller's JSON text as it is; nothing here checks or reformats it.
     */
    private static RequestBody json(String requestJson) {
        return RequestBody.create(JSON, requestJson);
    }

    /**
     * Retrofit's Observable sends the HTTP request only on subscribe, so each public method sends
     * once per call. The request runs on RxJava's io scheduler and the Observer's callbacks run on
     * the main thread, so callers may touch views in them, as the pay presenter does. Network and
     * parse failures reach onError.
     */
    private static <T> void subscribe(Observable<ResultContent<T>> call, Observer<ResultContent<T>> observer) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Each public method below follows one pattern: take the Api for the current URL, wrap the
     * JSON, and subscribe the caller's Observer, so the request goes out at once. None of them
     * returns the Disposable, which reaches only the Observer's onSubscribe.
     */
    public void init(String requestJson, Observer<ResultContent<ResultInitBody>> observer) {
        subscribe(api().init(json(requestJson)), observer);
    }

    public void addOrder(String requestJson, Observer<ResultContent<ResultAddOrderBody>> observer) {
        subscribe(api().addOrder(json(requestJson)), observer);
    }

    public void fusionLogin(String requestJson, Observer<ResultContent<ResultFusionLoginBody>> observer) {
        subscribe(api().fusionLogin(json(requestJson)), observer);
    }

    public void sendServer(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().sendServer(json(requestJson)), observer);
    }

    public void getVerificationCode(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().getVerificationCode(json(requestJson)), observer);
    }

    public void bindPhone(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().bindPhone(json(requestJson)), observer);
    }

    public void sendUserBehavior(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().sendUserBehavior(json(requestJson)), observer);
    }

    public void checkRealNameAuthStatus(String requestJson, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        subscribe(api().checkRealNameAuthStatus(json(requestJson)), observer);
    }

    public void sendGameTime(String requestJson, Observer<ResultContent<ResultGameTimeBody>> observer) {
        subscribe(api().sendGameTime(json(requestJson)), observer);
    }

    /**
     * Its body type is a plain JSONObject rather than a typed bean.
     */
    public void getOrderStatus(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().getOrderStatus(json(requestJson)), observer);
    }

    public void getRealNameAuthenticationStatus(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().getRealNameAuthenticationStatus(json(requestJson)), observer);
    }

    public void getPlatformBalance(String requestJson, Observer<ResultContent<ResultGetPlatformBalanceBody>> observer) {
        subscribe(api().getPlatformBalance(json(requestJson)), observer);
    }

    public void verifyPhone(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().verifyPhone(json(requestJson)), observer);
    }

    public void changePwdStatus(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().changePwdStatus(json(requestJson)), observer);
    }

    public void modifyBindPhone(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().modifyBindPhone(json(requestJson)), observer);
    }

    public void getMessageList(String requestJson, Observer<ResultContent<ResultFloatMessageBody>> observer) {
        subscribe(api().getMessageList(json(requestJson)), observer);
    }

    public void checkUserPhone(String requestJson, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {
        subscribe(api().checkUserPhone(json(requestJson)), observer);
    }

    public void register(String requestJson, Observer<ResultContent<ResultRegisterBody>> observer) {
        subscribe(api().register(json(requestJson)), observer);
    }

    public void login(String requestJson, Observer<ResultContent<ResultLoginBody>> observer) {
        subscribe(api().login(json(requestJson)), observer);
    }

    public void recoverPwd(String requestJson, Observer<ResultContent<JSONObject>> observer) {
        subscribe(api().recoverPwd(json(requestJson)), observer);
    }

    public void checkToken(String requestJson, Observer<ResultContent<ResultCheckTokenBody>> observer) {
        subscribe(api().checkToken(json(requestJson)), observer);
    }

    public void webPay(String requestJson, Observer<ResultContent<ResultAlipayBody>> observer) {
        subscribe(api().webPay(json(requestJson)), observer);
    }
}
