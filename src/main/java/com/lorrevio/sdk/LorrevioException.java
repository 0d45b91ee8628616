/*
 * A checked exception that carries an optional integer status code alongside the usual message and
 * cause. Constructors without a statusCode argument leave it at -1, so -1 means none was given.
 * setStatusCode can change it after construction.
 */
package com.lorrevio.sdk;

public class LorrevioException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;

	private int statusCode = -1;

	public LorrevioException() {
		super();
	}

	public LorrevioException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public LorrevioException(Exception cause) {
		super(cause);
	}

	public LorrevioException(String msg) {
		super(msg);
	}

	public LorrevioException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public LorrevioException(String msg, Exception cause) {
		super(msg, cause);
	}

	public LorrevioException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

    /**
     * When an Exception is passed, Java picks the more specific Exception overload, so these
     * Throwable forms are reached only for other Throwables; both leave statusCode at -1.
     */
    public LorrevioException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LorrevioException(Throwable throwable) {
        super(throwable);
    }

    public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
