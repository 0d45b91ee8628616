/*
 * Drives MainActivity's static bridge calls and checks what the game is told, read from the
 * "GameManager.Method(message)" lines the UnityPlayer stub logs. It also checks the URLs the SDK
 * screens load and the requests the SdkServer stub records. Log requests go out over HTTP to the
 * server stub, so the role-data test polls for them with waitFor instead of asserting at once.
 */
package com.velrino.miniman;

import android.view.KeyEvent;

import com.lorrevio.sdk.LorrevioSDK;
import com.lorrevio.sdk.SdkHost;
import com.lorrevio.sdk.ServerLogManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's bridge calls, through the channel layer to the SDK's screens. */
public class MainActivityTest extends SdkHost {

    @Test
    public void initReportsToUnityAndLoginWaitsForIt() {
        // Before startMain has run, login is refused with the not-init message rather than opening
        // a screen.
        MainActivity.ShowLogin();
        assertTrue(unity().contains("GameManager.UnityLogMsg(SDK is not init!!!!)"));
        // a manifest without the channel id key keeps the default channel
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.velrino.miniman")
                .applicationInfo.metaData.remove("com.lorrevio.channelId");
        startMain();
        assertTrue(unity().contains("GameManager.SdkInit(true)"));
        assertEquals("1000", LorrevioSDK.channelId);
    }

    @Test
    public void loginPageLogsThePlayerIn() {
        MainActivity main = startMain();
        MainActivity.ShowLogin();
        LorrevioSDK screen = nextScreen(main);
        // The login page is a local file whose URL fragment carries app_id 10086 and a sign of 32
        // lowercase hex digits.
        assertTrue(loadedUrl(screen), loadedUrl(screen).matches("file://.*/9133/sdk/sdk/login.html#.*app_id=10086.*&sign=[0-9a-f]{32}"));

        // open_id u42 reaches the game prefixed with channel id 1000 as 1000u42, and the link's
        // token t9 is passed on as serverSign.
        play(screen, "sdk://login?open_id=u42&login_key=k1&token=t9&timestamp=1700000000");
        assertTrue(unity().contains("GameManager.SDKLogin(1000u42)"));
        assertTrue(unity().contains("GameManager.SetSDKPlatform(yqexploiter)"));
        assertTrue(unity().contains("GameManager.SetSDKArgument(userType=1000&openId=u42&timestamp=1700000000&serverSign=t9)"));

        MainActivity.ShowLogin();
        // An error link's err_msg goes to the game's log message unchanged.
        play(nextScreen(main), "sdk://error?err_msg=bad_password");
        assertTrue(unity().contains("GameManager.UnityLogMsg(bad_password)"));
    }

    @Test
    public void roleDataReachesTheLogServer() throws Exception {
        startMain();
        // The last argument picks the log: 1 sends role_login_log and starts the online log, 2
        // sends role_upgrade_log, and 3 sends role_create_log.
        MainActivity.SubmitRoleData("7001", "3", "1", "hero", "12", "s12", "c1", "1700000000", "", "", "0", "0", "CNY", "1");
        MainActivity.SubmitRoleData("7001", "4", "1", "hero", "12", "s12", "c2", "1700000000", "", "", "0", "0", "CNY", "2");
        MainActivity.SubmitRoleData("7001", "1", "1", "hero", "12", "s12", "c3", "1700000000", "", "", "0", "0", "CNY", "3");
        // The stub's settings have isNeedOnlineLog "1", and an online_log request is expected
        // along with the three role logs.
        waitFor(() -> received("/sdk/log/role_").size() == 3 && !received("/sdk/log/online_log/").isEmpty());
        assertEquals("12", received("/sdk/log/role_login_log/").get(0).get("server_id"));
        // Level "4" is the second argument of the type-2 call.
        assertEquals("4", received("/sdk/log/role_upgrade_log/").get(0).get("role_level"));
        assertEquals("hero", received("/sdk/log/role_create_log/").get(0).get("role_name"));
        assertTrue(unity().contains("GameManager.UnityLogMsg(提交角色数据成功  = c3)"));

        // entering again replaces the online log's 5-minute timer instead of adding another
        Field online = ServerLogManager.class.getDeclaredField("onlineTimer");
        online.setAccessible(true);
        // Keeps the Timer held in the static field before the second enter replaces it.
        Timer first = (Timer) online.get(null);
        MainActivity.SubmitRoleData("7001", "4", "1", "hero", "12", "s12", "c4", "1700000000", "", "", "0", "0", "CNY", "1");
        waitFor(() -> received("/sdk/log/online_log/").size() == 2);
        // Timer.schedule throws IllegalStateException only once a timer is cancelled, so this
        // proves the first timer was cancelled and not left running.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void payPageReportsPaidAndBackKeyFailed() {
        MainActivity main = startMain();
        MainActivity.Pay("6", "12", "s12", "7001", "hero", "3", "p1", "gems", "60 gems", "10", "order-1");
        LorrevioSDK screen = nextScreen(main);
        // The URL carries money "6" as 6.0 and the order id as callback.
        assertTrue(loadedUrl(screen), loadedUrl(screen).matches(".*/pay.html#.*amount=60&.*callback=order-1.*money=6.0.*server_id=12.*"));
        play(screen, "sdk://pay?callback=order-1");
        // A pay link for the open order makes the game hear 支付成功.
        assertTrue(unity().contains("GameManager.IosBuySuccess(支付成功)"));

        MainActivity.Pay("6", "12", "s12", "7001", "hero", "3", "p1", "gems", "60 gems", "10", "order-2");
        // Pressing back on an unpaid pay screen makes the game hear 支付失败.
        nextScreen(main).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(unity().contains("GameManager.IosBuySuccess(支付失败)"));
    }

    @Test
    public void switchingAccountInTheCenterLogsOut() {
        MainActivity main = startMain();
        MainActivity.Logout();
        MainActivity.OpenChannelCenter();
        LorrevioSDK center = nextScreen(main);
        assertTrue(loadedUrl(center).contains("/center.html#"));
        // A login link inside the center is taken as a switch of account: the game is told
        // logoutSuccess and a new login screen opens.
        play(center, "sdk://login?open_id=u43&login_key=k2");
        assertTrue(unity().contains("GameManager.UnityLogMsg(游戏中logoutSuccess)"));
        assertTrue(loadedUrl(nextScreen(main)).contains("/login.html#"));
    }
}
