/*
 * Drives the symbol screen from the settings menu: it types an English and a local symbol and
 * saves them. It then checks the toast, both DAO getters, the app-wide symbol and a freshly
 * launched screen.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valdenia.election.db.VoterDao;
import com.valdenia.election.settings.NishaniActivity;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The symbol screen stores both symbol texts; the DAO and the screen give them back. */
public class NishaniTest extends AppTestBase {

	@Test
	public void symbolIsStoredAndShownAgain() throws Exception {
		activate();
		launch(SettingsActivity.class).openNishani(null);
		// The screen is reached through the settings menu's openNishani call, so the test covers
		// how the menu starts it as well as the screen itself.
		NishaniActivity screen = (NishaniActivity) follow();
		((EditText) screen.findViewById(R.id.enishani)).setText("Clock");
		((EditText) screen.findViewById(R.id.lnishani)).setText("घड्याळ");
		screen.updateNishani(null);

		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Clock", new VoterDao(app).getNishani().geteSymbol());
		assertEquals("घड्याळ", new VoterDao(app).getNishani().getlSymbol());
		// the selected language (Marathi) takes the l_ symbol
		assertEquals("घड्याळ", BaseActivity.appInfo.getSymbol());
		// A fresh launch has to fill both boxes from the stored row, because the first screen's
		// typed fields are not reused.
		NishaniActivity again = launch(NishaniActivity.class);
		assertEquals("Clock", ((EditText) again.findViewById(R.id.enishani)).getText().toString());
		assertEquals("घड्याळ", ((EditText) again.findViewById(R.id.lnishani)).getText().toString());
	}
}
