/*
 * Links a MessageView to a MessageDataSource. The constructor registers itself with the view.
 * loadMessageList shows the loading state, asks the data source, and an anonymous observer turns
 * the response into view calls. A result is shown only when the response code is "00000" and the
 * message list is non-null and non-empty.
 */
package com.belvenor.jqgamesdk.ball.message;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFloatMessageBody;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MessagePresenterImpl implements MessagePresenter {
    private MessageView view;
    private MessageDataSource dataSource;

    public MessagePresenterImpl(MessageView view, MessageDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        view.setPresenter(this);
    }

    @Override
    public void loadMessageList(String userId) {
        // onNext and onError both end in hideLoading, while onComplete does nothing, so the
        // spinner stops only through one of those two.
        view.showLoading();


        dataSource.loadMessages(userId, new Observer<ResultContent<ResultFloatMessageBody>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResultContent<ResultFloatMessageBody> responseBodyResultContent) {
                handleResponse(responseBodyResultContent);
            }

            @Override
            public void onError(Throwable throwable) {
                // On error only the spinner stops, and whatever list was already shown stays on
                // screen.
                view.hideLoading();
            }

            @Override
            public void onComplete() {

            }

            // Shows the list only for a successful response that contains messages
            private void handleResponse(ResultContent<ResultFloatMessageBody> responseBodyResultContent) {
                // For example, code "00000" with an empty list skips showMessages, so the previous
                // list or the empty placeholder remains.
                if ("00000".equals(responseBodyResultContent.getHead().getResponseCode()) &&
                        responseBodyResultContent.getBody().getMessages() != null &&
                        responseBodyResultContent.getBody().getMessages().size() > 0)
                    view.showMessages(responseBodyResultContent.getBody());

                view.hideLoading();
            }
        });
    }
}
