/*
 * Stand-in for WeChat's pay request (not rebuilt here): the fields the SDK fills in.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public String toString() {
        return "PayReq{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId + ", packageValue=" + packageValue
                + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp + ", sign=" + sign + "}";
    }
}
