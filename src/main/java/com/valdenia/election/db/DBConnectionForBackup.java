package com.valdenia.election.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's database file for a backup.
 */
public class DBConnectionForBackup {

	private Context context;

	public DBConnectionForBackup(Context context) {
		this.context = context;
	}

	/**
	 * Copies the database file to path, replacing any file already there.
	 */
	public void backup(String path) throws IOException {
		File dbFile = DBConnection.getDatabaseFile(context);
		InputStream in = new FileInputStream(dbFile);
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
