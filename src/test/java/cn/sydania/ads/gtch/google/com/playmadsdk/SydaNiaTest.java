/*
 * Checks the events table kept through DatabaseHelper. MainActivity's start writes an open event,
 * and sendTransactEvent adds rows in the same session. The helper's query, rawQuery, delete and
 * closeDatabase read and change those rows. Each check starts MainActivity through startMain, so
 * the server replacement and SDK init run first.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk;

import android.database.Cursor;

import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.DatabaseHelper;

import com.lorrevio.sdk.SdkHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SydaNiaTest extends SdkHost {

    // MainActivity's start records one open event with the session id.
    @Test
    public void startLeavesOneOpenEvent() {
        Cursor c = new DatabaseHelper(startMain(), null, null, null).query("events");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("app/open", c.getString(c.getColumnIndex("cat")) + "/" + c.getString(c.getColumnIndex("act")));
        assertFalse(c.getString(c.getColumnIndex("sid")).isEmpty());
    }

    // A transaction event keeps its label and value, in the open event's session.
    @Test
    public void transactEventKeepsLabelAndValue() {
        DatabaseHelper db = new DatabaseHelper(startMain(), null, null, null);
        SydaNia.getInstance().sendTransactEvent("6.0_CNY", 6.0);
        Cursor c = db.rawQuery("select act, lab, val, sid from events order by _id", null);
        // Rows are ordered by _id, so the last row is the transaction just sent and the first row
        // is the start-up open event. Equal sid values show that both belong to one session.
        c.moveToLast();
        assertEquals("transact 6.0_CNY 6.0", c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2));
        String sid = c.getString(3);
        c.moveToFirst();
        assertEquals(sid, c.getString(3));
    }

    // DatabaseHelper reads rows by query and bound rawQuery, deletes by id and by column, and reopens after closeDatabase.
    @Test
    public void helperReadsDeletesAndReopens() {
        DatabaseHelper db = new DatabaseHelper(startMain(), null, null, null);
        SydaNia.getInstance().sendTransactEvent("6.0_CNY", 6.0);
        SydaNia.getInstance().sendTransactEvent("30.0_CNY", 30.0);
        // Three rows: the open event and the two transactions.
        assertEquals(3, db.query("events").getCount());
        Cursor big = db.rawQuery("select _id from events where lab=?", new String[] {"30.0_CNY"});
        big.moveToFirst();
        db.delete("events", big.getInt(0));
        // One delete removes the 30.0_CNY row by id and the other removes the open row by its act
        // column, so only the 6.0_CNY transaction remains. Querying after closeDatabase shows the
        // helper opens the database again.
        db.delete("events", "act", "open");
        db.closeDatabase();
        Cursor left = db.query("events");
        left.moveToFirst();
        assertEquals("6.0_CNY", left.getString(left.getColumnIndex("lab")));
        assertEquals(1, left.getCount());
    }
}
