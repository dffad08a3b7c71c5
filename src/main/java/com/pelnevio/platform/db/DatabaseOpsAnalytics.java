package com.pelnevio.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnevio.platform.context.ContextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseOpsAnalytics extends SQLiteOpenHelper
{
     private static final String APP_VERSION = "1.1.0.0";
     private static DatabaseOpsAnalytics _databaseOpsAnalytics;
     private static final String DB_NAME = "AnalyticsDatabase.db";
     private static final Integer DATABASE_VERSION = 2;
     private static final String SP_KEY_DB_VER = "db_version";
     private static final String TAG = "DatabaseOpsAnalytics";

     public Context mContext;

     /**
     * defaultDatabase
     *
     * @return instance of database
     */
     public static DatabaseOpsAnalytics defaultDatabase()
     {
          // Created on first call; every later call returns the same instance and its cached
          // connections.
          if(_databaseOpsAnalytics == null)
          {
               DatabaseOpsAnalytics db = new DatabaseOpsAnalytics();
               _databaseOpsAnalytics = db;
          }
          return _databaseOpsAnalytics;
     }

     private SQLiteDatabase sqLiteDatabase;

     private SQLiteDatabase sqLiteDatabaseForRead;

     private String path = "/data/data/";

     private int lastAffectedRows = 0;

     private DatabaseOpsAnalytics()
     {
          super(ContextHelper.getContext(), DB_NAME, null, DATABASE_VERSION);
          // On API levels above 27 the directory is taken from the opened database file, for
          // example ".../databases/AnalyticsDatabase.db" becomes ".../databases/". Opening it here
          // creates the file if absent, before initialize() runs.
          if(android.os.Build.VERSION.SDK_INT > 27){
               path = getReadableDatabase().getPath().replace(DB_NAME,"");
          }
          else {
               path += ContextHelper.getContext().getPackageName() + "/databases/";
          }
          initialize();
     }

     /**
      * getWritableDatabase
      *
      * @return writable database instance
      */
     @Override
     public SQLiteDatabase getWritableDatabase()
     {
          // The connection is opened once and reused by every write method below.
          if(sqLiteDatabase == null)
          {
               sqLiteDatabase = super.getWritableDatabase();
               return sqLiteDatabase;
          }
          else
          {
               return sqLiteDatabase;
          }
     }

     /**
      * getReadableDatabase
      *
      * @return Get a readable pointer to a database
      */
     @Override
     public SQLiteDatabase getReadableDatabase()
     {
          if(sqLiteDatabaseForRead == null)
          {
               sqLiteDatabaseForRead = super.getReadableDatabase();
               return sqLiteDatabaseForRead;
          }
          else
          {
               return sqLiteDatabaseForRead;
          }
     }

     /**
      * insertEntity
      *
      * @param table name of table at which the entity is to be inserted.
      * @param values row for database column-value formatted set
      * @return rowId
      */
     public long insertEntity(String table, ContentValues values)
     {
          sqLiteDatabase = getWritableDatabase();
          long insertId = sqLiteDatabase.insert(table,null,values);
          // insert() returns the new row id, or -1 on failure, so changes() reports a row id here
          // rather than a count.
          lastAffectedRows = (int)insertId;
          return insertId;
     }

     /**
      * executeStatements
      *
      * @param qry command to execute (UPDATE).
      * @return boolean flag to TRUE if command executed successfully.
      */
     public boolean executeStatements(String qry)
     {
          sqLiteDatabase = getWritableDatabase();
          // execSQL() throws on failure instead of returning, so reaching the return means the
          // statement ran.
          sqLiteDatabase.execSQL(qry);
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
          sqLiteDatabase = getWritableDatabase();
          lastAffectedRows = sqLiteDatabase.delete(table, whereClause, whereArgs);
          return lastAffectedRows;
     }

     /**
      * Returns the number of rows affected by the last UPDATE or DELETE operation,
      * or the row id returned by the last INSERT.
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
      * @param query SQL query
      * @param arrSelectionArgs not used; the query is run without selection arguments.
      * @return cursor object with result set
      */
     public Cursor executeQuery(String query, Object[] arrSelectionArgs)
     {
          return getReadableDatabase().rawQuery(query, null);
     }

     /**
      * beginTransaction beginTransaction() will also acquire a database lock
      * right away. This may cause other threads to block until the transaction
      * is finished.
      */
     public void beginTransaction()
     {
          sqLiteDatabase = getWritableDatabase();
          sqLiteDatabase.beginTransaction();
     }

     /**
      * beginTransaction
      *
      * @return SQLiteDatabase ref
      */
     public SQLiteDatabase beginTransaction01()
     {
          sqLiteDatabase = getWritableDatabase();
          sqLiteDatabase.beginTransaction();
          return sqLiteDatabase;
     }

     /**
      * beginDeferredTransaction
      *
      * @return boolean flag
      */
     public boolean beginDeferredTransaction()
     {
          // Only ensures the writable connection; no transaction is begun here.
          sqLiteDatabase = getWritableDatabase();
          return true;
     }

     /**
      * beginDeferredTransaction01
      *
      * @return SQLiteDatabase ref
      */
     public SQLiteDatabase beginDeferredTransaction01()
     {
          sqLiteDatabase = getWritableDatabase();
          return sqLiteDatabase;
     }

     /**
      * commitTransaction
      */
     public void commitTransaction()
     {
          sqLiteDatabase = getWritableDatabase();
          // Without a transaction this does nothing. The transaction must be marked successful
          // before it ends, or endTransaction() rolls it back.
          if(sqLiteDatabase.inTransaction())
          {
               sqLiteDatabase.setTransactionSuccessful();
               sqLiteDatabase.endTransaction();
          }
     }

     /**
      * isResultSetEmpty
      *
      * @param cursor cursor object.
      * @return boolean flag to TRUE if result set moved to first.
      */
     public boolean isResultSetEmpty(Cursor cursor)
     {
          // Returns true when the cursor has at least one row, and leaves it positioned on the
          // first row.
          return cursor.moveToFirst();
     }

     /*
      * Copy the Database from the assets Folder
      */
     public void createDataBase() throws IOException
     {
          boolean dbExist = checkDataBase();
          if(!dbExist)
          {
               // By calling this method an empty database will be created into
               // the default system path, then we are gonna overwrite that
               // database with ours database.
               this.getReadableDatabase();
               // The copy replaces the file under this connection, which would keep reading the
               // empty database; the next call opens the copied one.
               close();
               sqLiteDatabaseForRead = null;
               try
               {
                    copyDataBase();
               } catch(IOException e)
               {
                    Log.d(TAG, "createDataBase()");
                    // Callers see only this message, not the cause from the copy.
                    throw new IOException("ERROR copying database");
               }
          }
     }

     public boolean checkDataBase()
     {
          SQLiteDatabase checkDB = null;
          try
          {
               String myPath = (path + DB_NAME);
               // Opens read-write without creating the file. A missing or unopenable file throws
               // SQLiteException, and this method then returns false.
               checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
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

     private void copyDataBase() throws IOException
     {
          AssetManager amgr = ContextHelper.getContext().getAssets();
          // Open your local db as the input stream
          InputStream fsrc = amgr.open(DB_NAME);
          try
          {
               // Open the empty db as the output stream
               String destinationPath = path + DB_NAME;
               OutputStream fdest = new FileOutputStream(destinationPath);
               try
               {
                    // transfer bytes from the inputfile to the outputfile
                    byte[] buffer = new byte[1024];
                    int length;
                    // read() returns -1 at end of stream, which ends the loop.
                    while((length = fsrc.read(buffer)) > 0)
                    {
                         fdest.write(buffer, 0, length);
                    }
                    fdest.flush();
               } finally
               {
                    // Close the streams
                    fdest.close();
               }
          } finally
          {
               fsrc.close();
          }
          // Remember the version of the copied database; initialize() compares
          // it and replaces the database when it differs.
          if(databaseExists())
          {
               SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(ContextHelper.getContext());
               SharedPreferences.Editor editor = prefs.edit();
               // The version is stored only once the copied file is present, so a failed copy
               // leaves the old value in place.
               editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
               editor.apply();
          }
     }

     private boolean databaseExists()
     {
          // Resolves through the context's database directory, while checkDataBase() and
          // copyDataBase() use the path built in the constructor.
          File dbFile = ContextHelper.getContext().getDatabasePath(DB_NAME);
          return dbFile.exists();
     }

     private void initialize()
     {
          if(databaseExists())
          {
               SharedPreferences dbPreferences = PreferenceManager.
                    getDefaultSharedPreferences
                         (ContextHelper.getContext());
               int savedVersion = dbPreferences
                    .getInt(SP_KEY_DB_VER, 1);
               // A database with no stored version counts as version 1, so with DATABASE_VERSION
               // at 2 it is deleted and copied again. The Integer is unboxed, so this compares
               // values.
               if(DATABASE_VERSION != savedVersion)
               {
                    File dbFile =
                         ContextHelper.getContext().getDatabasePath(DB_NAME);
                    if(!dbFile.delete())
                    {
                         Log.w(TAG, "Unable to update database");
                    }
               }
          }
          // This is a second check rather than an else, so a file deleted just above is copied
          // again in the same call.
          if(!databaseExists())
          {
               try
               {
                    createDataBase();
               } catch(IOException e)
               {
                    Log.d(TAG, "ERROR Copying Database");
               }
          }
     }


     public int update(String table, ContentValues values,
                       String selection, String[] selectionArgs)
     {
          sqLiteDatabase = getWritableDatabase();
          lastAffectedRows = sqLiteDatabase.update(table, values,
               selection, selectionArgs);
          return lastAffectedRows;
     }

     /**
      * Left empty because the schema and data come from the copied asset file. Version changes are
      * handled in initialize() by deleting and re-copying the file.
      */
     @Override
     public void onCreate(SQLiteDatabase db)
     {

     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
     {

     }
}
