package com.lorrevio.xutils.exception;

/**
 * A request that failed: no answer, or an HTTP status outside 2xx (getExceptionCode, else 0).
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    /**
     * Wraps a failed connection or read. getExceptionCode stays 0.
     */
    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
