/*
 * Builds the full URL from the params' query, posts onStart to the main thread, then runs the
 * request on a shared thread pool. The worker sends the params' form body and reads the whole
 * response as UTF-8. It then posts onSuccess or onFailure through the same main-thread handler.
 * onStart is posted before the work is queued, so it runs before the result.
 */
package com.lorrevio.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lorrevio.xutils.exception.HttpException;
import com.lorrevio.xutils.http.RequestParams;
import com.lorrevio.xutils.http.ResponseInfo;
import com.lorrevio.xutils.http.callback.RequestCallBack;
import com.lorrevio.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: send runs the request off the main thread and calls back on the main
 * thread.
 */
public class HttpUtils {

    /**
     * A cached pool: each concurrent request gets its own thread, and idle threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * In milliseconds, used for both the connect and the read timeout: 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params, final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        String query = params.getQueryString();
        // Example: url "/p" with query "a=1" gives "/p?a=1", url "/p?x=2" gives "/p?x=2&a=1", and
        // an empty query leaves the URL as it is.
        final String requestUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        // Set before any callback is posted, so every callback can read the URL that was actually
        // sent.
        callBack.setRequestUrl(requestUrl);
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, requestUrl, params.getBody());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, String form) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            // Output is on for every request, so an empty body is still written with a length of
            // 0.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = form.getBytes("UTF-8");
            // Uses the byte count, not the string length, because UTF-8 may take several bytes per
            // character; fixed-length mode sends Content-Length and streams without buffering.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            // Dividing by 100 keeps only the status class: 200 to 299 pass, while 302 or 404 throw
            // with that status as the exception code.
            if (status / 100 != 2) {
                throw new HttpException(status, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            // Runs on success and on failure alike, freeing the connection after each request.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
