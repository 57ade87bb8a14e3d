/*
 * Serves the device table through a ContentProvider. The collection path addresses all rows, and
 * the same path followed by a numeric id addresses one row. Each operation matches the URI with
 * sUriMatcher and rejects any other URI with IllegalArgumentException. All of them work on the
 * DeviceInfo table through a DatabaseHelper created in onCreate. insert fills defaults for missing
 * columns before writing; query registers for change notifications, and insert, delete and update
 * send them, so observers of a URI can reload.
 */
package com.selrelio.smsmaster.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NotePadProvider extends ContentProvider{

	/**
	 * Match codes returned by sUriMatcher: NOTES for the collection path, NOTE_ID for that path
	 * followed by a number.
	 */
	private static final int NOTES = 1;
	private static final int NOTE_ID = 2;
	private static final UriMatcher sUriMatcher;
	/**
	 * Maps each client-facing column name to itself. Once set on SQLiteQueryBuilder, a projection
	 * passed to query may only name columns found in this map.
	 */
	private static HashMap<String, String> sNotesProjectionMap;
	private DatabaseHelper mOpenHelper;

	static {	

		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(CommonTable.AUTHORITY, "notes", NOTES);
		// In UriMatcher "#" matches only digits, so the id segment later read with
		// getPathSegments().get(1) is numeric when it is placed into SQL.
		sUriMatcher.addURI(CommonTable.AUTHORITY, "notes/#", NOTE_ID);
		
		
		sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME__ID, CommonTable.DeviceInfo.COLUMN_NAME__ID);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME);		
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SIGN, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SIGN);	
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_DEL, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_DEL);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SYN, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SYN);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_TYPE, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_TYPE);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_CON, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_CON);
		sNotesProjectionMap.put(CommonTable.DeviceInfo.COLUMN_NAME_NOTE_LEVEL, CommonTable.DeviceInfo.COLUMN_NAME_NOTE_LEVEL);
	
	}

	@Override
	public boolean onCreate() {
		// Constructing the helper does not open the file. The first getReadableDatabase or
		// getWritableDatabase call in an operation opens it, running onCreate when the file is
		// new.
		mOpenHelper =  new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Both accepted URI forms read the same table; the switch below only adds the projection
		// map and, for an item URI, the id condition.
		qb.setTables(CommonTable.DeviceInfo.NOTE_TABLE_NAME);
		switch (sUriMatcher.match(uri)) {		
		case NOTES:			
			qb.setProjectionMap(sNotesProjectionMap);
			break;

		case NOTE_ID:
			qb.setProjectionMap(sNotesProjectionMap);
			// For a URI ending in "notes/7" the path segments are "notes" and "7", so rows are
			// limited to id 7 in addition to the caller's selection.
			qb.appendWhere(CommonTable.DeviceInfo.COLUMN_NAME__ID + "=" + uri.getPathSegments().get(
					1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}


		// A null or empty sortOrder falls back to the table's default order; any other value is
		// used as given.
		String orderBy = TextUtils.isEmpty(sortOrder) ? CommonTable.DeviceInfo.DEFAULT_SORT_ORDER
				: sortOrder;

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
				orderBy);

		// Registers the cursor on the requested URI, so notifyChange calls made by insert, delete
		// or update on that URI prompt its observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * This is called when a client calls {@link android.content.ContentResolver#getType(Uri)}.
	 * Returns the MIME data type of the URI given as a parameter.
	 *
	 * @param uri The URI whose MIME type is desired.
	 * @return The MIME type of the URI.
	 * @throws IllegalArgumentException if the incoming URI pattern is invalid.
	 */
	@Override
	public String getType(Uri uri) {

		String s;
		switch (sUriMatcher.match(uri)) {

		case NOTES:
			s = CommonTable.DeviceInfo.CONTENT_TYPE;
			break;

		case NOTE_ID:
			s = CommonTable.DeviceInfo.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return s;
	}


	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		if (sUriMatcher.match(uri) != NOTES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so the defaults added below do not change the caller's object.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   hh:mm:ss");
		sDateFormat.format(new Date());

		// Each column the caller left out gets a fixed default below. A column the caller
		// supplied, even with a null value, is kept, because containsKey is true for it.
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA) == false) {
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_AREA," ");
		}

		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ONOFF,"false");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME) == false) {			
			// A missing name takes the platform's untitled string from system resources rather
			// than a string of this app.
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NAME,Resources.getSystem().getString(
					android.R.string.untitled));			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD,"1111");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SIGN) == false) {
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SIGN,"privce");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_NUM,"num");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST) == false) {
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_ADJUST,"false");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SYN) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_SYN,"false");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_TYPE) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_TYPE,"onoff");
			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_CON) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_CON,"false");			
		}
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_DEL) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_DEL,"false");			
		}
		
		if (values.containsKey(CommonTable.DeviceInfo.COLUMN_NAME_NOTE_LEVEL) == false) {			
			values.put(CommonTable.DeviceInfo.COLUMN_NAME_NOTE_LEVEL," ");			
		}
		
		
	
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// The defaults above always add keys, so values is never empty and the null-column
		// argument has no effect. db.insert returns -1 on failure, which falls through to the
		// SQLException.
		long rowId = db.insert(CommonTable.DeviceInfo.NOTE_TABLE_NAME, CommonTable.DeviceInfo.COLUMN_NAME_DEVICE_PASSWORD, values);
		if (rowId > 0) {
			// The new row's URI is CONTENT_URI plus the row id; for example, row 12 gives
			// CONTENT_URI/12, and observers of that URI are notified.
			Uri noteUri = ContentUris.withAppendedId(CommonTable.DeviceInfo.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			count = db.delete(CommonTable.DeviceInfo.NOTE_TABLE_NAME, where, whereArgs);
			break;

		case NOTE_ID:
			String noteId = uri.getPathSegments().get(1);
			// The caller's where is wrapped in parentheses so its own OR cannot reach other rows.
			// For example, id 5 with where "a=1 OR b=2" becomes: id = 5 AND (a=1 OR b=2).
			count = db.delete(CommonTable.DeviceInfo.NOTE_TABLE_NAME, CommonTable.DeviceInfo.COLUMN_NAME__ID + "=" + noteId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when count is 0 and no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}


	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {			

		case NOTES:
			count = db.update(CommonTable.DeviceInfo.NOTE_TABLE_NAME, values, where, whereArgs);
			break;

		case NOTE_ID:
			String noteId = uri.getPathSegments().get(1);
			// Builds its condition the same way as delete: the row id is ANDed with the caller's
			// parenthesized where, so only that row can change.
			count = db.update(CommonTable.DeviceInfo.NOTE_TABLE_NAME, values, CommonTable.DeviceInfo.COLUMN_NAME__ID
					+ "=" + noteId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sends the notification on the URI as passed in, whether it is the collection or an item
		// URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
