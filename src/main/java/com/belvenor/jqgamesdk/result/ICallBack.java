package com.belvenor.jqgamesdk.result;

/**
 * Result of an SDK step, handed between the SDK's own parts.
 */
public interface ICallBack<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
