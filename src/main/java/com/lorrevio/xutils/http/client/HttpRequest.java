/*
 * Names the HTTP methods HttpUtils can send; POST is the only one.
 */
package com.lorrevio.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
