/*
 * Generic response envelope: head holds the outcome code and message, and body holds an
 * endpoint-specific payload of type T.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * A response as received: {"head":{"responseCode":...,"responseMsg":...},"body":...}.
 */
public class ResultContent<T> {
    private ResultHeader head;
    private T body;

    public ResultHeader getHead() {
        return head;
    }

    public void setHead(ResultHeader head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
