package com.lorrevio.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Parameters of a request: query parameters go in the URL, body parameters in a form body; both
 * are kept URL-encoded.
 */
public class RequestParams {

    private final StringBuilder query = new StringBuilder();
    private final StringBuilder body = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        add(query, name, value);
    }

    public void addBodyParameter(String name, String value) {
        add(body, name, value);
    }

    /** The encoded query, "" when there is none. */
    public String getQueryString() {
        return query.toString();
    }

    /** The encoded form body, "" when there is none. */
    public String getBody() {
        return body.toString();
    }

    /**
     * Name and value are both UTF-8 encoded: "a b" becomes "a+b" and "&" becomes "%26". A null
     * name or value throws.
     */
    private static void add(StringBuilder into, String name, String value) {
        try {
            // '&' goes only between pairs: "a=1", then "a=1&b=2".
            if (into.length() > 0) {
                into.append('&');
            }
            into.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
