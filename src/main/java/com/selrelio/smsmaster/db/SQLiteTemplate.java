package com.selrelio.smsmaster.db;

import android.database.Cursor;

/**
 * Row mapping for the DAOs' queries.
 */
public class SQLiteTemplate {
	/**
	 * Turns the cursor's current row into one object.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int rowNum);
	}
}
