/*
 * Stores records in a one-table SQLite database, where each row is keyed by the text column nTNo
 * and holds sixteen more text columns. A caller builds a Dbcon with a Context and calls
 * openWritable or openReadable first. It then calls insertTitle, fetchData or delTitle, and
 * finally close. Every call shares the mDb handle that the open step sets. DatabaseHelper runs
 * DATABASE_CREATE the first time the database file is opened.
 */
package com.lantevik.LogiQ.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbcon 
{
	/**
	 * Column names shared by DATABASE_CREATE, insertTitle and fetchData, so a rename here changes
	 * all three together.
	 */
	public static final String KEY_NTNO        = "nTNo";
	public static final String KEY_UNIQ        = "UniqNum";
	public static final String KEY_CARDTYPE   = "Cardtype";
	public static final String KEY_CARDNAME    = "CardName";
	public static final String KEY_COMPNAME    = "CompName";
	public static final String KEY_COMPANYNAME    = "strCompanyName";
	public static final String KEY_OWNERNAME    = "strOwnerName";
	public static final String KEY_BUSINESSLIC    = "strBusinessLic";
	public static final String KEY_ADDR    = "strAddr";
	public static final String KEY_TEL   = "strTel";
	public static final String KEY_MID    = "strMID";
	public static final String KEY_CARDNUM    = "strCardNum";
	public static final String KEY_CARDVALDATE    = "strCardValidDate";
	public static final String KEY_TOTAL    = "strTotal";
	public static final String KEY_DEVICEID    = "strDeviceID";
	public static final String KEY_AUTHDATE    = "strAuthdate";
	public static final String KEY_AUTHNUM    = "strAuthNum";

	public static final String DATABASE_NAME = "Lantevik";
	public static final String TABLE_NAME = "reception";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
	 * leaves the current table as it is.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Replaced with a fresh ContentValues on every insertTitle call, so no values carry over
	 * between inserts.
	 */
	private ContentValues insertInitialValues;

	private DatabaseHelper mDbHelper;
	/**
	 * Null until openWritable or openReadable runs, so insertTitle, fetchData and delTitle throw
	 * NullPointerException if called first.
	 */
	private SQLiteDatabase mDb;
	private final Context context;

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		/**
		 * @param context the Context within which to work
		 * 
		 * Constructor - takes the context to allow the database to be
		 * opened/created
		 * */
		public DatabaseHelper(Context context) 
		{
			// A null cursor factory makes queries return the default SQLite cursors.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * @param db the database being created
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Called only when the database file does not exist yet, so the table is created once.
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * @param db the database
		 * @param oldVersion old version number
		 * @param newVersion new version number 
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		}
	}

	public Dbcon(Context context)
	{
		this.context = context;
	}

	/**
	 * Builds a new helper on each call and returns this so calls can be chained, as in new
	 * Dbcon(ctx).openWritable().insertTitle(...).
	 */
	public Dbcon openWritable() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public Dbcon openReadable() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}
	
	public void close()
	{
		// Closing the helper closes the database it opened, and calling this before either open
		// method throws NullPointerException.
		mDbHelper.close();
	}

	/**
	 * Each argument goes into the column of the matching KEY constant, and the new row id is
	 * returned. insertOrThrow raises a SQLException, here SQLiteConstraintException, for a
	 * duplicate nTNo or a null UNIQ, because the table makes those columns primary key and not
	 * null.
	 */
	public long insertTitle
	(
		String NTNO, String UNIQ, String CARDTYPE, String CARDNAME, String COMPNAME
		, String COMPANYNAME, String OWNERNAME, String BUSINESSLIC, String ADDR, String TEL
		, String MID, String CARDNUM, String CARDVAL, String TOTAL, String DEVICEID
		, String AUTHDATE, String AUTHNUM
	) throws SQLiteConstraintException
	{
		insertInitialValues = new ContentValues();
		insertInitialValues.put(KEY_NTNO, NTNO);
		insertInitialValues.put(KEY_UNIQ, UNIQ);
		insertInitialValues.put(KEY_CARDTYPE, CARDTYPE);
		insertInitialValues.put(KEY_CARDNAME, CARDNAME);
		insertInitialValues.put(KEY_COMPNAME, COMPNAME);
		insertInitialValues.put(KEY_COMPANYNAME, COMPANYNAME);
		insertInitialValues.put(KEY_OWNERNAME, OWNERNAME);
		insertInitialValues.put(KEY_BUSINESSLIC, BUSINESSLIC);
		insertInitialValues.put(KEY_ADDR, ADDR);
		insertInitialValues.put(KEY_TEL, TEL);
		insertInitialValues.put(KEY_MID, MID);
		insertInitialValues.put(KEY_CARDNUM, CARDNUM);
		insertInitialValues.put(KEY_CARDVALDATE, CARDVAL);
		insertInitialValues.put(KEY_TOTAL, TOTAL);
		insertInitialValues.put(KEY_DEVICEID, DEVICEID);
		insertInitialValues.put(KEY_AUTHDATE, AUTHDATE);
		insertInitialValues.put(KEY_AUTHNUM, AUTHNUM);

		return mDb.insertOrThrow(TABLE_NAME, null, insertInitialValues);
	}
	
	/**
	 * Returns a cursor over the row whose nTNo equals sTNo. Because nTNo is the primary key, that
	 * is zero or one row. Column indexes 0 to 16 follow the projection order, which matches the
	 * numbered comments in DATABASE_CREATE.
	 */
	public Cursor   fetchData(String sTNo)
	{
		
		return  mDb.query(TABLE_NAME, new String[] 
			 { KEY_NTNO, KEY_UNIQ, KEY_CARDTYPE, KEY_CARDNAME, KEY_COMPNAME
			 , KEY_COMPANYNAME, KEY_OWNERNAME, KEY_BUSINESSLIC, KEY_ADDR, KEY_TEL
			 , KEY_MID, KEY_CARDNUM, KEY_CARDVALDATE, KEY_TOTAL, KEY_DEVICEID
			 , KEY_AUTHDATE, KEY_AUTHNUM
		}, KEY_NTNO + "=?", new String[] { String.valueOf(sTNo) }, null, null, null,
					null);
	}

	public boolean delTitle(String sTNo)
	{
		// True when at least one row was removed, and false when no row had that key.
		return  mDb.delete(TABLE_NAME, KEY_NTNO + "=?", new String[] { String.valueOf(sTNo) }) > 0;
	}

	/**
	 * The trailing numbers give each column's index in the cursor from fetchData.
	 */
	private static final String DATABASE_CREATE =
		"CREATE TABLE " + TABLE_NAME +
			"("+KEY_NTNO+" Text primary key,"	//0
				+KEY_UNIQ+" Text not null,"		//1
				+KEY_CARDTYPE+" text,"			//2
				+KEY_CARDNAME+" text,"			//3
				+KEY_COMPNAME+" text,"			//4
				+KEY_COMPANYNAME+" text,"		//5
				+KEY_OWNERNAME+" text,"			//6
				+KEY_BUSINESSLIC+" text,"		//7
				+KEY_ADDR+" text,"				//8
				+KEY_TEL+" text,"				//9
				+KEY_MID+" text,"				//10
				+KEY_CARDNUM+" text,"			//11
				+KEY_CARDVALDATE+" text,"		//12
				+KEY_TOTAL+" text,"				//13
				+KEY_DEVICEID+" text,"			//14
				+KEY_AUTHDATE+" text,"			//15
				+KEY_AUTHNUM+" text)";			//16
}
