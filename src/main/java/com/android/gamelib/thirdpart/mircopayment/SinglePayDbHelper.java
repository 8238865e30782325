/*
 * Keeps single pay events in a local SQLite database named "__jr_single_", one row per event in
 * table "__jr_single_payment_", keyed by event id. PayEventReporter uses it as the queue of
 * results still to report. saveEvent inserts a row, loadEvents reads every row into PayEvent
 * objects, and deleteEvent removes all rows for an order id. Each call opens and closes its own
 * database handle, and failures are swallowed, so callers get an empty or partial list, or no
 * change.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/*
 * 单机本地操作同步辅助类
 */
class SinglePayDbHelper extends SQLiteOpenHelper{
	protected SinglePayDbHelper(Context context) {
		// Version 2: onCreate runs for a new file and onUpgrade when an older version is opened.
		super(context, "__jr_single_", null, 2);
	}
	
	protected ArrayList<PayEvent> loadEvents() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<PayEvent> events = new ArrayList<PayEvent>();
		try {
			db = this.getReadableDatabase();
			cursor = db.query("__jr_single_payment_", 
					        new String[]{"_id","PayOrderId","realPayAmount","payStatus","externalRetCode","signature"}, 
					        null, null, null, null, null);
			// Every column is VARCHAR; getInt turns numeric text such as "2" back into 2.
			while(cursor.moveToNext()) {
				PayEvent payEvent = new PayEvent();
				payEvent.setEventId(cursor.getString(cursor.getColumnIndex("_id")));
				payEvent.setPayOrderId(cursor.getString(cursor.getColumnIndex("PayOrderId")));
				payEvent.setRealPayAmount(cursor.getInt(cursor.getColumnIndex("realPayAmount")));
				payEvent.setPayStatus(cursor.getInt(cursor.getColumnIndex("payStatus")));
				payEvent.setExternalRetCode(cursor.getString(cursor.getColumnIndex("externalRetCode")));
				payEvent.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				events.add(payEvent);
			}
		}catch(Exception e) {
			
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		// After a failure this returns the rows read so far, which may be none.
		return events;
	}
	
	protected void saveEvent(PayEvent event) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("_id", event.getEventId());
			cv.put("PayOrderId", event.getPayOrderId());
			// The integers are stored as text to match the VARCHAR columns.
			cv.put("realPayAmount", String.valueOf(event.getRealPayAmount()));
			cv.put("payStatus", String.valueOf(event.getPayStatus()));
			cv.put("externalRetCode", event.getExternalRetCode());
			cv.put("signature", event.getSignature());
			// A duplicate _id breaks the primary key; insert then returns -1 instead of throwing,
			// and the event is lost without notice.
			db.insert("__jr_single_payment_", "", cv);
		}
		catch(Exception e) {}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	protected void deleteEvent(String orderId) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// This matches on order id, so it removes every event saved for that order, which ends
			// their resending.
			db.delete("__jr_single_payment_", "PayOrderId=?", new String[]{orderId});
		}catch(Exception e) {}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS __jr_single_payment_ " + 
		           "(_id VARCHAR PRIMARY KEY,PayOrderId VARCHAR,realPayAmount VARCHAR,payStatus VARCHAR,externalRetCode VARCHAR,signature VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The create statement uses IF NOT EXISTS, so an upgrade keeps the existing table and
		// rows.
		onCreate(db);
	}
}
