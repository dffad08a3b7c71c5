package com.pelnevio.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;

import java.io.File;

/**
 * The main database ewAppsData.db. The app never creates its tables: login downloads the
 * tenant's database and un-gzips it into the databases directory, then closes both handles here so
 * the next call opens the new file.
 */
public class DatabaseOps extends SQLiteOpenHelper
{
     private static DatabaseOps _databaseOps;
     private static final String DB_NAME = "ewAppsData.db";
     private static final Integer DATABASE_VERSION = 1;
     private static final String TAG = "DatabaseOps";

     /**
     * defaultDatabase
     *
     * @return instance of database
     */
     public static DatabaseOps defaultDatabase()
     {
          // Created on first call; every later call of the same application returns the same
          // instance and its cached connections.
          Context applicationContext = ContextHelper.getContext().getApplicationContext();
          if(_databaseOps == null || _databaseOps.applicationContext != applicationContext)
          {
               _databaseOps = new DatabaseOps(applicationContext);
          }
          return _databaseOps;
     }

     private final Context applicationContext;

     private SQLiteDatabase sqLiteDatabase;

     private SQLiteDatabase sqLiteDatabaseForRead;

     private int lastAffectedRows = 0;

     private DatabaseOps(Context applicationContext)
     {
          // Unlike the analytics database nothing is opened here, so a missing file stays missing
          // until login brings it.
          super(applicationContext, DB_NAME, null, DATABASE_VERSION);
          this.applicationContext = applicationContext;
     }

     /**
      * getWritableDatabase
      *
      * @return writable database instance, opened again when the cached one was closed
      */
     @Override
     public SQLiteDatabase getWritableDatabase()
     {
          if(sqLiteDatabase == null || !sqLiteDatabase.isOpen())
          {
               sqLiteDatabase = super.getWritableDatabase();
          }
          return sqLiteDatabase;
     }

     /**
      * getReadableDatabase
      *
      * @return readable database instance, opened again when the cached one was closed
      */
     @Override
     public SQLiteDatabase getReadableDatabase()
     {
          if(sqLiteDatabaseForRead == null || !sqLiteDatabaseForRead.isOpen())
          {
               sqLiteDatabaseForRead = super.getReadableDatabase();
          }
          return sqLiteDatabaseForRead;
     }

     /**
      * insertEntity
      *
      * @param table name of table at which the entity is to be inserted.
      * @param values row for database column-value formatted set
      * @return rowId, or -1 when the insert failed
      */
     public long insertEntity(String table, ContentValues values)
     {
          long insertId = getWritableDatabase().insert(table, null, values);
          // changes() reports 1 for a stored row and 0 for a failed insert.
          lastAffectedRows = insertId == -1 ? 0 : 1;
          return insertId;
     }

     /**
      * executeStatements
      *
      * @param qry one SQL statement that returns no rows (INSERT, UPDATE, DELETE, ...).
      * @return TRUE once the statement ran; a failing statement throws SQLiteException.
      */
     public boolean executeStatements(String qry)
     {
          SQLiteStatement statement = getWritableDatabase().compileStatement(qry);
          try
          {
               // Runs like execSQL and also gives the number of rows changed, read by changes().
               lastAffectedRows = statement.executeUpdateDelete();
          } finally
          {
               statement.close();
          }
          return true;
     }

     /**
      * deleteStatement
      *
      * @param table table name.
      * @param whereClause table name column(s) WHERE CLAUSE
      * @param whereArgs delete row where values.
      * @return return value specifies number of deleted rows.
      */
     public int deleteStatement(String table, String whereClause, String[] whereArgs)
     {
          lastAffectedRows = getWritableDatabase().delete(table, whereClause, whereArgs);
          return lastAffectedRows;
     }

     public int update(String table, ContentValues values,
                       String selection, String[] selectionArgs)
     {
          lastAffectedRows = getWritableDatabase().update(table, values,
               selection, selectionArgs);
          return lastAffectedRows;
     }

     /**
      * Returns the number of rows changed by the last statement, update, delete or insert run
      * through this class.
      *
      * @return number of rows affected
      */
     public int changes()
     {
          return lastAffectedRows;
     }

     /**
      * executeQuery
      *
      * @param query SQL query, with ? for each selection argument
      * @param selectionArgs values for the ? placeholders, or null
      * @return cursor object with result set
      */
     public Cursor executeQuery(String query, String[] selectionArgs)
     {
          return getReadableDatabase().rawQuery(query, selectionArgs);
     }

     /**
      * beginTransaction beginTransaction() will also acquire a database lock
      * right away. This may cause other threads to block until the transaction
      * is finished.
      */
     public void beginTransaction()
     {
          getWritableDatabase().beginTransaction();
     }

     /**
      * commitTransaction
      */
     public void commitTransaction()
     {
          SQLiteDatabase database = getWritableDatabase();
          // Without a transaction this does nothing. The transaction must be marked successful
          // before it ends, or endTransaction() rolls it back.
          if(database.inTransaction())
          {
               database.setTransactionSuccessful();
               database.endTransaction();
          }
     }

     /**
      * True when the downloaded database file exists and opens; it is opened read-only and closed
      * again, so nothing is created.
      */
     public boolean checkDataBase()
     {
          File dbFile = applicationContext.getDatabasePath(DB_NAME);
          if(!dbFile.exists())
          {
               return false;
          }
          SQLiteDatabase checkDB = null;
          try
          {
               checkDB = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
          } catch(SQLiteException e)
          {
               Log.d(TAG, "sqlException in checkDataBase()");
          }
          if(checkDB != null)
          {
               checkDB.close();
          }
          return checkDB != null;
     }

     /**
      * Left empty because the schema and data come with the downloaded file.
      */
     @Override
     public void onCreate(SQLiteDatabase db)
     {

     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
     {

     }

     /**
      * A downloaded file may carry a higher user_version; it is used as it is instead of failing
      * to open.
      */
     @Override
     public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
     {

     }
}
