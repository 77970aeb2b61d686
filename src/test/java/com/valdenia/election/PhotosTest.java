package com.valdenia.election;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import com.valdenia.election.db.VoterDao;
import com.valdenia.election.settings.PhotosActivity;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Photos of the downloaded parts come from the photo server into the app's folder, and go. */
public class PhotosTest extends AppTestBase {

	@Test
	public void photosDownloadThenDelete() throws Exception {
		activate();
		startServer();
		sql("update applicationinfo set election_id=5, election_identifier='e1', is_photo_allowed=1, photo_server_url=?",
				server.getBaseUrl());
		sql("insert into assembly_parts (assembly_no, part_no, photoversion) values (1, 1, 3)");
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "booth_no", 2);
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "booth_no", 2);
		write("photos/e1/1/dv3/1_1/v_2_1.jpg", "photo one");
		write("photos/e1/1/dv3/1_1/v_2_2.jpg", "photo two");
		BaseActivity.appInfo = new VoterDao(app).getApplicationInformation();

		launch(SettingsActivity.class).openPhotos(null);
		PhotosActivity photos = (PhotosActivity) follow();
		photos.downloadPhotos(null);
		File home = new File(Environment.getExternalStorageDirectory(), "election/.photos/5");
		File one = new File(home, "1_1/v_2_1.jpg"), two = new File(home, "1_1/v_2_2.jpg");
		TextView msg = (TextView) photos.findViewById(R.id.showmsg);
		waitFor(() -> "Done Successfully!".equals(msg.getText().toString()) && one.length() > 0 && two.length() > 0);
		assertArrayEquals("photo one".getBytes("UTF-8"), Files.readAllBytes(one.toPath()));
		assertArrayEquals("photo two".getBytes("UTF-8"), Files.readAllBytes(two.toPath()));

		msg.setText("");
		photos.deletePhotos(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !home.exists());
		assertFalse(home.exists());
		assertEquals("Done Successfully!", msg.getText().toString());
	}
}
