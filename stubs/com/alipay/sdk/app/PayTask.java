/*
 * Stand-in for Alipay's PayTask (the pay service is not rebuilt here): every payment answers as
 * the service does when the payer cancels, so nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * showLoading is ignored here, whereas Alipay's PayTask shows a loading view while paying when
     * it is true.
     */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay " + orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
