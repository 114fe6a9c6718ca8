/*
 * Fetches one user's message list and delivers the result to an RxJava Observer.
 */
package com.belvenor.jqgamesdk.ball.message;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;

import io.reactivex.Observer;

public interface MessageDataSource {
    void loadMessages(String userId, Observer<ResultContent<ResultFloatMessageBody>> observer);
}
