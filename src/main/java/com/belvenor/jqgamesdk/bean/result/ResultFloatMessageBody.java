/*
 * Holds the message list from a message response, each entry a text plus its creation time, both
 * kept as strings.
 */
package com.belvenor.jqgamesdk.bean.result;

import java.util.List;

/**
 * Message list response body.
 */
public class ResultFloatMessageBody {
    /**
     * Null rather than empty until set, so code that iterates it has to check for null first.
     */
    private List<MessagesBean> messages;

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    /**
     * Static nested class, so an entry can be created without an outer instance; one entry per
     * message.
     */
    public static class MessagesBean {
        private String messageContext;
        /**
         * Kept as the raw string; no date format is parsed or enforced here.
         */
        private String createTime;

        public String getMessageContext() {
            return messageContext;
        }

        public void setMessageContext(String messageContext) {
            this.messageContext = messageContext;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
