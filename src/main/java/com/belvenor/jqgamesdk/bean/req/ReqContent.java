/*
 * Pairs the shared ReqHeader with an endpoint-specific body of type T, so every request carries
 * the same header beside its own body.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * A request as sent: {"head":{...},"body":{...}}.
 */
public class ReqContent<T> {
    private ReqHeader head;
    private T body;

    public ReqHeader getHead() {
        return head;
    }

    public void setHead(ReqHeader head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
