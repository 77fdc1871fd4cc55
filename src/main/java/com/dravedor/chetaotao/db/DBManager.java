/*
 * Stores and reads chat messages in table_message through a DBHelper and maps each row to a
 * ChatData. Each method builds its SQL by concatenation, with string arguments quoted by
 * DatabaseUtils.sqlEscapeString. It then runs the query or insert inside a lock shared by all
 * instances and closes the helper before returning. The read methods return a bounded page of one
 * user's conversation rows, either the newest rows or those older than a given time, and IsInDB
 * lets a caller check a messageId before inserting.
 */
package com.dravedor.chetaotao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.dravedor.chetaotao.logic.response.message.ChatData;

import java.util.ArrayList;

public class DBManager {
    /**
     * Built in the constructor and re-created by a method only when null; every method closes it
     * in a finally block but keeps the reference.
     */
    private DBHelper db;
    private Context mContext;
    /**
     * Static, so the lock serializes database work across every DBManager instance, not only
     * within one object.
     */
    private static Object synObj = new Object();

    public DBManager(Context context) {
        if (db == null)
            db = new DBHelper(context);
        this.mContext = context;
    }

    public ArrayList<ChatData> getMessage(String toId) {
        ArrayList<ChatData> list = new ArrayList<ChatData>();
        if (db == null)
            db = new DBHelper(mContext);
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside, so a'b
        // becomes 'a''b'. A null toId becomes the text null and is matched as the string 'null'.
        String quotedToId = DatabaseUtils.sqlEscapeString(String.valueOf(toId));
        // The inner select takes the 15 newest rows where the id is the sender or the receiver,
        // and the outer select puts them back in ascending time. With times t1 to t20 stored, the
        // list holds t6 through t20, newest last.
        String sql = "select *  from (select * from table_message where toId = " + quotedToId + " or fromId = " + quotedToId + " order by time DESC limit 15 )  order by time";
        synchronized (synObj) {
            Cursor cursor = null;
            try {
                cursor = db.query(sql);
                // Returning here still runs the finally block, so the helper is closed.
                if (cursor == null)
                    return list;
                // The count check is needed because the do-while reads a row before it tests
                // moveToNext, which would fail on an empty cursor.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ChatData item = new ChatData();
                        item.setId(cursor.getString(cursor.getColumnIndex(DBModel.Message.MESSAGEID)));
                        item.setFromName(cursor.getString(cursor.getColumnIndex(DBModel.Message.FROMNAME)));
                        item.setMsg(cursor.getString(cursor.getColumnIndex(DBModel.Message.MSG)));
                        item.setDateline(cursor.getString(cursor.getColumnIndex(DBModel.Message.TIME)));
                        item.setToId(cursor.getString(cursor.getColumnIndex(DBModel.Message.TOID)));
                        item.setFromId(cursor.getString(cursor.getColumnIndex(DBModel.Message.FROMID)));
                        list.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
                // Cleared so that the finally block does not close the cursor a second time.
                cursor = null;
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
            }
            return list;
        }
    }

    public ArrayList<ChatData> getMoreMessage(long meId, String time) {
        ArrayList<ChatData> list = new ArrayList<ChatData>();
        if (db == null)
            db = new DBHelper(mContext);
        // meId is a long and goes in unquoted, while the time bound is quoted. The ten newest rows
        // before that time come back newest first, unlike getMessage: with t1 to t30 stored and
        // time t21, the list runs from t20 down to t11.
        String sql = "select *  from (select * from table_message where ( toId = " + meId + " or fromId = " + meId + " ) and time<" + DatabaseUtils.sqlEscapeString(String.valueOf(time)) + " order by time desc limit 10 )  order by time desc";
        synchronized (synObj) {
            Cursor cursor = null;
            try {
                cursor = db.query(sql);
                if (cursor == null)
                    return list;
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ChatData item = new ChatData();
                        item.setId(cursor.getString(cursor.getColumnIndex(DBModel.Message.MESSAGEID)));
                        item.setFromName(cursor.getString(cursor.getColumnIndex(DBModel.Message.FROMNAME)));
                        item.setMsg(cursor.getString(cursor.getColumnIndex(DBModel.Message.MSG)));
                        item.setDateline(cursor.getString(cursor.getColumnIndex(DBModel.Message.TIME)));
                        item.setToId(cursor.getString(cursor.getColumnIndex(DBModel.Message.TOID)));
                        item.setFromId(cursor.getString(cursor.getColumnIndex(DBModel.Message.FROMID)));
                        list.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                cursor = null;
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
            }
            return list;
        }
    }

    /**
     * 查询该消息是否已存在于数据库中
     */
    public boolean IsInDB(String id) {
        // Stays false when the cursor is null or the query throws SQLException.
        boolean isInDb = false;
        if (db == null)
            db = new DBHelper(mContext);
        // Matches on the messageId column, not the id column.
        String sql = "select * from table_message where " + DBModel.Message.MESSAGEID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        synchronized (synObj) {
            Cursor cursor = null;
            try {
                cursor = db.query(sql);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        isInDb = true;
                    } else {
                        isInDb = false;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                db.close();
            }
            return isInDb;
        }
    }

    public void insertMessItemToDB(ChatData data) {
        if (data == null) {
            return;
        }
        if (db == null)
            db = new DBHelper(mContext);
        synchronized (synObj) {
            try {
                // Only six columns are set, and id and timeStr are left to whatever the table
                // defines. No check for an existing messageId is made here.
                ContentValues values = new ContentValues();
                values.put(DBModel.Message.FROMNAME, data.getFromName());
                values.put(DBModel.Message.MESSAGEID, data.getId());
                values.put(DBModel.Message.MSG, data.getMsg());
                values.put(DBModel.Message.TIME, data.getDateline());
                values.put(DBModel.Message.TOID, data.getToId());
                values.put(DBModel.Message.FROMID, data.getFromId());
                db.insert("table_message", values);
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                db.close();
            }
        }
    }
}
