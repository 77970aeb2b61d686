package com.valdenia.election;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.searchvoter.AdvanceSearchVoterActivity;

import org.junit.Test;

/** The advanced search's constraint and spelling rules, and the serial number shown. */
public class RulesTest extends AppTestBase {

	/** Fills the advanced search's fields (id, text pairs), searches, returns the constraint handed on. */
	private String constraint(String... fields) {
		AdvanceSearchVoterActivity a = launch(AdvanceSearchVoterActivity.class);
		for (int i = 0; i < fields.length; i += 2) {
			int id = a.getResources().getIdentifier(fields[i], "id", a.getPackageName());
			((EditText) a.findViewById(id)).setText(fields[i + 1]);
		}
		a.advanceSearch(new View(a));
		return nextStarted().getStringExtra("constraint");
	}

	@Test
	public void advanceSearchConstraint() {
		assertEquals("", constraint());
		// names: oo -> u, ee -> i, w -> v (lower case only); other fields as typed; quotes doubled
		assertEquals(" and e_last_name like '%Suryavanshi%' "
				+ " and e_first_name like '%Shital%' "
				+ " and e_middle_name like '%D''Wud%' "
				+ " and vcardid like '%WB/oo1%' "
				+ " and age>= '18' "
				+ " and age<= '25' "
				+ " and part_no='4' "
				+ " and (mobile_no1='9876543210' or mobile_no2='9876543210' )"
				+ " and house_no='5''A' ",
				constraint("txtlastName", "Sooryawanshi", "txtFirstName", "Sheetal", "txtMiddleName", "D'Wood",
						"txtVcardid", "WB/oo1", "txtFromAge", "18", "txtToAge", "25", "txtPartNo", "4",
						"txtMobileNo", "9876543210", "txtHouseHo", "5'A"));
		// Karnataka: the last-name box matches any name column, and spelling stays as typed
		sql("update applicationinfo set election_identifier='KarnatakaAssembly'");
		assertEquals(" and (e_last_name like '%Gowda%' or e_first_name like '%Gowda%' or e_middle_name like '%Gowda%')"
				+ " and e_first_name like '%Sheetal%' ",
				constraint("txtlastName", "Gowda", "txtFirstName", "Sheetal"));
	}

	private static String srno(String srno, String draft) {
		BaseVoterBean voter = new BaseVoterBean();
		voter.setSrno(srno);
		voter.setDraft_srno(draft);
		return voter.getSrnoWithFinal();
	}

	@Test
	public void serialWithDraftNumber() {
		assertEquals("12/15", srno("12", "15"));
		assertEquals("12", srno("12", "12"));
		assertEquals("12", srno("12", "0"));
		assertEquals("0", srno("12", null));
	}
}
