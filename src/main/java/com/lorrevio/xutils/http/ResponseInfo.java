package com.lorrevio.xutils.http;

/**
 * The answer to a request: its body.
 */
public class ResponseInfo<T> {

    /**
     * From HttpUtils, the response body decoded as UTF-8.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
