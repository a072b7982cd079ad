package com.braretro.kings.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Wraps a prebuilt "kings" database shipped in assets. onCreate and onUpgrade do nothing, so the
 * schema comes only from the copied file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {	
	private Context context;
	private SQLiteDatabase database;
    
	/**
	 * The version is passed as 3. With an empty onUpgrade, raising it never rebuilds or recopies
	 * the tables.
	 */
	public DatabaseHelper(Context ctx)
	{
		// CHANGE THIS IF YOU CHANGE DATABASE
		super(ctx, "kings", null, 3);
		context = ctx;
		
		try {
			// Runs on every construction, so each new helper checks the file on disk and copies it
			// if it is absent.
			initDatabase();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	private void initDatabase() throws IOException
	{
		if (!this.databaseExists())
		{
			// The database will be copied from the assets folder
			// and put in the system default location for databases.
			this.getReadableDatabase();
			
			// The readable open above creates the databases directory and an empty file, so the
			// output path exists. The copy then overwrites that file.
			try {
				this.copyDatabaseFromAssets();
	        } catch (IOException e) {
	            // This is rethrown as an Error, so the constructor's IOException catch does not
	            // intercept it.
	            throw new Error("Error copying database");
	        }
		}
	}

	private boolean databaseExists() {
		SQLiteDatabase db = null;
        try {
        	// Existence is tested by a read-only open, and any failure counts as absent. The path
        	// must match copyDatabaseFromAssets and open.
        	db = SQLiteDatabase.openDatabase(context.getDatabasePath("kings").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        	//database does not exists
        }
        if(db != null) {
            db.close();
        }

        return db != null;
	}
	
	/**
	 * Copy the database that is in the assets folder
	 * to the phone system default database location.
	 */
	private void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open("kings");
        OutputStream myOutput = new FileOutputStream(context.getDatabasePath("kings").getPath());
 
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read returns -1.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
	}	
	
	/**
	 * open must have been called first, or database is null. Every element must be a String,
	 * since toArray into String[] fails otherwise. A null list binds no arguments.
	 */
	public Cursor query(String q, ArrayList selectionArgs) {
		String[] selectionArgsArray = null;
		if (selectionArgs != null) {
			selectionArgsArray = (String[]) selectionArgs.toArray(new String[selectionArgs.size()]);
		}

		return database.rawQuery(q, selectionArgsArray);
	}
	
	/**
	 * Reopens read-write on every call and replaces the held handle. Callers pair each call with
	 * close().
	 */
	public void open() {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath("kings").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		database.update(table, values, whereClause, whereArgs);
	}
	
	public void insert(String table, String nullColumnHack, ContentValues values) {
		database.insert(table, nullColumnHack, values);
	}
	
	public void delete(String table, String whereClause, String[] whereArgs) {
		database.delete(table, whereClause, whereArgs);
	}
	
	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

	}
}
