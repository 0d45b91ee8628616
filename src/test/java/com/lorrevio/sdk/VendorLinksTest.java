/*
 * Checks how the SDK's web screen handles links that lead out to WeChat, Alipay and the tracker.
 * Each test opens a pay or login screen through MainActivity's static bridge calls and feeds it a
 * URL with play. It then reads the results from the lines the WeChat and TrackingIO stubs log,
 * from Robolectric's toast and started-activity shadows, and from whether the screen is finishing.
 */
package com.lorrevio.sdk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;

import com.velrino.miniman.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay and login screens' links to WeChat, Alipay and the tracker. */
public class VendorLinksTest extends SdkHost {

    /**
     * Needs a started main activity; every call passes the same arguments (money "6", server "12",
     * order "order-1") and returns the screen Pay opens.
     */
    private LorrevioSDK payScreen(MainActivity main) {
        MainActivity.Pay("6", "12", "s12", "7001", "hero", "3", "p1", "gems", "60 gems", "10", "order-1");
        return nextScreen(main);
    }

    @Test
    public void weixinPayLinkSendsThePayRequest() {
        LorrevioSDK screen = payScreen(startMain());
        assertTrue(play(screen, "sdk://weixin?appid=wxa&partnerid=p1&prepayid=pp2&package=Sign=WXPay&noncestr=n3&timestamp=17&sign=s4"));
        // The expected packageValue is "Sign", so nothing from the link's second '=' onward is
        // kept; the log prefix is the app id the WeChat API holds, not the link's appid.
        assertTrue(logged("WXAPI", "wx-miniman sendReq PayReq{appId=wxa, partnerId=p1, prepayId=pp2, packageValue=Sign, nonceStr=n3, timeStamp=17, sign=s4}"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weixinLoginOpensTheServersAuthPage() {
        MainActivity main = startMain();
        MainActivity.ShowLogin();
        LorrevioSDK screen = nextScreen(main);
        play(screen, "sdk://weixinlogin?state=s1&app=9");
        assertTrue(logged("WXAPI", "sendReq SendAuth.Req{scope=snsapi_userinfo"));
        assertTrue(screen.isFinishing());

        // The code c7 is passed back here, and the next screen's URL still carries state s1 and
        // app 9 from the earlier link, so the screen keeps them between the two calls.
        LorrevioSDK.open_url("c7");
        assertTrue(loadedUrl(nextScreen(main)).startsWith("http://sdk.gamesdk.example/user/auth2/weixin?state=s1&app=9&code=c7&timestamp="));
    }

    @Test
    public void appLinksAreTrackedAndHandedOn() {
        MainActivity main = startMain();
        // The cookie's trade_id T100 later shows up as setPaymentStart's transaction id, with
        // amount 6.0 from the "6" in payScreen.
        CookieManager.getInstance().setCookie("sdk.gamesdk.example", "trade_id=T100");
        LorrevioSDK screen = payScreen(main);
        // With no com.tencent.mm package installed, the weixin link shows the install-WeChat toast
        // and starts nothing.
        play(screen, "weixin://wxpay/bizpayurl?pr=1");
        assertEquals("请先安装微信再操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // A PackageInfo with only its package name set is enough for the screen to treat WeChat as
        // installed.
        shadowOf(main.getPackageManager()).installPackage(weixin);
        play(screen, "weixin://wxpay/bizpayurl?pr=1");
        assertTrue(logged("TrackingIO", "setPaymentStart T100 weixinpay CNY 6.0"));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://wxpay/bizpayurl?pr=1", view.getDataString());

        screen = payScreen(main);
        // The alipays link is handed on as a view intent with no installed-app check, and the
        // screen finishes.
        play(screen, "alipays://platformapi/startapp?x=1");
        assertEquals("alipays://platformapi/startapp?x=1", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registeredPlayerIsTracked() throws Exception {
        LorrevioSDK screen = payScreen(startMain());
        // The page's JavaScript interface is reached only through the WebView shadow, so
        // registerUser is found and called by reflection.
        Object page = shadowOf(screen.mWebView).getJavascriptInterface("androidRegister");
        Method registerUser = page.getClass().getMethod("registerUser", String.class);
        registerUser.setAccessible(true);
        // The tracker line must not be logged before the call, so the later assertTrue shows the
        // call produced it.
        assertFalse(logged("TrackingIO", "setRegisterWithAccountID u77"));
        registerUser.invoke(page, "u77");
        assertTrue(logged("TrackingIO", "setRegisterWithAccountID u77"));
    }
}
