/*
 * Serves one SQLite table, "timerinfo", to other components through the ContentProvider interface,
 * using two URI shapes: the whole table and a single row picked by a trailing numeric id. The
 * static matcher turns each incoming URI into TIMER or TIMER_ID, and query, update and delete
 * branch on that code. Row URIs add an "_id=" condition in front of any caller selection. Insert
 * accepts only the table URI and fills a default for each timer column the caller left out. Every
 * database call goes through the helper that onCreate makes, and each write raises notifyChange so
 * that open cursors can refresh.
 */
package com.selrelio.smsmaster.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TimerProvider extends ContentProvider {

    /**
     * Set only in onCreate; query, insert, update and delete each get their database from it, so
     * none of them may run before onCreate.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * Shared by every method; a URI that matches neither pattern gives NO_MATCH, and every method
     * here then throws IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher;

    /**
     * SQLiteQueryBuilder uses this map to check requested columns: a name outside the map is
     * rejected, and a null projection selects all eight mapped columns.
     */
    private static HashMap<String, String> sTimerProjectionMap;

    private static final int TIMER = 1;

    private static final int TIMER_ID = 2;

    static {
        // NO_MATCH is what match returns for the root URI and for any path not added below.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.skyworth.notepad.provider.timerinfo", "timerinfo", TIMER);
        // "#" matches one all-digit segment, so "timerinfo/7" gives TIMER_ID while "timerinfo/abc"
        // and "timerinfo/7/x" give no match.
        sUriMatcher.addURI("com.skyworth.notepad.provider.timerinfo", "timerinfo" + "/#", TIMER_ID);
        sTimerProjectionMap = new HashMap<String, String>();
        sTimerProjectionMap.put("_id",
                "_id");
        sTimerProjectionMap.put("timer_device",
                "timer_device");
        sTimerProjectionMap.put("timer_move",
                "timer_move");
        sTimerProjectionMap.put("timer_num",
                "timer_num");
        sTimerProjectionMap.put("timer_status",
                "timer_status");
        sTimerProjectionMap.put("timer_time",
                "timer_time");
        sTimerProjectionMap.put("timer_days",
                "timer_days");
        sTimerProjectionMap.put("timer_action",
                "timer_action");
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; no database is opened here by the shown code.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("timerinfo");

        switch (sUriMatcher.match(uri)) {
            case TIMER:
                qb.setProjectionMap(sTimerProjectionMap);
                break;

            case TIMER_ID:
                qb.setProjectionMap(sTimerProjectionMap);
                // For a URI ending "timerinfo/7" the path segments are ["timerinfo", "7"], so
                // get(1) is "7", and the "#" pattern has already ensured it is digits; the builder
                // ANDs this with the caller's selection.
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        // With no caller order, the highest _id comes first, so the newest rows lead.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id DESC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // No GROUP BY or HAVING; selectionArgs fill the "?" marks in the caller's selection only.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Lets the cursor refresh when notifyChange is raised for this URI, as insert, update and
        // delete do.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // The dir type is for the whole table and the item type is for one row.
        switch (sUriMatcher.match(uri)) {
            case TIMER:
                return "vnd.android.cursor.dir/vnd.google.note";

            case TIMER_ID:
                return "vnd.android.cursor.item/vnd.google.note";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Inserting at a row URI such as "timerinfo/7" is rejected, since SQLite picks the new row
        // id.
        if (sUriMatcher.match(uri) != TIMER) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // Defaults are written into a copy, so the caller's ContentValues is left unchanged.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
        sDateFormat.format(new Date());

        // A missing column gets a single space, except timer_status, which gets "true"; a key the
        // caller supplied is kept even when its value is null, because containsKey is still true.
        if (values.containsKey("timer_device") == false) {
            values.put("timer_device", " ");
        }
        if (values.containsKey("timer_move") == false) {
            values.put("timer_move", " ");
        }

        if (values.containsKey("timer_num") == false) {
            values.put("timer_num", " ");
        }
        if (values.containsKey("timer_status") == false) {
            values.put("timer_status", "true");
        }
        if (values.containsKey("timer_time") == false) {
            values.put("timer_time", " ");
        }
        if (values.containsKey("timer_days") == false) {
            values.put("timer_days", " ");
        }
        if (values.containsKey("timer_action") == false) {
            values.put("timer_action", " ");
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // The middle argument is the null-column hack, naming timer_num.
        long rowId = db.insert("timerinfo",
                "timer_num", values);
        // insert returns -1 on failure, so only a positive row id yields a URI; any other result
        // ends in SQLException.
        if (rowId > 0) {
            Uri timerUri = ContentUris.withAppendedId(
                    CommonTable.TimerInfo.CONTENT_URI, rowId);
            // Observers are notified with the new row's URI, built from
            // CommonTable.TimerInfo.CONTENT_URI plus the id.
            getContext().getContentResolver().notifyChange(timerUri, null);
            return timerUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case TIMER:
                // The caller's where is used as given; a null where makes SQLiteDatabase.delete
                // remove every row.
                count = db.delete("timerinfo", where,
                        whereArgs);
                break;

            case TIMER_ID:
                String timerId = uri.getPathSegments().get(1);
                // The caller's clause is wrapped in parentheses so that an OR inside it stays
                // scoped to the id: "a=1 OR b=2" on row 7 becomes "_id=7 AND (a=1 OR b=2)".
                count = db.delete(
                        "timerinfo",
                        "_id"
                                + "="
                                + timerId
                                + (!TextUtils.isEmpty(where) ? " AND ("
                                        + where + ')' : ""), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification goes to the URI that was passed in, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case TIMER:
                // As in delete, a null where here changes every row of the table.
                count = db.update("timerinfo", values,
                        where, whereArgs);
                break;

            case TIMER_ID:
                String timerId = uri.getPathSegments().get(1);
                // Same id-plus-parenthesised-where scoping as delete, so the update touches at
                // most the one row named in the URI.
                count = db
                        .update("timerinfo",
                                values,
                                "_id"
                                        + "="
                                        + timerId
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                                + where + ')' : ""),
                                whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Returns the number of rows changed; an id that matches nothing gives 0, not an
        // exception.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
