/*
 * Tests the photo screen against an HTTP photo server. The first test seeds app info, one part
 * with photo version 3 and two voters, and places two files on the server. It then downloads them,
 * compares their bytes, and deletes them after confirming the dialog. The second test serves
 * sixteen photos from an in-process server that records how many requests run at once, and checks
 * the peak never passes four.
 */
package com.valdenia.election;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import com.valdenia.election.db.VoterDao;
import com.valdenia.election.settings.PhotosActivity;
import com.valdenia.election.settings.SettingsActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

/** Photos of the downloaded parts come from the photo server into the app's folder, and go. */
public class PhotosTest extends AppTestBase {

	@Test
	public void photosDownloadThenDelete() throws Exception {
		activate();
		startServer();
		// Photo download reads is_photo_allowed and the server URL. election_id 5 names the local
		// folder .photos/5 and election_identifier e1 is the first part of the remote path.
		sql("update applicationinfo set election_id=5, election_identifier='e1', is_photo_allowed=1, photo_server_url=?",
				server.getBaseUrl());
		sql("insert into assembly_parts (assembly_no, part_no, photoversion) values (1, 1, 3)");
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "booth_no", 2);
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "booth_no", 2);
		// Remote names follow the seeded data: dv3 matches the part's photoversion 3, 1_1 is
		// assembly and part, and v_2_1 is booth 2 with serial 1.
		write("photos/e1/1/dv3/1_1/v_2_1.jpg", "photo one");
		write("photos/e1/1/dv3/1_1/v_2_2.jpg", "photo two");
		// appInfo is reloaded after the SQL updates so the screen sees the new flags and server
		// URL.
		BaseActivity.appInfo = new VoterDao(app).getApplicationInformation();

		launch(SettingsActivity.class).openPhotos(null);
		PhotosActivity photos = (PhotosActivity) follow();
		photos.downloadPhotos(null);
		File home = new File(Environment.getExternalStorageDirectory(), "election/.photos/5");
		File one = new File(home, "1_1/v_2_1.jpg"), two = new File(home, "1_1/v_2_2.jpg");
		TextView msg = (TextView) photos.findViewById(R.id.showmsg);
		// The download runs in the background, so the wait covers both the message and non-empty
		// files before any bytes are compared.
		waitFor(() -> "Done Successfully!".equals(msg.getText().toString()) && one.length() > 0 && two.length() > 0);
		assertArrayEquals("photo one".getBytes("UTF-8"), Files.readAllBytes(one.toPath()));
		assertArrayEquals("photo two".getBytes("UTF-8"), Files.readAllBytes(two.toPath()));

		// Clearing the message means the later check can only pass if the delete writes it.
		msg.setText("");
		photos.deletePhotos(null);
		// Deleting goes ahead only once the confirm dialog's positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !home.exists());
		assertFalse(home.exists());
		assertEquals("Done Successfully!", msg.getText().toString());
	}

	@Test
	public void manyPhotosDownloadFourAtATime() throws Exception {
		activate();
		// a photo server that counts the downloads running at once; each takes 100 ms
		AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
		HttpServer photoServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		photoServer.setExecutor(Executors.newCachedThreadPool());
		photoServer.createContext("/", exchange -> {
			// accumulateAndGet with Math::max keeps the highest count of requests in flight. The
			// 100 ms sleep keeps requests overlapping, so more than four parallel downloads would
			// show up in most.
			most.accumulateAndGet(running.incrementAndGet(), Math::max);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			running.decrementAndGet();
			// The body echoes the request path, so each saved file records which URL was fetched
			// for it.
			byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		photoServer.start();
		sql("update applicationinfo set election_id=6, election_identifier='e1', is_photo_allowed=1, photo_server_url=?",
				"http://127.0.0.1:" + photoServer.getAddress().getPort());
		sql("insert into assembly_parts (assembly_no, part_no, photoversion) values (1, 1, 3)");
		for (int i = 1; i <= 16; i++) {
			voter("id", i, "assembly_no", 1, "part_no", 1, "srno", i, "booth_no", 2);
		}
		BaseActivity.appInfo = new VoterDao(app).getApplicationInformation();

		PhotosActivity photos = launch(PhotosActivity.class);
		photos.downloadPhotos(null);
		File part = new File(Environment.getExternalStorageDirectory(), "election/.photos/6/1_1");
		TextView msg = (TextView) photos.findViewById(R.id.showmsg);
		waitFor(() -> "Done Successfully!".equals(msg.getText().toString())
				&& IntStream.rangeClosed(1, 16).allMatch(i -> new File(part, "v_2_" + i + ".jpg").length() > 0));
		photoServer.stop(0);
		assertEquals("Done Successfully!", msg.getText().toString());
		for (int i = 1; i <= 16; i++) {
			// Each file must hold the path the screen requested for that serial, including the
			// double slash it builds between part folder and file name.
			assertEquals("/photos/e1/1/dv3/1_1//v_2_" + i + ".jpg",
					new String(Files.readAllBytes(new File(part, "v_2_" + i + ".jpg").toPath()), "UTF-8"));
		}
		// The message carries the peak so a failure reports how many downloads ran together.
		assertTrue("downloads at once: " + most, most.get() <= 4);
	}
}
