package com.lorrevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velrino.miniman.MainActivity;
import com.youai.sdk.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: runs the server replacement, starts MainActivity as Android does, opens the SDK's
 * screens, plays their pages, and reads what Unity was told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHost {

    /**
     * A fresh server is created for each test in startServer.
     */
    protected SdkServer server;
    protected File cdn;

    @Before
    public void startServer() throws Exception {
        // A new CDN folder for each test keeps pages offered in one test from reaching another.
        cdn = Files.createTempDirectory("cdn").toFile();
        server = new SdkServer(cdn).start();
        // isSdkInit is static and keeps the previous test's value. Resetting it makes startMain
        // wait for this start's init.
        MainActivity.isSdkInit = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity and waits until the SDK is ready: init reported, pages unpacked, open log answered. */
    protected MainActivity startMain() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready means three things: init is reported, version.txt is unpacked, and reyunAppKey is
        // saved from the open log's answer.
        waitFor(() -> MainActivity.isSdkInit && pages(main).exists()
                && !main.getSharedPreferences("saveKey", 0).getString("reyunAppKey", "").isEmpty());
        // Taking the lock blocks until updateSdk releases it, so callers never see pages in the
        // middle of an update.
        synchronized (main) {
            return main; // updateSdk holds this lock until it is done
        }
    }

    protected static File pages(Activity context) {
        // The pages count as unpacked once this file exists. SdkScreensTest calls this with a null
        // context before any activity exists.
        return new File(new FileUtils().getSdkDirPath(context) + "sdk/version.txt");
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** What Unity was told, as gameObject.method(message). */
    protected static List<String> unity() {
        List<String> told = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            told.add(item.msg);
        }
        return told;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until done holds, for 30 s at most. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling before each check runs posted main-thread work. Checking before the timeout
            // lets a condition met at the very end still pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Past the 30 s mark the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the SDK screen the activity started last, as Android would. */
    protected static LorrevioSDK nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup runs create, start and resume with the intent the activity sent.
        return Robolectric.buildActivity(LorrevioSDK.class, intent).setup().get();
    }

    protected static String loadedUrl(LorrevioSDK screen) {
        // This is null while the screen has loaded nothing.
        return shadowOf(screen.mWebView).getLastLoadedUrl();
    }

    /** The page opens the URL. */
    protected static boolean play(LorrevioSDK screen, String url) {
        WebView webView = screen.mWebView;
        // Calling the WebViewClient directly acts as if the page navigated. The return value tells
        // whether the screen handled the URL.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The parameters of the requests the server received under the path, oldest first. */
    protected List<Map<String, String>> received(String path) {
        List<Map<String, String>> params = new ArrayList<Map<String, String>>();
        for (SdkServer.Received r : server.received(path)) {
            params.add(r.params);
        }
        return params;
    }
}
