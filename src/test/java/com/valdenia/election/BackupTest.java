/*
 * Drives the backup screen reached from settings and judges the outcome only by the status text.
 * The success case seeds two voters, names the backup, and waits until the status reports a
 * location. It then cuts the path out of that text and opens the file as a read-only SQLite
 * database to read the voters back. The failure case puts a plain file where the backup folder
 * belongs, so the copy has nowhere to go, and checks that the status is non-empty but is not a
 * success message.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.data.BackupActivity;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;

import java.io.File;

/** Backup from the settings screen: a copy of the database where the screen says. */
public class BackupTest extends AppTestBase {

	@Test
	public void backupWritesDatabaseCopyWhereScreenSays() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "e_last_name", "Patil", "mobile_no1", "9000000001");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "e_last_name", "Shinde");
		launch(SettingsActivity.class).openBackup(null);
		BackupActivity backup = (BackupActivity) follow();
		((EditText) backup.findViewById(R.id.backupName)).setText("ward7");
		backup.backUp(null);
		TextView status = (TextView) backup.findViewById(R.id.txtStatus);
		// backUp may finish off the calling thread, so the test polls until the location line
		// appears instead of reading the status at once.
		waitFor(() -> status.getText().toString().contains("Location"));

		String text = status.getText().toString();
		assertTrue(text, text.startsWith("Backup Completed Successfully"));
		// The path is everything after the first "Location : " marker, so the status text must end
		// with the path.
		String path = text.substring(text.indexOf("Location : ") + "Location : ".length());
		assertTrue(path, path.contains("/election/backup/Backup_ward7_"));
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = copy.rawQuery("select e_last_name, mobile_no1 from voters order by id", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Patil", c.getString(0));
		assertEquals("9000000001", c.getString(1));
		c.close();
		copy.close();
	}

	@Test
	public void backupThatCannotBeWrittenIsNotShownAsDone() throws Exception {
		activate();
		// a file where the backup folder goes: the copy cannot be written
		File folder = new File(Environment.getExternalStorageDirectory(), "election/backup");
		folder.getParentFile().mkdirs();
		// createNewFile returns false when something already exists at that path, so this also
		// proves the folder was not there before.
		assertTrue(folder.createNewFile());
		launch(SettingsActivity.class).openBackup(null);
		BackupActivity backup = (BackupActivity) follow();
		((EditText) backup.findViewById(R.id.backupName)).setText("ward7");
		backup.backUp(null);
		TextView status = (TextView) backup.findViewById(R.id.txtStatus);
		// This waits for any status at all; whether it reports failure is judged afterwards.
		waitFor(() -> status.getText().length() > 0);
		assertFalse(status.getText().toString(), status.getText().toString().startsWith("Backup Completed"));
		assertTrue(status.getText().length() > 0);
	}
}
