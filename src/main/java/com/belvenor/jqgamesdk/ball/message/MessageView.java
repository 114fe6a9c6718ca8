/*
 * Callbacks the message presenter drives: render a message body and show or hide loading, plus
 * presenter injection.
 */
package com.belvenor.jqgamesdk.ball.message;

import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;

public interface MessageView extends BaseView<MessagePresenter> {
    void showMessages(ResultFloatMessageBody body);
    void showLoading();
    void hideLoading();
}
