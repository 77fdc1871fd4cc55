/*
 * Opens chetaotao.db at version 1 through SQLiteOpenHelper, which calls onCreate once, when the
 * file does not yet exist, to build the message table. query and insert each fetch the database
 * from the helper on every call, and the helper keeps it open between calls.
 */
package com.dravedor.chetaotao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; holds the chat messages in table_message (columns from DBModel.Message).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "chetaotao.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the autoincrement integer id is text, so times and ids are stored
		// and compared as strings.
		db.execSQL("create table if not exists table_message ("
				+ DBModel.Message.ID + " integer primary key autoincrement, "
				+ DBModel.Message.FROMNAME + " text, "
				+ DBModel.Message.MESSAGEID + " text, "
				+ DBModel.Message.MSG + " text, "
				+ DBModel.Message.TIME + " text, "
				+ DBModel.Message.TIMESTR + " text, "
				+ DBModel.Message.TOID + " text, "
				+ DBModel.Message.FROMID + " text, "
				+ DBModel.Message.TOUSERNAME + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The SQL runs exactly as given with no bound arguments; the caller owns the returned Cursor
	 * and must close it.
	 */
	public Cursor query(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return getWritableDatabase().insert(table, null, values);
	}
}
