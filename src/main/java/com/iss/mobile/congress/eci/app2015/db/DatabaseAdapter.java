/*
 * Serves as the base for data-access classes that work on one SQLite file. A subclass is built
 * with a Context, calls open() to get a writable handle in mDb, runs its statements, then calls
 * close(). open() creates a helper for the main or the test file, chosen by the flag fixed at
 * construction. The first getWritableDatabase call on a file either creates every table from
 * DBConsts or rebuilds them when the stored version is older.
 */
package com.iss.mobile.congress.eci.app2015.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Installation;

public abstract class DatabaseAdapter {

    private static final String TAG = DatabaseAdapter.class.getSimpleName();

    /**
     * Both fields are null until open() runs; close() resets mDb to null but leaves mDbHelper
     * pointing at the closed helper.
     */
    protected DatabaseHelper mDbHelper;
    protected SQLiteDatabase mDb;
    protected final Context mCtx;
    protected boolean isTest;

    public DatabaseAdapter(Context ctx) {
        this(ctx, false);
    }

    public DatabaseAdapter(Context ctx, boolean test) {
        Log.d(TAG, "DatabaseAdapter() test=" + test);
        this.mCtx = ctx;
        isTest = test;
    }

    /**
     * Each call builds a fresh helper. getWritableDatabase may run onCreate or onUpgrade before it
     * returns, and it throws if the file cannot be opened for writing.
     */
    public DatabaseAdapter open() throws SQLException {
        Log.d(TAG, "open()");
        if (isTest) {
            mDbHelper = new DatabaseHelper(mCtx, true);
        } else {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        Log.d(TAG, "close()");
        try {
            if (mDb != null) {
                mDb.close();
                mDb = null;
            }
            // If close() runs before open(), mDbHelper is still null; the resulting exception is
            // caught below and only logged.
            mDbHelper.close();
        } catch (Exception e) {
            Log.e(TAG, "Error closing db:", e);
        }
    }

    /**
     * Returns null before open() and again after close(), so callers must call open() first.
     */
    public SQLiteDatabase getDatabase() {
        return mDb;
    }

    // TODO keep this inner class in a separate file?
    private class DatabaseHelper extends SQLiteOpenHelper {

        private String TAG = "DatabaseHelper";

        public static final String DATABASE_NAME = "congress.db";

        public static final String TEST_DATABASE_NAME = "congress_test.db";

        public static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            Log.d(TAG, "DATABASE_NAME=" + DATABASE_NAME);
        }

        /**
         * The boolean's value is never read, so any call to this constructor selects
         * congress_test.db.
         */
        public DatabaseHelper(Context context, boolean test) {
            super(context, TEST_DATABASE_NAME, null, DATABASE_VERSION);
            Log.d(TAG, "DATABASE_NAME=" + TEST_DATABASE_NAME);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "creating DB");
            //initial creating of all tables
            synchronized (this) {
            db.execSQL(DBConsts.Congress.TABLE_CREATE);
            db.execSQL(DBConsts.Sponsor.TABLE_CREATE);
            db.execSQL(DBConsts.Map.TABLE_CREATE);
            db.execSQL(DBConsts.Message.TABLE_CREATE);
            db.execSQL(DBConsts.SessionType.TABLE_CREATE);
            db.execSQL(DBConsts.Room.TABLE_CREATE);
            db.execSQL(DBConsts.TimeBlock.TABLE_CREATE);
            db.execSQL(DBConsts.Session.TABLE_CREATE);
            db.execSQL(DBConsts.Presentation.TABLE_CREATE);
            db.execSQL(DBConsts.Abstract.TABLE_CREATE);
            db.execSQL(DBConsts.Note.TABLE_CREATE);
            db.execSQL(DBConsts.File.TABLE_CREATE);
            db.execSQL(DBConsts.Plan.TABLE_CREATE);
            db.execSQL(DBConsts.Exhibitor.TABLE_CREATE);
            db.execSQL(DBConsts.UpdateRequest.TABLE_CREATE);
            db.execSQL(DBConsts.ExhibitorCategory.TABLE_CREATE);
            db.execSQL(DBConsts.ExhibitorRelations.TABLE_CREATE);
            db.execSQL(DBConsts.Feedback.TABLE_CREATE);
            db.execSQL(DBConsts.People.TABLE_CREATE);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // This runs only when the file's stored version is lower than DATABASE_VERSION, which
            // is currently 1. Installation.removeId is called before the drops. Each table created
            // in onCreate has a matching drop here, so a new table must be added to both lists.
            Installation.removeId(mCtx);
            db.execSQL(DBConsts.Congress.TABLE_DROP);
            db.execSQL(DBConsts.Sponsor.TABLE_DROP);
            db.execSQL(DBConsts.Map.TABLE_DROP);
            db.execSQL(DBConsts.Message.TABLE_DROP);
            db.execSQL(DBConsts.SessionType.TABLE_DROP);
            db.execSQL(DBConsts.Room.TABLE_DROP);
            db.execSQL(DBConsts.TimeBlock.TABLE_DROP);
            db.execSQL(DBConsts.Session.TABLE_DROP);
            db.execSQL(DBConsts.Presentation.TABLE_DROP);
            db.execSQL(DBConsts.Abstract.TABLE_DROP);
            db.execSQL(DBConsts.Note.TABLE_DROP);
            db.execSQL(DBConsts.File.TABLE_DROP);
            db.execSQL(DBConsts.Plan.TABLE_DROP);
            db.execSQL(DBConsts.Exhibitor.TABLE_DROP);
            db.execSQL(DBConsts.UpdateRequest.TABLE_DROP);
            db.execSQL(DBConsts.ExhibitorCategory.TABLE_DROP);
            db.execSQL(DBConsts.ExhibitorRelations.TABLE_DROP);
            db.execSQL(DBConsts.Feedback.TABLE_DROP);
            db.execSQL(DBConsts.People.TABLE_DROP);
            // Rebuilding after the drops leaves an empty schema stamped with the new version.
            onCreate(db);
        }
    }
}
