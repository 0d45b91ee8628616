/*
 * Stand-in for WeChat's open API (sign-in and pay, not rebuilt here); see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
