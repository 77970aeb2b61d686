package com.valdenia.election;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import braralor.member40626.alldata.SplashScreen;
import braralor.member40626.alldata.activation.Activation;

import com.valdenia.election.db.DBConnection;
import com.valdenia.election.model.BraralorLabels;

import org.junit.Test;

import java.io.File;

import stubserver.StubServer;

/**
 * The start: the launcher on a new install, with the server stand-in on its example data (an
 * expired customer with no activation key), reaches the Activation screen. Prints that screen.
 */
public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesActivationOnNewInstall() throws Exception {
		app.deleteDatabase(DBConnection.DB_NAME);
		BaseActivity.braralorLabels = new BraralorLabels();
		server = new StubServer(new File("stubs/server/example-data"));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

		SplashScreen splash = launch(SplashScreen.class);
		waitFor(() -> splash.isFinishing());
		Activity screen = follow();

		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : texts(screen)) {
			System.out.println("  " + text);
		}
		assertEquals(Activation.class, screen.getClass());
	}
}
