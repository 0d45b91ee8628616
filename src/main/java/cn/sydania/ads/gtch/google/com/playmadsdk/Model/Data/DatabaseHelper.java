package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SQLiteOpenHelper for the events and status tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cn.sydania.db";
    private static final int DB_VERSION = 1;
    private static final String EVENT_TABLE_NAME = "events";
    private static final String STATUS_TABLE_NAME = "status";

    /**
     * Column types are SQLite affinities, so varchar(64) and numeric(16,3) set no length or
     * precision limit.
     */
    private static final String CREATE_EVENT_TABLE = "create table "
            + EVENT_TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + "sid varchar(64),"
            + "cat varchar(64)," + "act varchar(64)," + "lab varchar(64),"
            + "val numeric(16,3)," + "utc varchar(20)" + ")";

    private static final String CREATE_STATUS_TABLE = "create table "
            + STATUS_TABLE_NAME + "(_id integer primary key autoincrement, "
            + "afo bit)";

    private SQLiteDatabase mDatabase;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService singleThreadPool = Executors
            .newSingleThreadExecutor();

    /**
     * No code here reads this value; opsDatabase uses a transaction for any batch of two or more
     * statements.
     */
    private static final int ENABLE_TRANSACTION_LIMITED = 50;

    public DatabaseHelper(Context context, String db_name, String db_ver,
                          List<String> createTableSQL) {
        // The constructor arguments are ignored; every instance opens the same file with the fixed
        // name and version declared above.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Status is created before events; onUpgrade is empty, so raising DB_VERSION changes no
        // schema.
        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * get sqLiteDatabase instance if it has not been opened yet.
     */
    public void openDatabase() {
        // The handle is opened once and reused until closeDatabase clears it. The field is not
        // synchronized, so the worker thread and callers can race on it.
        if (mDatabase == null) {
            try {
                mDatabase = getWritableDatabase();
            } catch (SQLException exp) {
                // If a writable handle cannot be opened, a read-only one is kept, and later writes
                // on it will throw.
                mDatabase = getReadableDatabase();
            }
        }
    }

    /**
     * insert items to database, one row for each ContentValues, its values bound
     *
     * @param tableName  to specify the name of table
     * @param valuesArgs argument of values
     */
    public void insert(String tableName, List<ContentValues> valuesArgs) {
        openDatabase();
        for (ContentValues values : valuesArgs) {
            mDatabase.insert(tableName, null, values);
        }
    }

    /**
     * call SQLiteDatabase.query and get cursor object with all rows of the table
     *
     * @param tableName table name
     * @return cursor object
     */
    public Cursor query(String tableName) {
        openDatabase();
        // Every call opens a new cursor with all rows and columns, and the caller must close it.
        Cursor c = mDatabase.query(tableName, null, null, null, null, null,
                null);
        return c;
    }

    /**
     * rawQuery
     *
     * @param sql           SQL query
     * @param selectionArgs values bound to the query's placeholders
     * @return cursor object
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        openDatabase();
        Cursor c = mDatabase.rawQuery(sql, selectionArgs);
        return c;
    }

    /**
     * call mDatabase.execSQL function to execute the SQL script
     *
     * @param sql script
     */
    public void execSQL(String sql) {
        openDatabase();
        mDatabase.execSQL(sql);
    }

    /**
     * delete the target item by specific condition
     *
     * @param id id of the item which will be deleted
     */
    public void delete(String tableName, int id) {
        openDatabase();
        mDatabase.delete(tableName, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * delete the rows whose column equals the given value
     *
     * @param tableName table name
     * @param clause    column name
     * @param id        value to match
     */
    public void delete(String tableName, String clause, String id) {
        openDatabase();
        // The clause string is used as a column name in the SQL text, so it must be a name the
        // code itself supplies. Only the value is bound as a parameter.
        mDatabase.delete(tableName, clause.concat("=?"), new String[]{id});
    }

    /**
     * close database
     */
    public void closeDatabase() {
        if (mDatabase != null) {
            if (mDatabase.isOpen())
                mDatabase.close();
            mDatabase = null;
        }
        // The helper is closed as well, so the next openDatabase opens a new connection.
        close();
    }

    /**
     * run the SQL statements on the worker thread, in one transaction when
     * there are several
     *
     * @param tableName   table name
     * @param methodName  like insert
     * @param paramesters sql statements
     */
    private void opsDatabase(final String methodName, String tableName,
                             final String[] paramesters) {
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                boolean enableTransaction = false;
                try {
                    switch (methodName) {
                        case "insert":
                        case "update":
                        case "delete":
                            // An empty array throws here, and the exception is caught below, so an
                            // empty batch does nothing.
                            if (paramesters.length == 1) {
                                mDatabase.execSQL(paramesters[0]);
                            } else {
                                // With two or more statements, one failure rolls all of them back,
                                // because endTransaction runs without setTransactionSuccessful.
                                mDatabase.beginTransaction();
                                enableTransaction = true;
                                for (String sql : paramesters) {
                                    mDatabase.execSQL(sql);
                                }
                                mDatabase.setTransactionSuccessful();
                            }
                            break;
                        case "query":
                        // For query and unknown method names nothing runs, but the database is
                        // still opened and closed.
                        default:
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (enableTransaction) {
                        mDatabase.endTransaction();
                    }
                    // The database is closed after every task, so any cursor another thread got
                    // from query or rawQuery may stop working.
                    closeDatabase();
                }
            }
        });
    }
}
