package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.valdenia.election.data.DataUpdateCheckService;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** The update check Activation starts: activation details to the server, app info from it, list updates offered. */
public class UpdateCheckTest extends AppTestBase {

	@Test
	public void sendsDetailsStoresAppInfoAndOffersUpdate() throws Exception {
		activate();
		sql("update activation set details_sent=0, candidate_name='Cand One'");
		part(1, 1);
		startServer();
		customer("1", "1", "e_name", "Cand One", "l_name", "उमेदवार", "contactno", "9822000000",
				"is_survey", true, "is_allowupdate", true);
		runUpdateCheck();

		String sent = new String(Files.readAllBytes(new File(serverData, "received/app_downloads.json").toPath()), "UTF-8");
		assertTrue(sent, sent.contains("tester1") && sent.contains("9876543210") && sent.contains("Cand One"));
		assertEquals("1", query("select details_sent from activation"));
		assertEquals("Cand One|उमेदवार|9822000000|1", query("select e_name||'|'||l_name||'|'||contactno||'|'||is_survey from applicationinfo"));
		assertEquals("Update Available", ShadowToast.getTextOfLatestToast());
		Intent next = nextStarted();
		assertEquals(UpdateMasterDataActivityOnline.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void updateOfferedOnlyForNewerListedPartsWhenAllowed() throws Exception {
		startServer();
		// held (1,1) is at the server's version; held (1,2) is older but the server does not list it
		part(1, 1);
		part(1, 2);
		sql("update assembly_parts set dataversion=2 where part_no=1");
		customer("1", "1-2", "is_allowupdate", true);
		runUpdateCheck();
		assertEquals(server.getBaseUrl() + "/lists", query("select data_server_url from applicationinfo"));
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(nextStarted());

		// a newer version, but the server does not allow updates: only the toast
		sql("update assembly_parts set dataversion=1 where part_no=1");
		customer("1", "1", "is_allowupdate", false);
		runUpdateCheck();
		assertEquals("Update Available", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	/** The splash image goes to the app's hidden folder, made on a first run; a cleared splash path removes it. */
	@Test
	public void splashImageStoredThenRemovedWhenCleared() throws Exception {
		startServer();
		customer("1", "1", "splash_image_path", "s1.png");
		write("files/1/s1.png", "image");
		runUpdateCheck();
		File splash = new File(Environment.getExternalStorageDirectory(), "election/.1/splash.png");
		assertTrue(splash.exists());

		customer("1", "1", "splash_image_path", "");
		runUpdateCheck(braralor.member40626.alldata.data.DataUpdateCheckService.class);
		assertFalse(splash.exists());
	}

	/** A part held on the phone at data version 1. */
	private void part(int assembly, int part) {
		sql("insert into assembly_parts (assembly_no, part_no, dataversion) values (?,?,1)", assembly, part);
		voter("id", assembly * 1000 + part, "assembly_no", assembly, "part_no", part);
	}

	private void runUpdateCheck() throws Exception {
		runUpdateCheck(DataUpdateCheckService.class);
	}

	private void runUpdateCheck(Class<? extends Service> service) throws Exception {
		Robolectric.buildService(service).create().startCommand(0, 1);
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
