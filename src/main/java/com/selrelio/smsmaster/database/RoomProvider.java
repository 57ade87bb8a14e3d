/*
 * Serves the roominfo table through the content-provider calls. UriMatcher sorts each URI into
 * either the whole table or one row. where and args turn a one-row URI into an "_id=?" clause with
 * the id bound first, so query, delete and update share one path to SQLite. Inserts and deletes
 * notify the resolver, and query cursors watch their URI, so lists built on them can reload after
 * such changes.
 */
package com.selrelio.smsmaster.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider over the "roominfo" table of notepad.db (CommonTable.RoomInfo's authority);
 * single rows are addressed as roominfo/<id>.
 */
public class RoomProvider extends ContentProvider {
	private static final int ROOM = 1;
	private static final int ROOM_ID = 2;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(CommonTable.RoomInfo.AUTHORITY, CommonTable.RoomInfo.TABLE_NAME, ROOM);
		// The "#" pattern matches only a numeric last segment, so roominfo/abc is no ROOM_ID and
		// where throws for it.
		sUriMatcher.addURI(CommonTable.RoomInfo.AUTHORITY, CommonTable.RoomInfo.TABLE_NAME + "/#", ROOM_ID);
	}
	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** The row id of a roominfo/<id> URI, ANDed with the caller's selection. */
	private String where(Uri uri, String where) {
		switch (sUriMatcher.match(uri)) {
		case ROOM:
			return where;
		case ROOM_ID:
			// The caller's clause is wrapped in parentheses so an OR inside it stays under the
			// AND: roominfo/7 with "room_name=? OR room_name=?" becomes "_id=? AND (room_name=? OR
			// room_name=?)".
			return CommonTable.RoomInfo._ID + "=?"
					+ (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The row id of a roominfo/<id> URI as the first argument, before the caller's. */
	private String[] args(Uri uri, String[] args) {
		if (sUriMatcher.match(uri) != ROOM_ID) {
			return args;
		}
		// One slot more than the caller's arguments, for the id; null arguments give a one-element
		// array, and roominfo/7 with ["Kitchen"] gives ["7", "Kitchen"], matching the placeholder
		// order of where.
		String[] all = new String[(args == null ? 0 : args.length) + 1];
		all[0] = String.valueOf(ContentUris.parseId(uri));
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(CommonTable.RoomInfo.TABLE_NAME, projection,
				where(uri, selection), args(uri, selectionArgs), null, null,
				TextUtils.isEmpty(sortOrder) ? CommonTable.RoomInfo.DEFAULT_SORT_ORDER : sortOrder);
		// Lets the cursor hear notifyChange calls for this URI, such as those made by insert and
		// delete.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Any URI that is not one row, unknown ones included, reports the directory type.
		return sUriMatcher.match(uri) == ROOM_ID ? CommonTable.CONTENT_ITEM_TYPE : CommonTable.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows are inserted only through the table URI; a one-row URI is rejected.
		if (sUriMatcher.match(uri) != ROOM) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// ROOM_NAME is the null-column hack, so an empty ContentValues still inserts a row with a
		// null name.
		long rowId = mOpenHelper.getWritableDatabase().insert(CommonTable.RoomInfo.TABLE_NAME,
				CommonTable.RoomInfo.ROOM_NAME, values);
		// SQLiteDatabase.insert returns -1 when the row could not be added.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		// The new row's URI is both notified and returned; row 12 gives roominfo/12.
		Uri roomUri = ContentUris.withAppendedId(CommonTable.RoomInfo.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(roomUri, null);
		return roomUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(CommonTable.RoomInfo.TABLE_NAME, where(uri, selection), args(uri, selectionArgs));
		// Observers of the URI are told even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(CommonTable.RoomInfo.TABLE_NAME, values,
				where(uri, selection), args(uri, selectionArgs));
	}
}
