package com.lorrevio.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.velrino.miniman.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK screen's own sdk:// commands, links, keys and page interfaces. */
public class ScreenCommandsTest extends SdkHost {

    @Test
    public void screenCommandsAndLinks() {
        MainActivity main = startMain();
        // Registers a proxy for the system's isms service so that every SmsManager call gets an
        // answer. Its int methods return 1, its boolean methods return false, and asBinder returns
        // a new Binder.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 1
                        : method.getReturnType() == boolean.class ? (Object) false : method.getName().equals("asBinder") ? new Binder() : null));
        final List<Integer> codes = new ArrayList<Integer>();
        final List<Integer> actions = new ArrayList<Integer>();
        // The share listener records each dispatched code and the action_code extra, so the exit
        // command's callback can be checked at the end.
        LorrevioSDK.share(LorrevioSDK.SHARE_ACTION_CODE, (code, data) -> {
            codes.add(code);
            actions.add(data.getIntExtra("action_code", 0));
        }, main);
        LorrevioSDK screen = nextScreen(main);

        // changeServer is consumed (true) and stores server_url in the "youai_sdk" preferences.
        assertTrue(play(screen, "sdk://changeServer?server_url=http://other.example"));
        assertEquals("http://other.example", screen.getSharedPreferences("youai_sdk", 0).getString("server_url", ""));

        // The WebView stays invisible until the page reports finishLoad.
        assertEquals(View.INVISIBLE, screen.mWebView.getVisibility());
        play(screen, "sdk://finishLoad");
        assertEquals(View.VISIBLE, screen.mWebView.getVisibility());

        // An empty phone number is consumed with no dialog. With a number, nothing is sent until
        // the dialog's positive button is clicked. The send then happens later, so waitFor runs
        // the looper until it appears.
        assertTrue(play(screen, "sdk://sms?phone=&text=hello"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        play(screen, "sdk://sms?phone=10086&text=hello");
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());

        // An http url starts an activity for it. A package name that is not installed starts
        // nothing but is still consumed.
        play(screen, "sdk://open?url=http://news.example/a");
        assertEquals("http://news.example/a", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(play(screen, "sdk://open?url=com.example.absent"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // tel: opens the dialer, and sms: becomes an smsto: intent that carries the body as
        // sms_body.
        play(screen, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
        play(screen, "sms:10086?body=hi");
        Intent smsIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:10086", smsIntent.getDataString());
        assertEquals("hi", smsIntent.getStringExtra("sms_body"));

        // The menu key makes the page run Core.menu().
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("javascript:Core.menu()", loadedUrl(screen));

        // exit dispatches EXIT_ACTION_CODE to the listener, with the share call's code as
        // action_code, and finishes the screen.
        play(screen, "sdk://exit");
        assertEquals(LorrevioSDK.EXIT_ACTION_CODE, (int) codes.get(0));
        assertEquals(LorrevioSDK.SHARE_ACTION_CODE, (int) actions.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screensSendTheSavedOpenIdOnly() {
        // With no saved account the login page URL has no open_id. After one is saved, the URL
        // carries it, the login_key never appears in any log, and the WebView denies universal
        // access from file URLs.
        MainActivity main = startMain();
        MainActivity.ShowLogin();
        assertFalse(loadedUrl(nextScreen(main)).contains("open_id"));
        main.getSharedPreferences("youai_sdk", 0).edit().putString("open_id", "u5").putString("login_key", "k5").commit();
        MainActivity.ShowLogin();
        LorrevioSDK screen = nextScreen(main);
        String url = loadedUrl(screen);
        assertTrue(url, url.contains("&open_id=u5&"));
        assertFalse(screen.mWebView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("login_key=k5")));
    }

    /**
     * NATIVE graphics mode makes Robolectric render real pixels, so the saved PNG has content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageScreenShotSavesAPng() throws Exception {
        MainActivity main = startMain();
        MainActivity.OpenChannelCenter();
        LorrevioSDK screen = nextScreen(main);
        // The channel center's "android" JavaScript interface is called by reflection, as the
        // page's script would call it. screenShot must write exactly one non-empty PNG under the
        // 9133 folder on external storage.
        Object page = shadowOf(screen.mWebView).getJavascriptInterface("android");
        page.getClass().getMethod("screenShot").invoke(page);
        File[] shots = new File(Environment.getExternalStorageDirectory(), "9133").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }
}
