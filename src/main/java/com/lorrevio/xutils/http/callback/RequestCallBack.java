package com.lorrevio.xutils.http.callback;

import com.lorrevio.xutils.exception.HttpException;
import com.lorrevio.xutils.http.ResponseInfo;

/**
 * Hears how a request goes, on the main thread: onStart, then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

    private String requestUrl;

    public void onStart() {
    }

    /**
     * HttpUtils.send calls neither onCancelled nor onLoading.
     */
    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** The URL sent, query string included. */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * send sets it before posting onStart, so every callback can read it.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
