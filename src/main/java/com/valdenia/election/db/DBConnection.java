package com.valdenia.election.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's SQLite database. On first start createDataBase() builds it from the schema and
 * first data shipped in assets/schema.sql.
 */
public class DBConnection {

	public static final String DB_NAME = "election.db";
	private static final String SCHEMA_ASSET = "schema.sql";

	private Context context;
	private SQLiteDatabase db;

	public DBConnection(Context context) {
		this.context = context;
	}

	public static File getDatabaseFile(Context context) {
		return context.getDatabasePath(DB_NAME);
	}

	/**
	 * Creates the database if it does not exist yet; an existing database is left as it is. A
	 * failed creation removes the half-made file, so the next start tries again.
	 */
	public void createDataBase() throws IOException {
		File dbFile = getDatabaseFile(context);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			newDb.beginTransaction();
			try {
				runSchema(newDb);
				newDb.setTransactionSuccessful();
			} finally {
				newDb.endTransaction();
			}
		} catch (Exception ex) {
			newDb.close();
			SQLiteDatabase.deleteDatabase(dbFile);
			throw new IOException("Unable to create database", ex);
		}
		newDb.close();
	}

	/**
	 * Executes assets/schema.sql statement by statement. A statement ends with a line ending in
	 * ";"; lines starting with "--" are comments.
	 */
	private void runSchema(SQLiteDatabase newDb) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(SCHEMA_ASSET), "UTF-8"));
		try {
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--") || line.trim().isEmpty()) {
					continue;
				}
				statement.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					newDb.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
		} finally {
			reader.close();
		}
	}

	public SQLiteDatabase openDataBase() {
		db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		return db;
	}

	/**
	 * Closes the database this connection opened last, if it is still open.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
