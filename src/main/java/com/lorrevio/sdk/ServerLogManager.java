/*
 * Collects SDK analytics events and order-status checks and posts them to a log server over HTTP.
 * sendLog(Context, String, HashMap) builds a common JSON of app, channel and device fields. It
 * merges in the history of entries for that node that the server has not yet acknowledged, kept in
 * SharedPreferences, then schedules a Timer whose task posts the JSON until the server answers
 * code "0" or the attempts run out. A successful open-game response feeds back the tracking key
 * and the two static flags that gate later upgrade and online uploads. Device identifiers are
 * derived once and cached in files on external storage, and searchStatusTimer separately polls
 * payment status through the shared payTimer.
 */
package com.lorrevio.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

import com.lorrevio.xutils.HttpUtils;
import com.lorrevio.xutils.exception.HttpException;
import com.lorrevio.xutils.http.RequestParams;
import com.lorrevio.xutils.http.ResponseInfo;
import com.lorrevio.xutils.http.client.HttpRequest;
import com.reyun.sdk.TrackingIO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerLogManager {

    /**
     * Tag passed to DebugUtil.dev when a log response arrives.
     */
    private static String TAG = "sendlog";
    /**
     * Base URL; each endpoint path is appended to it, and sendLog returns early if it is empty.
     */
    private static String SERVER = "http://log-server.example/";
    public static String CHECK_PAY_STATUS = "search_status?";

    /**
     * Node ids matched case-insensitively by eq in sendLog, then passed on as the name that the
     * response handler checks.
     */
    public static String NAME_OPEN_GAME = "open_game_log";
    public static String NAME_APP_ERROR = "app_error_log";
    public static String NAME_ROLE_LOGIN = "role_login_log";
    public static String NAME_ROLE_CREATE = "role_create_log";
    public static String NAME_ROLE_UPGRADE = "role_upgrade_log";
    public static String NAME_ONLINE = "online_log";

    /**
     * SharedPreferences file holding unacknowledged entries; each node's entries sit under
     * EVENT_LOG_FIELD + "_" + nodeId, e.g. "logData_role_login_log".
     */
    private static String EVENT_LOG_FILE = "statistics_log_base";
    private static String EVENT_LOG_FIELD = "logData";

    public static String roleName = "";
    public static String roleLevel = "0";
    public static String msgId = "0";

    /**
     * Both flags are overwritten with server values when the open-game upload succeeds; only the
     * string "0" makes sendLog skip these nodes and makes OnLineLogTimerTask stop posting.
     */
    private static String isNeedOnlineLog = "1";//是否需要在线时长数据上报，默认上报
    private static String isNeedUpgradeLog = "1";//是否需要角色等级升级上报，默认上报
    /**
     * Set from the open-game response and also persisted in the "saveKey" preferences.
     */
    private static String reyunAppKey = "";
    /**
     * Replaced on each online log after the old one is cancelled, so at most one periodic online
     * upload runs at a time.
     */
    private static Timer onlineTimer = new Timer();

    /**
     * File names resolved against the external storage root; devicePath caches the id that ends up
     * in the mk field, androidIDPath the one used for did2.
     */
    private static String devicePath = ".dev_id.txt";
    private static String androidIDPath = ".android_id.txt";
    /**
     * Shared by searchStatusTimer, PayOrderSearchTimerTask and the search callback; any of them
     * may cancel it, and a new search replaces it.
     */
    public static Timer payTimer;

    /**
     * 数据采集
     *
     * @param context 上下文
     * @param nodeId  数据采集节点标识（打开游戏、异常、登录、创建角色、角色升级、在线时长）
     * @param dataMap 附加上报数据，上报后清空
     */
    public static void sendLog(Context context, String nodeId, HashMap<String, String> dataMap) {
        if (context == null) {
            return;
        }
        if (TextUtil.isEmpty(nodeId)) return;
        String server = SERVER;
        if (!TextUtil.isNotEmpty(server)) return;
        // appendSaveLog fills and returns this same object, so jpara and sendJson are one instance
        // and RecordData.saveData below records the full payload.
        JSONObject jpara = getCommonJson(context);
        String sendUrl = null;
        Timer timer = null;
        String sendName = nodeId;
        JSONObject sendJson = null;
        String recordName = null;
        // Only an "err" entry becomes the value stored under the current timestamp; other events
        // store an empty string.
        if (dataMap.containsKey("err")) {
            String err = dataMap.get("err");
            sendJson = appendSaveLog(context, jpara, nodeId, err);
        } else {
            sendJson = appendSaveLog(context, jpara, nodeId, "");
        }
        // Persisted before the extras are merged and before the flag checks, so the stored history
        // holds only the timestamped info entries and is kept even when an upgrade or online log
        // is then skipped.
        saveLog(context, sendJson, nodeId);
        // Copies the caller's extras into the payload and empties the caller's map.
        parseMap(dataMap, sendJson);
        if (eq(nodeId, NAME_OPEN_GAME)) {
            //打开游戏
            recordName = RecordData.NAME_OPEN_GAME;
            sendUrl = server + "sdk/log/open_game_log/";
            timer = new Timer();
            // Delay 0, period 20 s: LogTimerTask posts at 0, 20 and 40 s and then cancels its
            // timer, unless an earlier code "0" response cancels it first.
            timer.schedule(new LogTimerTask(context, sendJson, sendUrl, sendName, timer), 0, 20000);
        } else if (eq(nodeId, NAME_APP_ERROR)) {
            //闪退异常数据
            recordName = RecordData.NAME_APP_ERROR;
            sendUrl = server + "sdk/log/app_error_log/";
            timer = new Timer();
            timer.schedule(new LogTimerTask(context, sendJson, sendUrl, sendName, timer), 0, 20000);
        } else if (eq(nodeId, NAME_ROLE_LOGIN)) {
            //登录
            recordName = RecordData.NAME_ROLE_LOGIN;
            sendUrl = server + "sdk/log/role_login_log/";
            timer = new Timer();
            timer.schedule(new LogTimerTask(context, sendJson, sendUrl, sendName, timer), 0, 20000);
        } else if (eq(nodeId, NAME_ROLE_CREATE)) {
            //创建角色
            recordName = RecordData.NAME_ROLE_CREATE;
            sendUrl = server + "sdk/log/role_create_log/";
            timer = new Timer();
            timer.schedule(new LogTimerTask(context, sendJson, sendUrl, sendName, timer), 0, 20000);
        } else if (eq(nodeId, NAME_ROLE_UPGRADE)) {
            //角色升级

            if ("0".equals(isNeedUpgradeLog)) {
                return;
            }
            recordName = RecordData.NAME_ROLE_UPGRADE;
            sendUrl = server + "sdk/log/role_upgrade_log/";
            timer = new Timer();
            timer.schedule(new LogTimerTask(context, sendJson, sendUrl, sendName, timer), 0, 20000);
        } else if (eq(nodeId, NAME_ONLINE)) {
            //在线统计

            if ("0".equals(isNeedOnlineLog)) {
                return;
            }
            recordName = RecordData.NAME_ONLINE;
            sendUrl = server + "sdk/log/online_log/";
            // Cancelling first stops the previous upload so the new payload replaces it.
            onlineTimer.cancel();
            onlineTimer = new Timer();
            // Period 300000 ms is 5 minutes with no attempt limit; the response handler never
            // cancels this timer, so it runs until the next online log, posting nothing while
            // isNeedOnlineLog is "0".
            onlineTimer.schedule(new OnLineLogTimerTask(context, sendJson, sendUrl, sendName, onlineTimer), 0, 300000);
        }
        // recordName stays null for any id other than the six known nodes, so only those get a
        // debug copy.
        if (DebugUtil.isDebugLog() && TextUtil.isNotEmpty(recordName)) {
            RecordData.saveData(recordName, jpara);
        }
    }

    /**
     * A null or empty map leaves the payload unchanged; entries with a null key or value are
     * skipped, and an extra whose key matches a payload field such as info or app_id overwrites
     * it.
     */
    private static void parseMap(HashMap<String, String> dataMap, JSONObject sendJson) {
        if (dataMap == null || dataMap.size() <= 0) return;
        Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String val = next.getValue();
            if (key != null && val != null) {
                try {
                    sendJson.put(key, val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dataMap.clear();
    }

    /**
     * Posts one node's payload up to three times on its own timer; the payload object is shared
     * across attempts and mutated in place by modifyJsonWithRetry.
     */
    private static class LogTimerTask extends TimerTask {
        JSONObject sendJson;
        int reTry = 3;
        Timer timer = null;

        Context context;
        String sendUrl;
        String sendName;

        LogTimerTask(Context context, JSONObject sendJson, String sendUrl, String sendName, Timer timer) {
            this.context = context;
            this.sendJson = sendJson;
            this.sendUrl = sendUrl;
            this.sendName = sendName;
            this.timer = timer;
        }

        @Override
        public void run() {
            // Decremented before sending, so the runs see 2, 1, 0 and the timer is cancelled right
            // after the third post is issued; the post is asynchronous, so the cancel does not
            // wait for its response.
            reTry--;
            JSONObject addRetryJson = modifyJsonWithRetry(sendJson, sendName);
            sendLog(context, addRetryJson, sendUrl, sendName, timer);
            if (reTry <= 0) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Posts the same payload on every tick, its timestamp fixed when it was scheduled, and rereads
     * the static flag each time so a "0" arriving later stops the posts without cancelling the
     * timer.
     */
    private static class OnLineLogTimerTask extends TimerTask {
        JSONObject sendJson;
        Timer timer = null;

        Context context;
        String sendUrl;
        String sendName;

        OnLineLogTimerTask(Context context, JSONObject sendJson, String sendUrl, String sendName, Timer timer) {
            this.context = context;
            this.sendJson = sendJson;
            this.sendUrl = sendUrl;
            this.sendName = sendName;
            this.timer = timer;
        }

        @Override
        public void run() {
            if (!"0".equals(isNeedOnlineLog)) {
                sendLog(context, sendJson, sendUrl, sendName, timer);
            }
        }
    }

    /**
     * Polls one order's payment status on payTimer and stops the shared timer after enough runs.
     */
    private static class PayOrderSearchTimerTask extends TimerTask {
        int tryCount = 0;
        double money = 0;

        Context context;
        String callbackInfo;

        PayOrderSearchTimerTask(Context context, String callbackInfo, double money) {
            this.context = context;
            this.callbackInfo = callbackInfo;
            this.money = money;
        }

        @Override
        public void run() {
            searchStatus(context, callbackInfo, money);
            // Counted after the query: with the 20 s delay and 40 s period from searchStatusTimer,
            // queries go out at 20, 60, …, 420 s, and after the eleventh run tryCount is 11 and
            // the shared payTimer is cancelled.
            tryCount++;
            if (tryCount > 10) {
                if (payTimer != null) {
                    payTimer.cancel();
                }
            }

        }
    }

    // 已有 retry 字段时重传次数加一
    private static JSONObject modifyJsonWithRetry(JSONObject dataJsonObject, String nodeId) {
        // Acts only when the payload already carries a "retry" field, e.g. one copied from the
        // caller's map; org.json getInt also accepts a numeric string, so "0" becomes 1 on the
        // first send, and a non-numeric value is left as is.
        try {
            if (!dataJsonObject.isNull("retry")) {
                int retryCount = dataJsonObject.getInt("retry");
                retryCount++;
                dataJsonObject.put("retry", retryCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJsonObject;
    }

    /**
     * 得到事件数据参数
     *
     * @param context
     * @param eventInfo
     * @return
     */
    public static RequestParams getEventLogParams(Context context, String eventInfo) {

        // Builds the common device fields plus "event" and splits them into request parameters.
        JSONObject dataJsonObject = getCommonJson(context);
        try {
            dataJsonObject.put("event", eventInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getEventRequestParams(dataJsonObject);
    }

    /**
     * Values under 128 characters go to the query string and longer ones to the body: a
     * 127-character info JSON travels in the URL, a 128-character one in the POST body. An
     * exception ends the loop and returns the parameters added so far.
     */
    private static RequestParams getEventRequestParams(JSONObject dataJsonObject) {
        RequestParams params = new RequestParams();
        if (dataJsonObject != null && dataJsonObject.length() > 0) {
            try {
                Iterator<String> mIterator = dataJsonObject.keys();
                while (mIterator.hasNext()) {
                    String mkey = mIterator.next();
                    String mValue = dataJsonObject.getString(mkey);
                    if (mValue.length() < 128) {
                        params.addQueryStringParameter(mkey, mValue);
                    } else {
                        params.addBodyParameter(mkey, mValue);
                        LogUtil.i("", "" + mValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Overload for posts that have no timer to cancel on success.
     */
    private static void sendLog(Context context, JSONObject json, String url, String name) {
        sendLog(context, json, url, name, null);
    }

    /**
     * Cancels any pending poll before starting a new one, so only the latest order is polled; the
     * first query goes out after 20 s, then every 40 s.
     */
    public static void searchStatusTimer(Context context, String callbackInfo, double money) {
        if (payTimer != null) {
            payTimer.cancel();
        }
        payTimer = new Timer();
        TimerTask task = new PayOrderSearchTimerTask(context, callbackInfo, money);
        payTimer.schedule(task, 20000, 40000);
    }

    private static void searchStatus(Context context, String callbackInfo, double money) {
        // Sends the common device fields plus the callback info as a query parameter to the search
        // endpoint.
        JSONObject json = getCommonJson(context);
        RequestParams params = getEventRequestParams(json);
        params.addQueryStringParameter("callback", callbackInfo);

        HttpUtils http = new HttpUtils();
        String sendUrl = SERVER + "sdk/pay/search_status/";
        http.send(HttpRequest.HttpMethod.POST, sendUrl, params,

                new RequestCallBackInfo() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        try {
                            if (responseInfo.result != null && !"".equals(responseInfo.result)) {
                                Log.i("gamesdk", "sydaNia:" + money + " callbak:" + responseInfo.result);
                                JSONObject jback = new JSONObject(responseInfo.result);
                                // Expected response: code "0" and a msg holding a JSON array
                                // string whose elements each carry a result field; an element with
                                // "1" marks the order as paid.
                                if (!jback.isNull("code")) {
                                    String code = jback.getString("code");
                                    if ("0".equals(code)) {
                                        String msg = jback.getString("msg");
                                        if (!"".equals(msg)) {
                                            JSONArray arrayJson = new JSONArray(msg);
                                            for (int i = 0; i < arrayJson.length(); i++) {
                                                String result = arrayJson.getJSONObject(i).getString("result");
                                                if ("1".equals(result)) {
                                                    Log.i("gamesdk", "sydaNia:" + money + " callbackInfo:" + callbackInfo);
                                                    if ("1".equals(Constant.getSydaNia(context))) {
                                                        // The amount is formatted by Java's double-to-string
                                                        // conversion, so 6 gives "6.0_CNY"; the event is
                                                        // sent only when the Constant flag is "1", and the
                                                        // loop continues, so several "1" elements send
                                                        // several events.
                                                        SydaNia.getInstance().sendTransactEvent(money + "_CNY", money);
                                                    }
                                                    // Stops polling once the order is paid; otherwise
                                                    // the poll task's own run limit ends it.
                                                    if (payTimer != null) {
                                                        payTimer.cancel();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                    }
                }

        );
    }

    /**
     * Posts the payload; responses are inspected only for the five one-shot nodes, while online
     * responses are just logged.
     */
    private static void sendLog(Context context, JSONObject json, String url, String name, final Timer timer) {
        RequestParams params = getEventRequestParams(json);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackInfo() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                DebugUtil.dev(TAG, "log finish: " + "[" + name + "]responseInfo:" + responseInfo.result);
                if (eq(name, NAME_OPEN_GAME) || eq(name, NAME_APP_ERROR) || eq(name, NAME_ROLE_LOGIN)
                        || eq(name, NAME_ROLE_CREATE) || eq(name, NAME_ROLE_UPGRADE)) {
                    try {
                        if (responseInfo.result != null && !"".equals(responseInfo.result)) {
                            JSONObject jback = new JSONObject(responseInfo.result);
                            if (!jback.isNull("code")) {
                                String code = jback.getString("code");
                                // On code "0" the retry timer stops and the node's stored history
                                // is cleared, so the next event of that node starts fresh; any
                                // other code keeps both, and the next attempt or the next event
                                // resends the accumulated entries.
                                if ("0".equals(code)) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    if (eq(name, NAME_OPEN_GAME)) {
                                        // msg is expected to be a JSON object string with
                                        // reyunAppKey, isNeedOnlineLog and isNeedUpgradeLog; a
                                        // missing field throws JSONException, caught after the
                                        // timer is already cancelled, so clearEventLog is skipped
                                        // for that response.
                                        String msg = jback.getString("msg");
                                        if (!"".equals(msg)) {
                                            JSONObject msgJson = new JSONObject(msg);
                                            reyunAppKey = msgJson.getString("reyunAppKey");
                                            // The key is committed and read back; tracking is
                                            // initialised only when the stored key is non-blank
                                            // and the Constant flag is "1", with "_default_" as
                                            // channel id.
                                            context.getSharedPreferences("saveKey", Context.MODE_PRIVATE).edit().putString("reyunAppKey", reyunAppKey).commit();
                                            String reyunKey = context.getSharedPreferences("saveKey", Context.MODE_PRIVATE).getString("reyunAppKey", "");
                                            if (reyunKey != null && !"".equals(reyunKey.trim())) {
                                                Log.i("gamesdk", "tracking--init");
                                                if ("1".equals(Constant.getReYun(context))) {
                                                    Log.i("gamesdk", "reyunKey:" + reyunKey);
                                                    TrackingIO.initWithKeyAndChannelId(context, reyunKey, "_default_");
                                                }
                                            }
                                            // These assignments change the flags read by later
                                            // sendLog calls and by a running OnLineLogTimerTask.
                                            isNeedOnlineLog = msgJson.getString("isNeedOnlineLog");
                                            isNeedUpgradeLog = msgJson.getString("isNeedUpgradeLog");
                                        }
                                    }
                                    clearEventLog(context, name);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Failures are only logged; for timer-driven posts the next tick tries again.
                log("log fail", error, msg);
            }
        });
    }

    /**
     * Writes only when the file does not exist yet, so a cached id is never overwritten; encoding,
     * missing-file and write errors are printed and ignored, and the id is then derived again on
     * the next call.
     */
    private static void saveDeviceUuidToSD(String deviceUuid, String path) {

        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File savefile = new File(dir, path);
        if (savefile != null) {
            if (!savefile.exists()) {
                try {
                    OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(savefile), "utf-8");
                    try {
                        osw.write(deviceUuid);
                        osw.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            osw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file in 100-character chunks and returns its text untrimmed; returns null
     * when the directory or file is missing or any read fails.
     */
    private static String recoverDeviceUuidFromSD(String path) {
        String deviceUuid = null;
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(filePath);
            File savefile = new File(dir, path);

            if (dir.exists() && savefile.exists()) {
                FileReader fr = new FileReader(savefile);
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[100];
                for (int i = fr.read(buffer); i > 0; i = fr.read(buffer)) {
                    sb.append(buffer, 0, i);
                }
                fr.close();
                deviceUuid = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceUuid;
    }

    /**
     * Joins the model, with whitespace runs turned into underscores, the screen size and the
     * cached device id: model "AB  12" on a 1080×2400 display gives "AB_12|1080_2400|" followed by
     * the id.
     */
    private static String getMobileKey(Context context) {
        String mobile_info = Build.MODEL;
        mobile_info = mobile_info.replaceAll("\\s+", "_");
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(dm);
        mobile_info += "|" + dm.widthPixels + "_" + dm.heightPixels;
        mobile_info += "|" + getPhoneDeviceID(context, false);
        return mobile_info;
    }

    public static String getPhoneDeviceID(Context context, Boolean isDid2) {
        TelephonyManager tm = null;
        String device_uuid = null;
        // did2 source order: cached file, then ANDROID_ID, then 16 random characters; the save
        // that follows does nothing when the file already exists.
        if (isDid2) {
            device_uuid = recoverDeviceUuidFromSD(androidIDPath);
            if (device_uuid == null || "".equals(device_uuid.trim())) {
                device_uuid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            }
            if (device_uuid == null || "".equals(device_uuid.trim())) {
                device_uuid = createRandom(false, 16);
            }
            saveDeviceUuidToSD(device_uuid, androidIDPath);
        } else {
            // The cached file wins; only when it is missing or blank are the telephony device id,
            // ANDROID_ID and a random string tried in turn, and the result is then cached.
            device_uuid = recoverDeviceUuidFromSD(devicePath);
            if (device_uuid == null || "".equals(device_uuid.trim())) {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    device_uuid = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();//无读取手机状态权限时改用 ANDROID_ID
                }
                if (device_uuid == null || "".equals(device_uuid.trim())) {
                    device_uuid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                }
                if (device_uuid == null || "".equals(device_uuid.trim())) {
                    device_uuid = createRandom(false, 16);
                }
                saveDeviceUuidToSD(device_uuid, devicePath);
            }
        }

        return device_uuid;
    }

    /**
     * numberFlag selects the digit table or a 34-character table, and the whole string is redrawn
     * until at least two characters are digits: "abcdefghijkmnpq1" has one digit and is drawn
     * again. With the digit table every character counts, so one pass suffices for a length of 2
     * or more.
     */
    public static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        boolean bDone = true;
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double dblR = Math.random() * len;
                // Math.random lies in [0, 1), so floor(r * len) falls in 0..len-1 and stays within
                // the table.
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);

        return retStr;
    }

    /**
     * Each call reads the stored open_id and login_key (empty by default) and touches both device
     * id files, via mk from getMobileKey and via did2; timestamp is in whole seconds.
     */
    private static JSONObject getCommonJson(Context context) {
        JSONObject jpara = new JSONObject();
        SharedPreferences preferences = context.getSharedPreferences("youai_sdk", Context.MODE_PRIVATE);
        String last_open_id = preferences.getString("open_id", "");
        String last_login_key = preferences.getString("login_key", "");
        try {
            if (jpara != null) {
                jpara.put("app_id", LorrevioSDK.appId);
                jpara.put("channel_id", LorrevioSDK.channelId);
                jpara.put("mk", getMobileKey(context));
                jpara.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
                jpara.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                jpara.put("sdk_version", LorrevioSDK.sdkVersion);
                jpara.put("app_version", LorrevioSDK.appVersion);
                jpara.put("open_id", last_open_id);
                jpara.put("login_key", last_login_key);
                jpara.put("sign", "");
                jpara.put("server_id", LorrevioSDK.serverId);
                jpara.put("did2", getPhoneDeviceID(context, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jpara;
    }


    /**
     * The history is a JSON object mapping second-precision timestamps to error text; the current
     * event is added under the current second, so two events in the same second share one key and
     * the later value wins. If the stored text fails to parse, the store is cleared and
     * saveLogJson stays null, and org.json's put with null removes "info", so saveLog then stores
     * nothing.
     */
    public static JSONObject appendSaveLog(Context context, JSONObject sendJson, String nodeId, String err) {
        try {
            JSONObject saveLogJson = null;
            String saveLog = readEventLog(context, nodeId);
            if (saveLog != null && !"".equals(saveLog)) {
                try {
                    saveLogJson = new JSONObject(saveLog);
                    String time = String.valueOf(System.currentTimeMillis() / 1000);
                    saveLogJson.put(time, err);
                } catch (Exception e) {
                    clearEventLog(context, nodeId);
                    e.printStackTrace();
                }
            } else {
                saveLogJson = new JSONObject();
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                saveLogJson.put(time, err);
            }
            sendJson.put("info", saveLogJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendJson;
    }

    /**
     * Writes an empty string rather than removing the key; readEventLog and appendSaveLog treat
     * that as no history.
     */
    private static void clearEventLog(Context context, String field) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(EVENT_LOG_FIELD + "_" + field, "").commit();
    }

    private static String readEventLog(Context context, String field) {
        String events = "";
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        events = sp.getString(EVENT_LOG_FIELD + "_" + field, "");
        return events;
    }

    /**
     * Stores the string form of info under the node's key; nothing is written when info is absent
     * or null.
     */
    private static void saveLog(Context context, JSONObject jsonObject, String field) {
        String mValue;
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!jsonObject.isNull("info")) {
            try {
                mValue = jsonObject.getString("info");
                editor.putString(EVENT_LOG_FIELD + "_" + field, mValue);
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Case-insensitive, so "OPEN_GAME_LOG" matches NAME_OPEN_GAME.
     */
    private static boolean eq(String str1, String str2) {
        return str1.equalsIgnoreCase(str2);
    }

    private static JSONObject getDataJsonCommon(Context context) {
        JSONObject json = new JSONObject();
        return json;
    }

    private static JSONObject getDataJsonEvent(Context context) {
        JSONObject json = new JSONObject();
        return json;
    }

    private static final String ONLINE_FILE = "data_ol";
    private static final String ONLINE_KEY_DATA = "data";
    private static final String ONLINE_KEY_DATA2 = "data2";

    private static void saveOnline(Context context, String key, String val) {
        try {
            if (context != null) {
                context.getSharedPreferences(ONLINE_FILE, Context.MODE_PRIVATE).edit().putString(key, val).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readOnline(Context context, String key) {
        String ret = "";
        try {
            if (context != null) {
                ret = context.getSharedPreferences(ONLINE_FILE, Context.MODE_PRIVATE).getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
