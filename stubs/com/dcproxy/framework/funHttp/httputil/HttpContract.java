package com.dcproxy.framework.funHttp.httputil;

/**
 * Stand-in for the framework's server addresses; the host points them at its server
 * (DcLoopbackServer here).
 */
public class HttpContract {
    public static String SDK_AUTHLOGIN;
    public static String SDK_PAYORDER;
}
