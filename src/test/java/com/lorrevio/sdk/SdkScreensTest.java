/*
 * End-to-end checks of the SDK screens: unpacking and CDN updates of the page bundle, the signed
 * parameters each screen passes to its page, crash reporting, the pay status dialog and the Alipay
 * answer. The helpers build zip bundles and offer them in the server's cdn folder, and restart
 * MainActivity. They also split a loaded page URL into its parameters and verify its md5 signature
 * against APP_KEY from sdkconf.ini.
 */
package com.lorrevio.sdk;

import android.app.Dialog;
import android.view.View;

import com.velrino.miniman.MainActivity;
import com.youai.sdk.YouaiSDKEventsListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SdkScreensTest extends SdkHost {

    /**
     * Ignores every event, for calls whose callback is not checked.
     */
    private static final YouaiSDKEventsListener NONE = (code, data) -> { };

    // First start unpacks the asset; a newer CDN version with the right md5 is unpacked at the next init, a wrong md5 is dropped.
    @Test
    public void initUnpacksPagesAndTakesCdnUpdates() throws Exception {
        // Seeds an older version.txt before the first start, so the bundled 1.0.0 pages must
        // replace it. pages gets no activity because none exists yet.
        File stale = pages(null);
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "0.9.0".getBytes());
        MainActivity main = startMain();
        assertTrue(unity().contains("GameManager.SdkInit(true)"));
        assertEquals("1.0.0", read(pages(main)).trim());

        // v.txt advertises "version|md5|url". Two restarts pass before the 2.0.0 pages are read,
        // and the zip is downloaded exactly once.
        byte[] v2 = zip("2.0.0");
        offer("2.0.0|" + md5(v2) + "|http://cdn.gamesdk.example/static/sdk2.zip", "sdk2.zip", v2);
        restart();
        main = restart();
        assertEquals("2.0.0", read(pages(main)));
        assertEquals(1, received("/static/sdk2.zip").size());

        // The 3.0.0 offer carries v2's md5, so its zip fails the check. It is fetched once and not
        // unpacked, and the pages' grandparent folder holds only "sdk".
        offer("3.0.0|" + md5(v2) + "|http://cdn.gamesdk.example/static/sdk3.zip", "sdk3.zip", zip("3.0.0"));
        main = restart();
        assertEquals(1, received("/static/sdk3.zip").size());
        assertEquals(Arrays.asList("sdk"), Arrays.asList(pages(main).getParentFile().getParentFile().list()));
    }

    // Each screen loads its page with sorted, signed parameters; the log screen's GET reaches /service/log signed.
    @Test
    public void screensLoadSignedPagesAndLogReachesServer() throws Exception {
        MainActivity main = startMain();
        // Each call opens a screen. page parses that screen's URL and verifies its signature.
        LorrevioSDK.login(1, NONE, main);
        LorrevioSDK login = nextScreen(main);
        page(main, login, "login");
        // The login link saves open_id and login_key, which the later center and share pages
        // carry.
        play(login, "sdk://login?open_id=u42&login_key=k1");
        LorrevioSDK.pay(2, "12", "s12", "hero", 60, 6.0, "order-1", NONE, main);
        assertEquals("order-1", page(main, nextScreen(main), "pay").get("callback"));
        LorrevioSDK.center(3, NONE, main);
        assertEquals("u42", page(main, nextScreen(main), "center").get("open_id"));
        LorrevioSDK.share(4, NONE, main);
        assertEquals("k1", page(main, nextScreen(main), "share").get("login_key"));
        // forum and kefu both load the center page and differ only in the mod parameter.
        LorrevioSDK.forum(5, NONE, main);
        assertEquals("topic_list", page(main, nextScreen(main), "center").get("mod"));
        LorrevioSDK.kefu(6, NONE, main);
        assertEquals("kefu_list", page(main, nextScreen(main), "center").get("mod"));

        // The log screen finishes at once. Its key, data and remark reach /service/log, signed
        // like the pages.
        LorrevioSDK.log(7, "level", 5L, "up", main);
        assertTrue(nextScreen(main).isFinishing());
        waitFor(() -> !received("/service/log").isEmpty());
        Map<String, String> log = received("/service/log").get(0);
        assertEquals("level5up", log.get("log_key") + log.get("log_data") + log.get("log_remark"));
        assertSigned(log);
    }

    // A crash after init keeps its trace in SLog's file and posts it as the error log.
    @Test
    public void uncaughtExceptionIsSavedAndPosted() throws Exception {
        startMain();
        // Throwing on its own thread sends the exception to the uncaught handler set at init,
        // rather than failing the check.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom-42");
        });
        crash.start();
        crash.join();
        assertTrue(SLog.getSave().contains("IllegalStateException: boom-42"));
        waitFor(() -> logged("sendlog", "log finish: [app_error_log]"));
        assertTrue(received("/sdk/log/app_error_log/").stream()
                .anyMatch(p -> p.getOrDefault("info", "").contains("IllegalStateException: boom-42")));
    }

    // The pay status dialog shows both buttons and either one closes it.
    @Test
    public void payStatusDialogClosesOnEitherButton() {
        MainActivity main = startMain();
        LorrevioSDK.pay(2, "12", "s12", "hero", 60, 6.0, "order-1", NONE, main);
        LorrevioSDK screen = nextScreen(main);
        // Each pass reopens the dialog and clicks one button by its text ("payment complete" or
        // "payment cancelled"); both must close it.
        for (String button : new String[] {"支付完成", "支付取消"}) {
            screen.showPayStatus();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
            ArrayList<View> found = new ArrayList<View>();
            dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    // Alipay's unpaid answer reaches the pay page as its pay_result hash.
    @Test
    public void alipayAnswerReachesThePayPage() {
        MainActivity main = startMain();
        LorrevioSDK.pay(2, "12", "s12", "hero", 60, 6.0, "order-1", NONE, main);
        LorrevioSDK screen = nextScreen(main);
        // The order string arrives URL-encoded in the link and is logged decoded by PayTask. The
        // unpaid answer then makes the screen load JavaScript that clears success_msg and sets the
        // pay_result hash.
        assertTrue(play(screen, "sdk://alipay?partner%3D%22p1%22%26total_fee%3D6"));
        String result = "javascript:(function(){Core.Data.success_msg='';window.location.hash='#pay_result&force';})()";
        waitFor(() -> result.equals(loadedUrl(screen)));
        assertTrue(logged("PayTask", "pay partner=\"p1\"&total_fee=6"));
    }

    /**
     * isSdkInit is static and startMain waits for it, so it is cleared before every restart.
     */
    private MainActivity restart() {
        MainActivity.isSdkInit = false;
        return startMain();
    }

    /**
     * Writes the version line to sdk/v.txt and the zip under the given name in the server's cdn
     * folder.
     */
    private void offer(String version, String name, byte[] zip) throws Exception {
        new File(cdn, "sdk").mkdirs();
        Files.write(new File(cdn, "sdk/v.txt").toPath(), version.getBytes());
        Files.write(new File(cdn, name).toPath(), zip);
    }

    private static Map<String, String> page(MainActivity main, LorrevioSDK screen, String page) throws Exception {
        String url = loadedUrl(screen), prefix = "file://" + pages(main).getParent() + "/" + page + ".html#";
        assertTrue(url, url.startsWith(prefix));
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : url.substring(prefix.length()).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return assertSigned(params);
    }

    private static Map<String, String> assertSigned(Map<String, String> params) throws Exception {
        Properties conf = new Properties();
        conf.load(Files.newInputStream(new File("src/main/assets/sdkconf.ini").toPath()));
        // Every parameter but sign becomes key=value. These are sorted and joined with "&" plus a
        // trailing "&", then APP_KEY is appended and the result is hashed with md5. For example,
        // {b=2, a=1} signs "a=1&b=2&" + APP_KEY.
        String signed = params.entrySet().stream().filter(e -> !e.getKey().equals("sign"))
                .map(e -> e.getKey() + "=" + e.getValue()).sorted().collect(Collectors.joining("&", "", "&"));
        assertEquals(md5((signed + conf.getProperty("APP_KEY")).getBytes(StandardCharsets.UTF_8)), params.get("sign"));
        return params;
    }

    private static byte[] zip(String version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes());
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // %032x left-pads with zeros, so a digest with leading zero bytes still gives 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
