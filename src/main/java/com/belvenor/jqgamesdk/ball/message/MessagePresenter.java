/*
 * Contract for loading the message list of a given user id.
 */
package com.belvenor.jqgamesdk.ball.message;

import com.belvenor.jqgamesdk.base.BasePresenter;

public interface MessagePresenter extends BasePresenter {
    void loadMessageList(String userId);
}
