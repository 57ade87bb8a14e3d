package com.selrelio.smsmaster.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries shared by the DAOs on one open database; closes its cursors, never the database.
 */
public class DBBaseDao {
	private SQLiteDatabase mDB;

	public DBBaseDao(SQLiteDatabase db) {
		mDB = db;
	}

	/**
	 * True only if the table is in sqlite_master.
	 */
	public boolean tabIsExist(String table) {
		Cursor cursor = mDB.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
				new String[] { table });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Maps every row of the query; an empty list when there is none.
	 */
	public <T> List<T> queryForListBySql(String sql, SQLiteTemplate.RowMapper<T> rowMapper, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = mDB.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
