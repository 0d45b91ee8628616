/*
 * Checks ServerLogManager's logs against the server replacement. It covers the open log's fields
 * and answer, retries and carry-over of unanswered logs, debug record files, the pay status
 * search, device id files and auto-login. The checks steer behaviour through server.settings,
 * server.markPaid and the http.proxyPort property. They then read the server's received requests,
 * the SDK's preferences and files, and the events table.
 */
package com.lorrevio.sdk;

import android.database.Cursor;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.DatabaseHelper;

import com.lorrevio.xutils.HttpUtils;
import com.lorrevio.xutils.http.RequestParams;
import com.lorrevio.xutils.http.ResponseInfo;
import com.lorrevio.xutils.http.client.HttpRequest;
import com.velrino.miniman.MainActivity;
import com.youai.sdk.FileUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerLogManagerTest extends SdkHost {

    /**
     * Keeps only the role-create logs for one role name, so each check counts just its own logs.
     */
    private List<Map<String, String>> created(String roleName) {
        List<Map<String, String>> list = received("/sdk/log/role_create_log/");
        list.removeIf(p -> !roleName.equals(p.get("role_name")));
        return list;
    }

    // The open log's fields, and its answer sets the Reyun key and the log switches.
    @Test
    public void openLogCarriesCommonFieldsAndItsAnswerSetsTheSwitches() {
        // Both switches set to "0" in the open log's answer must keep the level and online logs
        // unsent, while the role login log still goes out.
        server.settings.put("isNeedUpgradeLog", "0");
        server.settings.put("isNeedOnlineLog", "0");
        MainActivity main = startMain();
        Map<String, String> open = received("/sdk/log/open_game_log/").get(0);
        assertTrue(open.keySet().toString(), open.keySet().containsAll(Arrays.asList("app_id", "channel_id", "mk", "os_version", "timestamp",
                "sdk_version", "app_version", "open_id", "login_key", "sign", "server_id", "did2", "info")));
        assertEquals("10086", open.get("app_id"));
        assertEquals("reyun-miniman", main.getSharedPreferences("saveKey", 0).getString("reyunAppKey", ""));
        // The Reyun key from the answer is saved and passed to TrackingIO with the "_default_"
        // channel.
        assertTrue(logged("TrackingIO", "initWithKeyAndChannelId reyun-miniman _default_"));
        LorrevioSDK.rolelevelLog("7001", "hero", "5");
        LorrevioSDK.loginServerLog("12", "7001", "hero", "5");
        waitFor(() -> !received("/sdk/log/role_login_log/").isEmpty());
        assertTrue(received("/sdk/log/role_upgrade_log/").isEmpty() && received("/sdk/log/online_log/").isEmpty());
    }

    // A log answered with code 0 is not resent by its 20 s retry timer.
    @Test
    public void answeredLogIsSentOnce() {
        startMain();
        LorrevioSDK.createRoleLog("7001", "once");
        waitFor(() -> !created("once").isEmpty());
        // Waits 22 s, past the 20 s retry timer, and then expects the log to have arrived only
        // once.
        long end = System.currentTimeMillis() + 22000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, created("once").size());
    }

    // Debug logging on appends each log as one line to its record file (folder fixed at class load, so read from RecordData).
    @Test
    public void debugLogAppendsEachLogToItsRecordFile() throws Exception {
        startMain();
        // A log sent while debug logging is off must leave no line. The folder is read by
        // reflection from RecordData's private SAVE_PATH.
        DebugUtil.openDebugLog(false);
        LorrevioSDK.createRoleLog("7001", "rec-off");
        DebugUtil.openDebugLog(true);
        LorrevioSDK.createRoleLog("7001", "rec-1");
        LorrevioSDK.createRoleLog("7001", "rec-2");
        Field folder = RecordData.class.getDeclaredField("SAVE_PATH");
        folder.setAccessible(true);
        assertTrue(((String) folder.get(null)).endsWith("/lorrevio/sdklog/"));
        List<String> lines = Files.readAllLines(new File(folder.get(null) + RecordData.NAME_ROLE_CREATE).toPath());
        assertFalse(lines.toString().contains("rec-off"));
        for (int i = 1; i <= 2; i++) {
            // The last two lines must be rec-1 and then rec-2. Each line is the log's JSON
            // followed by "-lorrevio-".
            String line = lines.get(lines.size() - 3 + i);
            assertTrue(line.endsWith("-lorrevio-"));
            assertEquals("rec-" + i, new JSONObject(line.replace("-lorrevio-", "")).getString("role_name"));
        }
    }

    // The pay status search records the paid order in SydaNia and stops.
    @Test
    public void paySearchRecordsThePaidOrderAndStops() {
        MainActivity main = startMain();
        MainActivity.Pay("6", "12", "s12", "7001", "hero", "3", "p1", "gems", "60 gems", "10", "order-9");
        // Once the order is marked paid, the search records a transaction labelled "6.0_CNY" from
        // the price "6".
        server.markPaid("order-9");
        DatabaseHelper db = new DatabaseHelper(main, null, null, null);
        waitFor(() -> {
            Cursor c = db.rawQuery("select lab from events where act='transact'", null);
            boolean found = c.moveToFirst() && "6.0_CNY".equals(c.getString(0));
            c.close();
            return found;
        });
        // Timer.schedule throws IllegalStateException for a cancelled timer, which shows the
        // search stopped.
        assertThrows(IllegalStateException.class, () -> ServerLogManager.payTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    // Both device ids are kept on external storage and read back from there.
    @Test
    public void deviceIdsAreKeptOnExternalStorage() throws Exception {
        MainActivity main = startMain();
        // Rewriting the hidden id files changes what getPhoneDeviceID returns, so the ids are read
        // back from these files.
        File dev = new File(Environment.getExternalStorageDirectory(), ".dev_id.txt");
        File did2 = new File(Environment.getExternalStorageDirectory(), ".android_id.txt");
        assertEquals(read(dev), ServerLogManager.getPhoneDeviceID(main, false));
        assertEquals(read(did2), ServerLogManager.getPhoneDeviceID(main, true));
        Files.write(dev.toPath(), "dev-7".getBytes());
        Files.write(did2.toPath(), "did2-7".getBytes());
        assertEquals("dev-7", ServerLogManager.getPhoneDeviceID(main, false));
        assertEquals("did2-7", ServerLogManager.getPhoneDeviceID(main, true));

        // without the phone permission the id falls back, and logs and screens still carry every field
        dev.delete();
        // With read-phone-state denied and .dev_id.txt deleted, mk must end with the id written
        // back to that file. did2 must still come from its own file, and the login page URL must
        // still carry mk.
        shadowOf(main.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        LorrevioSDK.createRoleLog("7001", "no-permission");
        waitFor(() -> !created("no-permission").isEmpty());
        Map<String, String> log = created("no-permission").get(0);
        assertTrue(log.get("mk").endsWith("|" + read(dev)));
        assertEquals("did2-7", log.get("did2"));
        MainActivity.ShowLogin();
        assertTrue(loadedUrl(nextScreen(main)).contains("&mk="));
    }

    // A log the server did not answer is kept and rides with the next of its kind until one is answered.
    @Test
    public void unansweredLogRidesWithTheNextOfItsKind() throws Exception {
        MainActivity main = startMain();
        // The proxy is pointed at a port that was just freed, so nothing listens there and kept-1
        // fails. The 1.5 s wait lets that attempt fail before the port is restored.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        LorrevioSDK.createRoleLog("7001", "kept-1");
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        System.setProperty("http.proxyPort", port);
        LorrevioSDK.createRoleLog("7001", "kept-2");
        // kept-1 is never sent alone: it rides in kept-2's info, which has 2 entries. Once that is
        // answered, the stored logData_role_create_log is emptied, so kept-3's info has 1 entry.
        waitFor(() -> !created("kept-2").isEmpty()
                && main.getSharedPreferences("statistics_log_base", 0).getString("logData_role_create_log", "").isEmpty());
        assertTrue(created("kept-1").isEmpty());
        assertEquals(2, new JSONObject(created("kept-2").get(0).get("info")).length());
        LorrevioSDK.createRoleLog("7001", "kept-3");
        waitFor(() -> !created("kept-3").isEmpty());
        assertEquals(1, new JSONObject(created("kept-3").get(0).get("info")).length());
    }

    /**
     * onStart and onSuccess each add one call, so 2 calls means answered and 1 means started but
     * unanswered. cancelled exposes hasCancel.
     */
    static class Probe extends RequestCallBackInfo {
        int calls;

        @Override
        public void onStart() {
            super.onStart();
            calls++;
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            super.onSuccess(info);
            calls++;
        }

        boolean cancelled() {
            return hasCancel();
        }
    }

    // cancelAll flags the requests under way, not those already answered.
    @Test
    public void cancelAllFlagsRequestsUnderWay() throws Exception {
        // One request goes through the proxy to the server and is answered. The other goes to a
        // bound socket that never answers, so it is still under way when cancelAll runs.
        try (ServerSocket silent = new ServerSocket(0)) {
            Probe done = new Probe(), hanging = new Probe();
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://log-server.example/sdk/log/role_login_log/", new RequestParams(), done);
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://127.0.0.1:" + silent.getLocalPort() + "/", new RequestParams(), hanging);
            waitFor(() -> hanging.calls == 1 && done.calls == 2);
            RequestCallBackInfo.cancelAll();
            assertTrue(hanging.cancelled());
            assertFalse(done.cancelled());
        }
    }

    // Auto-login after four hours logs in without the page; a refused login opens it.
    @Test
    public void autoLoginSkipsThePageOrFallsBackToIt() throws Exception {
        MainActivity main = startMain();
        // Five hours back is past the four-hour mark. Login therefore goes through /sdk/login/json
        // with the saved key, Unity gets SDKLogin(1000 + open_id), no page loads, and the account
        // is written to 9133/account.sdk.
        long old = System.currentTimeMillis() - 5 * 3600000L;
        main.getSharedPreferences("youai_sdk", 0).edit().putString("open_id", "u7").putString("login_key", "k7")
                .putLong("last_login_time", old).commit();
        MainActivity.ShowLogin();
        LorrevioSDK screen = nextScreen(main);
        waitFor(() -> unity().contains("GameManager.SDKLogin(1000u7)"));
        assertNull(loadedUrl(screen));
        assertEquals("k7", received("/sdk/login/json").get(0).get("login_key"));
        assertEquals("{\"open_id\":\"u7\",\"login_key\":\"k7\"}", read(new File(new FileUtils().getSDPATH() + "9133/account.sdk")));

        // An empty login_key makes the auto-login fail, so the login page loads with the saved
        // open_id instead.
        main.getSharedPreferences("youai_sdk", 0).edit().putString("login_key", "").putLong("last_login_time", old).commit();
        MainActivity.ShowLogin();
        LorrevioSDK refused = nextScreen(main);
        waitFor(() -> loadedUrl(refused) != null);
        assertTrue(loadedUrl(refused).matches(".*/login.html#.*&open_id=u7&.*"));
    }
}
