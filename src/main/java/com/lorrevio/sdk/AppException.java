package com.lorrevio.sdk;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's uncaught exception handler: it saves the trace with SLog, reports it to the log
 * server, and hands on to the handler that was there before.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * Made only through getAppExceptionHandler, which does not install it. The caller sets it as
     * the default handler.
     */
    private AppException(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    public static AppException getAppExceptionHandler(Context context) {
        // Read before the new handler is installed. Chaining to it keeps the default behavior
        // after the report.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof AppException) {
            // init again: replace the SDK's handler rather than chain it twice
            previous = ((AppException) previous).previous;
        }
        return new AppException(context, previous);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Throwables that aren't Exceptions are wrapped so SLog gets an Exception.
        SLog.e(ex instanceof Exception ? (Exception) ex : new Exception(ex));
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // Reported before handing on, since the previous handler may end the process.
        LorrevioSDK.appErrorLog(context, trace.toString());
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
