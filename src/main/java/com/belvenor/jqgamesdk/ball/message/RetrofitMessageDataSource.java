package com.belvenor.jqgamesdk.ball.message;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

public class RetrofitMessageDataSource implements MessageDataSource {
    @Override
    public void loadMessages(String userId, Observer<ResultContent<ResultFloatMessageBody>> observer) {
        // Request parameters are built from the user id by RequestFactory.buildMessageListParams. RetrofitUtils
        // delivers the response to the observer.
        RetrofitUtils.getInstance().getMessageList(RequestFactory.getInstance().buildMessageListParams(userId), observer);
    }
}
