/*
 * Stand-in for Reyun's TrackingIO install and pay tracking service (not rebuilt here): each call
 * is logged under the tag "TrackingIO" and goes no further.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {

    public static final String TAG = "TrackingIO";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "setPaymentStart " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }
}
