/*
 * Holds the one token read from a token check response.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Token check response body.
 */
public class ResultCheckTokenBody {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
