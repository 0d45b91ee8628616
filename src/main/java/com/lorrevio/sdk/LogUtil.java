/*
 * Gated wrappers over Log.i, Log.e and Toast that prefix every message line with "sdk: [lorrevio]:
 * ". The switches copy DebugUtil.debugDev and debugToast once, when this class initializes. Later
 * changes made through DebugUtil do not reach them, and only openLog changes isLog.
 */
package com.lorrevio.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {

    private static boolean isLog = DebugUtil.debugDev;
    private static boolean isToast = DebugUtil.debugToast;

    /**
     * 用于控制sdk日志输出的开关
     *
     * @param isOpen true 为开，false为关
     */
    public static void openLog(boolean isOpen) {
        isLog = isOpen;
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            msg = (msg + "").replace("\n", "\nsdk: [lorrevio]: ");
            // tag + "" turns a null tag into "null" before it is passed to Log.
            Log.i(tag + "", "sdk: [lorrevio]: " + msg);
        }

    }

    public static void e(String tag, String msg) {
        if (isLog) {
            msg = (msg + "").replace("\n", "\nsdk: [lorrevio]: ");
            Log.e(tag + "", "sdk: [lorrevio]: " + msg);
        }
    }

    public static void toast(Context context, String msg) {
        if (isToast) {
            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

}
