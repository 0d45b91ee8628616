/*
 * Exercises the SDK's on-device logging. It covers LogView's list of LogDataEntity records and its
 * tab buttons, SLog's saved trace text and its size limit, and the line prefixing and on/off
 * switches of DebugUtil and LogUtil. Results are read straight from views, from SLog.getSave or
 * from Robolectric's ShadowLog.
 */
package com.lorrevio.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's local logs: LogView, SLog, DebugUtil and LogUtil. */
@RunWith(RobolectricTestRunner.class)
public class LocalLogsTest {

    /**
     * Device fields are fixed, so each record only varies what LogView checks: game id, uid,
     * server id and event time.
     */
    private static LogDataEntity record(String gameId, String uid, String serverId, String eventTime) {
        LogDataEntity e = new LogDataEntity();
        e.appVersion = "1.0.0";
        e.did = "d1";
        e.mno = "cmcc";
        e.sdkVersion = "1.0.0";
        e.gameId = gameId;
        e.uid = uid;
        e.serverId = serverId;
        e.eventTime = eventTime;
        return e;
    }

    /**
     * Text and color are checked together, because LogView shows an invalid field as a red message
     * in place of its value.
     */
    private static void assertShows(TextView view, String text, int color) {
        assertEquals(text, view.getText().toString());
        assertEquals(color, view.getCurrentTextColor());
    }

    @Test
    public void logViewListsNewestFirstAndTabsSwitchColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adapter position 0 holds the record added last (event time 200), so the list runs newest
        // first. Its "0" game id, non-numeric uid and empty server id each show a red message,
        // while the older record's valid values show in black.
        ArrayList<LogDataEntity> records = new ArrayList<LogDataEntity>(Arrays.asList(
                record("10086", "123456", "12", "100"), record("0", "abc", "", "200")));
        LogView logView = new LogView(activity, records, RecordData.NAME_ROLE_LOGIN);
        logView.showView();
        LogView.viewHolder newest = (LogView.viewHolder) logView.adapter.getView(0, null, logView.listView).getTag();
        assertShows(newest.gameIdTv, "clientID不能为0", Color.RED);
        assertShows(newest.uidTv, "UID应为纯数字", Color.RED);
        assertShows(newest.serverIdTv, "serverId不能为空", Color.RED);
        LogView.viewHolder oldest = (LogView.viewHolder) logView.adapter.getView(1, null, logView.listView).getTag();
        assertShows(oldest.gameIdTv, "10086", Color.BLACK);
        assertShows(oldest.uidTv, "123456", Color.BLACK);
        assertShows(oldest.serverIdTv, "12", Color.BLACK);

        // For each tab, this holds the expected visibility of the uid and server id columns, in
        // the header holder and in a fresh row. Tab 0 shows uid only, tab 1 shows neither, and tab
        // 2 shows both. The clicked tab's background must turn red.
        int[][] uidAndServerVisibility = {{View.VISIBLE, View.GONE}, {View.GONE, View.GONE}, {View.VISIBLE, View.VISIBLE}};
        for (int tab = 0; tab < 3; tab++) {
            logView.btnList.get(tab).performClick();
            assertEquals(Color.RED, ((android.graphics.drawable.ColorDrawable) logView.btnList.get(tab).getBackground()).getColor());
            assertEquals(uidAndServerVisibility[tab][0], logView.mBtnHolder.uidTv.getVisibility());
            assertEquals(uidAndServerVisibility[tab][1], logView.mBtnHolder.serverIdTv.getVisibility());
            LogView.viewHolder row = (LogView.viewHolder) logView.adapter.getView(0, null, logView.listView).getTag();
            assertEquals(uidAndServerVisibility[tab][0], row.uidTv.getVisibility());
            assertEquals(uidAndServerVisibility[tab][1], row.serverIdTv.getVisibility());
        }
    }

    @Test
    public void slogKeepsTracesAndStartsAgainPast60K() {
        SLog.clearSave();
        SLog.e(new Exception("boom-1"));
        assertTrue(SLog.getSave().contains("boom-1"));
        SLog.clearSave();
        assertEquals("", SLog.getSave());

        // 61 KB of 'x' passes the 60K limit, so after the next trace the saved text holds "boom-2"
        // and none of the big message.
        char[] big = new char[61 * 1024];
        Arrays.fill(big, 'x');
        SLog.e(new Exception(new String(big)));
        SLog.e(new Exception("boom-2"));
        assertTrue(SLog.getSave().contains("boom-2"));
        assertFalse(SLog.getSave().contains("xxxx"));
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void debugLogsPrefixEachLineAndCanBeSilenced() {
        // Each line of a multi-line message gets the "sdk: [lorrevio]: " prefix, and one call
        // still makes one log entry.
        DebugUtil.debug("dbg", "a\nb");
        LogUtil.e("lu", "c\nd");
        assertEquals(Arrays.asList("sdk: [lorrevio]: a\nsdk: [lorrevio]: b"), logs("dbg"));
        assertEquals(Arrays.asList("sdk: [lorrevio]: c\nsdk: [lorrevio]: d"), logs("lu"));
        // With both switches off, dev reports false and nothing new is logged, so each tag keeps
        // its one earlier entry. The finally block turns logging back on, since these static
        // switches would otherwise stay off for later checks in the same JVM.
        DebugUtil.openDevLog(false);
        LogUtil.openLog(false);
        try {
            assertFalse(DebugUtil.dev("dbg", "hidden"));
            DebugUtil.debug("dbg", "hidden");
            LogUtil.i("lu", "hidden");
            assertEquals(1, logs("dbg").size());
            assertEquals(1, logs("lu").size());
        } finally {
            DebugUtil.openDevLog(true);
            LogUtil.openLog(true);
        }
    }
}
