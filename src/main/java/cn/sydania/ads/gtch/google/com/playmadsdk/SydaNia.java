package cn.sydania.ads.gtch.google.com.playmadsdk;

import android.content.ContentValues;
import android.content.Context;

import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.DatabaseHelper;

import java.util.Collections;
import java.util.UUID;

/**
 * Event tracker: records the app's open and pay events, with a session id and the time in UTC
 * seconds, in DatabaseHelper's events table. Sending them on to the ad network is that service's
 * part.
 */
public class SydaNia {

    private static final String EVENT_TABLE_NAME = "events";
    private static SydaNia instance;

    private DatabaseHelper databaseHelper;
    private String sessionId;

    /**
     * Synchronized so two threads making the first call share one instance.
     */
    public static synchronized SydaNia getInstance() {
        if (instance == null) {
            instance = new SydaNia();
        }
        return instance;
    }

    /** Opens the event store on the context and starts a new session. */
    public void init(Context context) {
        // init must run before any send, since until then databaseHelper is null and record
        // throws. Each init starts a fresh session id.
        databaseHelper = new DatabaseHelper(context, null, null, null);
        sessionId = UUID.randomUUID().toString();
    }

    public void sendOpenEvent() {
        // The open event has an empty label and a value of 0.
        record("app", "open", "", 0);
    }

    public void sendTransactEvent(String label, double value) {
        record("pay", "transact", label, value);
    }

    private void record(String category, String action, String label, double value) {
        ContentValues values = new ContentValues();
        values.put("sid", sessionId);
        values.put("cat", category);
        values.put("act", action);
        values.put("lab", label);
        values.put("val", value);
        // Whole seconds, truncated and kept as text: 12345 ms gives "12".
        values.put("utc", String.valueOf(System.currentTimeMillis() / 1000));
        // One row per event, tagged with the current session id.
        databaseHelper.insert(EVENT_TABLE_NAME, Collections.singletonList(values));
    }
}
