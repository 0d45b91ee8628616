/*
 * Keeps process-wide static switches for debug, developer, toast and log output, all seeded from
 * DEBUG_TOGGLE in the static initializer, and wraps Log, Toast and AlertDialog behind them. The
 * open and close methods flip the switches at runtime. debug() logs when either debug or debugDev
 * is on, dev() only when debugDev is on.
 */
package com.lorrevio.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {

    private static final boolean DEBUG_TOGGLE = true;

    private static boolean debug;
    public static boolean debugToast;
    public static boolean debugDev;
    private static boolean debugLog;

    static {
        dev("base", "log " + (DEBUG_TOGGLE ? "on" : "off"));
        debug = DEBUG_TOGGLE;
        debugToast = DEBUG_TOGGLE;
        debugDev = DEBUG_TOGGLE;
        debugLog = DEBUG_TOGGLE;
    }

    public static void debug(String tag, String msg) {
        if (debug || debugDev) {
            // Every line gets the prefix, not just the first, because each newline is replaced by
            // a newline plus the prefix; msg + "" turns null into "null".
            Log.d(tag, "sdk: [lorrevio]: " + (msg + "").replace("\n", "\nsdk: [lorrevio]: "));
        }
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void openDebugLog(boolean isOpen) {
        debugLog = isOpen;
    }

    public static boolean dev(String tag, String msg) {
        if (debugDev) {
            Log.i(tag, "sdk: [lorrevio]: " + (msg + "").replace("\n", "\nsdk: [lorrevio]: "));
        }
        return debugDev;
    }

    /**
     * Sets debugDev and debug together; closeDebug alone does not silence debug() while debugDev
     * stays on.
     */
    public static void openDevLog(boolean isOpen) {
        debugDev = isOpen;
        debug = isOpen;
    }

    public static void openDebug() {
        debug = true;
    }

    public static void closeDebug() {
        debug = false;
    }

    public static void toast(Context context, String msg) {
        if (debugToast) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showDialog(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        // The single positive button only dismisses the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
