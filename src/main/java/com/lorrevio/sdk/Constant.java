/*
 * Holds dialog size codes, screen-ratio factors and accessors that read keys from sdkconf.ini
 * through YouaiSdkUtil.getConfigValueByName. Each accessor takes a Context and returns the
 * looked-up string. SDK_TYPE, SYDANIA and REYUN get a default when the lookup yields null, while
 * the two URL getters pass null through to the caller.
 */
package com.lorrevio.sdk;

import android.content.Context;

import com.youai.util.YouaiSdkUtil;

public class Constant {

    /**
     * dialog 的尺寸
     */
    static final int FULL_SCREEN = 0;
    static final int LARGE_SCREEN = 1;
    static final int SHOW_BAR = 2;

    /**
     * 屏幕比例混乱适配
     */
    static final double LANDSCAPE_WIDTH = 1.48;  // 横屏截图全屏度的宽度比
    static final double LANDSCAPE_HEIGHT = 0.73; //横屏截图全屏度的高度比


    static final double PORTRAIT_WIDTH = 0.82;  // 竖屏屏截图全屏度的宽度比
    static final double PORTRAIT_HEIGHT = 0.9; //竖屏截图全屏度的高度比
    /**
     * dialog显示的尺寸：高度比
     */
    static final double HEIGHT_SCACLE = 0.86;

    /**
     * No default is substituted here, so a missing SERVER_URL key reaches the caller as null.
     */
    public static String getServerUrl(Context context){

        String serverUrl = YouaiSdkUtil.getConfigValueByName(context,"SERVER_URL","sdkconf.ini");
        return serverUrl;
    }

    public static String getCdnServerUrl(Context context) {
        String cdnServerUrl = YouaiSdkUtil.getConfigValueByName(context,"CDN_SERVER_URL","sdkconf.ini");
        return cdnServerUrl;
    }

    /**
     * SDK_TYPE
     * @return 默认9133
     */
    public static String getSDKType(Context context){

        String sdkType = YouaiSdkUtil.getConfigValueByName(context,"SDK_TYPE","sdkconf.ini");
        // The fallback applies only to null; an empty string from the config is returned as is.
        if (sdkType == null) {
            sdkType = "9133";
        }
        return sdkType;
    }

    public static String getSydaNia(Context context){

        String sydania = YouaiSdkUtil.getConfigValueByName(context,"SYDANIA","sdkconf.ini");
        // A missing SYDANIA key reads as "0", the same fallback getReYun uses.
        if (sydania == null) {
            sydania = "0";
        }
        return sydania;
    }

    public static String getReYun(Context context){

        String reyun = YouaiSdkUtil.getConfigValueByName(context,"REYUN","sdkconf.ini");
        if (reyun == null) {
            reyun = "0";
        }
        return reyun;
    }

}
