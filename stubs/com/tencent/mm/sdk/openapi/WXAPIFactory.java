/*
 * Stand-in for WeChat's open API (sign-in and pay, not rebuilt here): the API keeps the app id it
 * is registered with, logs each request under the tag "WXAPI" and answers false, as it does when
 * the WeChat app is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", registeredAppId + " sendReq " + req);
                return false;
            }
        };
    }
}
