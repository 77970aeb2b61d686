package com.valdenia.election;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up for the tests: a new database made by the app's own DBConnection, the permissions
 * SplashScreen asks for, helpers to seed rows, start screens as the app starts them, wait for
 * background tasks, and run the server stand-in on a data folder the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected StubServer server;
	protected File serverData;

	@Before
	public void setUpApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION");
		new DBConnection(app).createDataBase();
		new VoterDao(app).initializeLanguageAndLable();
		BaseActivity.appInfo = null;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The screens install the app's crash handler for every thread; it would end the test JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Runs SQL on the app's database with bound values. */
	protected void sql(String sql, Object... args) {
		DBConnection con = new DBConnection(app);
		SQLiteDatabase db = con.openDataBase();
		db.execSQL(sql, args);
		con.close();
	}

	/** Reads one value with bound arguments (null when no row). */
	protected String query(String sql, String... args) {
		DBConnection con = new DBConnection(app);
		android.database.Cursor c = con.openDataBase().rawQuery(sql, args);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		con.close();
		return value;
	}

	/** Marks the app activated, as Activation does after a right key. */
	protected void activate() {
		sql("update activation set activated=1, username='tester1', contactno='9876543210'");
	}

	/** Inserts a voter; columns alternate name, value. */
	protected void voter(Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		}
		DBConnection con = new DBConnection(app);
		con.openDataBase().insertOrThrow("voters", null, values);
		con.close();
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	/** Starts the screen the app asked to start next, as the system would. */
	@SuppressWarnings("unchecked")
	protected Activity follow() throws Exception {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return launch(type, next);
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Lets background tasks and the main looper run until the condition holds (15 s at most). */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** The texts a user sees on a screen, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Taps a row of a list, as a user does. */
	protected static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The title a screen shows (setActionBarTitle inflates a new title view each time). */
	protected static String title(BaseActivity screen) {
		return ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.titleview)).getText().toString();
	}

	/** Starts the server stand-in on a new data folder and routes the app's fixed hosts to it. */
	protected StubServer startServer() throws Exception {
		serverData = Files.createTempDirectory("stubdata").toFile();
		server = new StubServer(serverData);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Writes a customer record for the server (customer_info fields alternate name, value). */
	protected void customer(String appId, String parts, Object... infoFields) throws Exception {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("app_id", appId);
		info.put("election_identifier", "e1");
		for (int i = 0; i < infoFields.length; i += 2) {
			info.put((String) infoFields[i], infoFields[i + 1]);
		}
		Map<String, Object> part = new LinkedHashMap<String, Object>();
		part.put("assembly_no", 1);
		part.put("part_no", 1);
		part.put("e_assembly_name", "Assembly One");
		part.put("e_village", "Village One");
		part.put("dataversion", 2);
		part.put("idversion", 1);
		part.put("photoversion", 1);
		Map<String, Object> assembly = new LinkedHashMap<String, Object>();
		assembly.put("assembly_no", "1");
		assembly.put("parts", parts);
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("customer_info", info);
		all.put("customer_assembly", List.of(assembly));
		all.put("assemblly_parts", List.of(part));
		write("customers/" + appId + ".json", new Gson().toJson(all));
	}

	protected void write(String path, String text) throws Exception {
		File f = new File(serverData, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
