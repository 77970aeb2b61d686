package com.valdenia.election.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import braralor.member40626.alldata.activation.ActivationBean;
import braralor.member40626.alldata.net.AssemblyPartFromServer;
import braralor.member40626.alldata.net.CustomerAssemblyFromServer;
import com.valdenia.election.BaseActivity;
import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.AssemblyPartBeanForUpdate;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.model.BraralorLabels;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.model.LanguageBean;
import com.valdenia.election.model.NewVoter;
import com.valdenia.election.model.NishaniBean;
import com.valdenia.election.model.PhotoDownloadBean;
import com.valdenia.election.model.VoterBean;
import com.valdenia.election.net.AppInfoFromServer;
import com.valdenia.election.net.CustomerInfoFromServer;
import com.valdenia.election.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All reads and writes of the app's database. Every call opens its own connection and closes it
 * before returning. Names and other texts come from the e_ or l_ columns by
 * BaseActivity.LANG_PREF. Constraint fragments handed in by callers are SQL and are appended as
 * given; in them the voters table is aliased v.
 */
public class VoterDao {

	/**
	 * Rows per page of getVoters. Pages are numbered from "1".
	 */
	public static final int PAGE_SIZE = 100;

	/**
	 * Indexes rebuilt after an import: name and indexed columns.
	 */
	private static final String[][] INDEXES = {
			{ "idx_voters_id", "voters(id)" },
			{ "idx_voters_part", "voters(assembly_no, part_no, srno)" },
			{ "idx_voters_familyid", "voters(familyid)" },
			{ "idx_voters_vcardid", "voters(vcardid)" },
			{ "idx_voters_e_name", "voters(e_last_name, e_first_name, e_middle_name)" },
			{ "idx_voters_l_name", "voters(l_last_name, l_first_name, l_middle_name)" },
			{ "idx_temp_voters_id", "temp_voters(id)" } };

	private static final String DOWNLOADED = "exists (select 1 from voters v where v.assembly_no=assembly_parts.assembly_no and v.part_no=assembly_parts.part_no)";

	private Context context;

	public VoterDao(Context context) {
		this.context = context;
	}

	private SQLiteDatabase open() {
		return new DBConnection(context).openDataBase();
	}

	/**
	 * The selected language's column prefix, "e" or "l".
	 */
	private static String lp() {
		return "e".equals(BaseActivity.LANG_PREF) ? "e" : "l";
	}

	private static String nz(String value) {
		return value == null ? "" : value;
	}

	private static String str(Cursor cur, String column) {
		return nz(cur.getString(cur.getColumnIndexOrThrow(column)));
	}

	private static int integer(Cursor cur, String column) {
		return cur.getInt(cur.getColumnIndexOrThrow(column));
	}

	private static boolean flag(Cursor cur, String column) {
		return cur.getInt(cur.getColumnIndexOrThrow(column)) == 1;
	}

	private static boolean isAll(String value) {
		return value == null || value.equals(BaseActivity.braralorLabels.get("all"));
	}

	// ===================== Application info, language and labels =====================

	public AppInfoBean getApplicationInformation() {
		return readAppInfo(new AppInfoBean());
	}

	/**
	 * Fills appInfo from applicationinfo, with the texts of the selected language. Every string
	 * is non-null.
	 */
	private AppInfoBean readAppInfo(AppInfoBean appInfo) {
		String lp = lp();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select a.*, (select activation_key from activation limit 1) as activation_key, "
					+ "(select " + lp + "_assembly_name from assembly_parts order by assembly_no, part_no limit 1) as assemblyname "
					+ "from applicationinfo a limit 1", null);
			try {
				if (cur.moveToFirst()) {
					appInfo.setAppId(str(cur, "app_id"));
					appInfo.setElectionid(integer(cur, "election_id"));
					appInfo.setElectiontype(integer(cur, "electiontype"));
					appInfo.setElectionIdentifier(str(cur, "election_identifier"));
					appInfo.setElectionname(str(cur, lp + "_electionname"));
					appInfo.setMember1name(str(cur, lp + "_name"));
					appInfo.setMember2name("");
					appInfo.setMember1gat("");
					appInfo.setMember2gat("");
					appInfo.setPartyName(str(cur, lp + "_partyname"));
					appInfo.setSymbol(str(cur, lp + "_symbol"));
					appInfo.setMessageStart(str(cur, lp + "_messagestart"));
					appInfo.setMessageEnd(str(cur, lp + "_messageend"));
					appInfo.setPrabhagno(str(cur, "prabhagno"));
					appInfo.setBrandname(str(cur, "brandname"));
					appInfo.setMarketedBy(str(cur, "marketed_by"));
					appInfo.setContactno(str(cur, "contactno"));
					appInfo.setActivationKey(str(cur, "activation_key"));
					appInfo.setActivationKeyDesktop(str(cur, "key_desktop"));
					appInfo.setDataServerUrl(str(cur, "data_server_url"));
					appInfo.setPhotoServerUrl(str(cur, "photo_server_url"));
					appInfo.setSurveyServerUrl(str(cur, "survey_server_url"));
					appInfo.setMiddleNameSeperator(str(cur, "middle_name_seperator"));
					appInfo.setAssemblyname(str(cur, "assemblyname"));
					appInfo.setSurvey(flag(cur, "is_survey"));
					appInfo.setPhotoAllowed(flag(cur, "is_photo_allowed"));
					appInfo.setSecureDownload(flag(cur, "is_secure_download"));
					appInfo.setBluetoothPrint(flag(cur, "is_bluetooth_printer"));
					appInfo.setSpecialSearch(flag(cur, "is_special_search"));
					appInfo.setSurnameAvailable(flag(cur, "is_surname_available"));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return appInfo;
	}

	/**
	 * Sets BaseActivity.LANG_PREF and LANG_NAME from the selected language and loads
	 * BaseActivity.braralorLabels from that language's column of labels.
	 */
	public void initializeLanguageAndLable() {
		SQLiteDatabase db = open();
		try {
			String labelColumn = "name_english";
			Cursor cur = db.rawQuery("select lang_pref, lang_name, label_column from languages order by selected desc, id limit 1", null);
			try {
				if (cur.moveToFirst()) {
					BaseActivity.LANG_PREF = str(cur, "lang_pref");
					BaseActivity.LANG_NAME = str(cur, "lang_name");
					labelColumn = str(cur, "label_column");
				}
			} finally {
				cur.close();
			}
			BraralorLabels labels = new BraralorLabels();
			cur = db.rawQuery("select key, " + labelColumn + " from labels", null);
			try {
				while (cur.moveToNext()) {
					labels.put(cur.getString(0), cur.getString(1));
				}
			} finally {
				cur.close();
			}
			BaseActivity.braralorLabels = labels;
		} finally {
			db.close();
		}
	}

	public ArrayList<LanguageBean> getlLanguages() {
		ArrayList<LanguageBean> languages = new ArrayList<LanguageBean>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select id, description, selected from languages order by id", null);
			try {
				while (cur.moveToNext()) {
					LanguageBean language = new LanguageBean();
					language.setId(integer(cur, "id"));
					language.setDescription(str(cur, "description"));
					language.setSelected(flag(cur, "selected"));
					languages.add(language);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return languages;
	}

	/**
	 * Makes language the only selected one. initializeLanguageAndLable applies it.
	 */
	public void selectlanguage(LanguageBean language) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update languages set selected=(case when id=? then 1 else 0 end)",
					new Object[] { language.getId() });
		} finally {
			db.close();
		}
	}

	/**
	 * Copies the server's customer_info into applicationinfo (English and local texts both) and
	 * the server's key and blocked flag into activation. A symbol the server leaves blank keeps the
	 * one set on the phone. With importParts, assembly_parts is filled with the parts that
	 * customer_assembly allows. appInfo, when given, is refreshed from the stored values.
	 */
	public void updateAppInfo(AppInfoFromServer appInfoFromServer, AppInfoBean appInfo, boolean importParts) {
		CustomerInfoFromServer c = appInfoFromServer.customer_info;
		SQLiteDatabase db = open();
		try {
			db.beginTransaction();
			try {
				db.execSQL("update applicationinfo set election_identifier=?, e_electionname=?, l_electionname=?, "
						+ "e_name=?, l_name=?, e_partyname=?, l_partyname=?, "
						+ "e_symbol=coalesce(nullif(?,''),e_symbol), l_symbol=coalesce(nullif(?,''),l_symbol), "
						+ "e_messagestart=?, l_messagestart=?, e_messageend=?, l_messageend=?, prabhagno=?, marketed_by=?, "
						+ "contactno=?, key_desktop=?, data_server_url=?, photo_server_url=?, survey_server_url=?, "
						+ "middle_name_seperator=?, electiontype=?, is_survey=?, is_photo_allowed=?, is_secure_download=?, "
						+ "is_bluetooth_printer=?, is_special_search=?, is_surname_available=?",
						new Object[] { nz(c.election_identifier), nz(c.e_electionname), nz(c.l_electionname),
								nz(c.e_name), nz(c.l_name), nz(c.e_partyname), nz(c.l_partyname),
								nz(c.e_symbol), nz(c.l_symbol),
								nz(c.e_messagestart), nz(c.l_messagestart), nz(c.e_messageend), nz(c.l_messageend),
								nz(c.prabhagno), nz(c.marketed_by), nz(c.contactno), nz(c.activationkey_desktop),
								nz(c.data_server_url), nz(c.photo_server_url), nz(c.survey_server_url),
								nz(c.middle_name_seperator), c.election_type, c.is_survey ? 1 : 0,
								c.is_photo_allowed ? 1 : 0, c.is_secure_download ? 1 : 0,
								c.is_bluetooth_printer ? 1 : 0, c.is_special_search ? 1 : 0,
								c.is_surname_available ? 1 : 0 });
				db.execSQL("update activation set activation_key=?, blocked=?",
						new Object[] { nz(c.activationkey_mobile), c.is_blocked ? 1 : 0 });
				if (importParts) {
					importAssemblyParts(db, appInfoFromServer);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
		if (appInfo != null) {
			readAppInfo(appInfo);
		}
	}

	/**
	 * Parts no longer downloaded are dropped, then every part allowed by customer_assembly (ranges
	 * like "1,3-5") is added with the server's names and versions. Parts already held keep the
	 * versions of their data and get the server's names.
	 */
	private void importAssemblyParts(SQLiteDatabase db, AppInfoFromServer appInfoFromServer) {
		db.execSQL("delete from assembly_parts where not " + DOWNLOADED);
		if (appInfoFromServer.customer_assembly == null || appInfoFromServer.assemblly_parts == null) {
			return;
		}
		for (CustomerAssemblyFromServer customerAssembly : appInfoFromServer.customer_assembly) {
			if (customerAssembly.assembly_no == null || customerAssembly.parts == null) {
				continue;
			}
			ArrayList<Integer> parts = StringUtil.GetPartsListFromPartsString(customerAssembly.parts);
			for (AssemblyPartFromServer part : appInfoFromServer.assemblly_parts) {
				if (!customerAssembly.assembly_no.trim().equals(String.valueOf(part.assembly_no))
						|| !parts.contains(part.part_no)) {
					continue;
				}
				db.execSQL("insert or ignore into assembly_parts (assembly_no, part_no, dataversion, idversion, photoversion) values (?,?,?,?,?)",
						new Object[] { part.assembly_no, part.part_no, part.dataversion, part.idversion, part.photoversion });
				db.execSQL("update assembly_parts set e_assembly_name=?, l_assembly_name=?, e_village=?, l_village=?, "
						+ "e_list_description=?, l_list_description=?, date_published=? where assembly_no=? and part_no=?",
						new Object[] { nz(part.e_assembly_name), nz(part.l_assembly_name), nz(part.e_village),
								nz(part.l_village), nz(part.e_list_description), nz(part.l_list_description),
								nz(part.date_published), part.assembly_no, part.part_no });
			}
		}
	}

	// ===================== Activation =====================

	public ActivationBean getActivationInfo() {
		ActivationBean activation = new ActivationBean();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select * from activation limit 1", null);
			try {
				if (cur.moveToFirst()) {
					activation.setActivated(flag(cur, "activated"));
					activation.setKey(str(cur, "activation_key"));
					activation.setActivationType(integer(cur, "activation_type"));
					activation.setBlocked(flag(cur, "blocked"));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return activation;
	}

	/**
	 * Marks the app activated and stores the details entered, to be sent to the server.
	 */
	public void activateApp(String deviceid, String username, String contactno, String emailId, String candidateName) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update activation set activated=1, deviceid=?, username=?, contactno=?, emailid=?, candidate_name=?, details_sent=0",
					new Object[] { nz(deviceid), nz(username), nz(contactno), nz(emailId), nz(candidateName) });
		} finally {
			db.close();
		}
	}

	public ActivationDetails getActivationDetails() {
		ActivationDetails details = new ActivationDetails();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select * from activation limit 1", null);
			try {
				if (cur.moveToFirst()) {
					details.setDeviceid(str(cur, "deviceid"));
					details.setUsername(str(cur, "username"));
					details.setEmailId(str(cur, "emailid"));
					details.setContactno(str(cur, "contactno"));
					details.setCandidateName(str(cur, "candidate_name"));
					details.setUpdated(flag(cur, "details_sent"));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return details;
	}

	public void activationDetailsSent() {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update activation set details_sent=1");
		} finally {
			db.close();
		}
	}

	// ===================== Voters =====================

	/**
	 * The search condition: with special search every word of the text must appear in the voter's
	 * name (any order), otherwise the name must contain the text. Names are those of the selected
	 * language, "last first middle".
	 */
	private String searchCondition(String search, boolean specialSearch, ArrayList<String> args) {
		String lp = lp();
		String name = "(v." + lp + "_last_name || ' ' || v." + lp + "_first_name || ' ' || v." + lp + "_middle_name)";
		StringBuilder condition = new StringBuilder("1=1");
		if (search == null || search.trim().isEmpty()) {
			return condition.toString();
		}
		String[] words = specialSearch ? search.trim().split("\\s+") : new String[] { search.trim() };
		for (String word : words) {
			condition.append(" and ").append(name).append(" like ?");
			args.add("%" + word + "%");
		}
		return condition.toString();
	}

	/**
	 * One page (PAGE_SIZE rows, page "1" first) of the voters whose name matches search, with
	 * constraint (e.g. "and dead!=''") appended to the condition. Ordered by name when
	 * alphabetically is set, otherwise by assembly, part and serial number.
	 */
	public ArrayList<BaseVoterBean> getVoters(String page, String search, String constraint, boolean specialSearch, boolean alphabetically) {
		String lp = lp();
		ArrayList<String> args = new ArrayList<String>();
		int offset = (Integer.parseInt(page.trim()) - 1) * PAGE_SIZE;
		String sql = "select v.* from voters v where " + searchCondition(search, specialSearch, args) + " " + nz(constraint)
				+ " order by " + (alphabetically ? "v." + lp + "_last_name, v." + lp + "_first_name, v." + lp + "_middle_name"
						: "v.assembly_no, v.part_no, v.srno")
				+ " limit " + PAGE_SIZE + " offset " + offset;
		ArrayList<BaseVoterBean> voters = new ArrayList<BaseVoterBean>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery(sql, args.toArray(new String[args.size()]));
			try {
				while (cur.moveToNext()) {
					BaseVoterBean voter = new BaseVoterBean();
					readBaseVoter(cur, voter);
					voters.add(voter);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return voters;
	}

	/**
	 * Counts the voters getVoters finds for the same search and constraint (over all pages).
	 */
	public int getTotalVoters(String page, String search, String constraint, boolean specialSearch) {
		ArrayList<String> args = new ArrayList<String>();
		return count("select count(*) from voters v where " + searchCondition(search, specialSearch, args) + " " + nz(constraint),
				args.toArray(new String[args.size()]));
	}

	public int getTotalVoters() {
		return count("select count(*) from voters", null);
	}

	private int count(String sql, String[] args) {
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery(sql, args);
			try {
				return cur.moveToFirst() ? cur.getInt(0) : 0;
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
	}

	private void readBaseVoter(Cursor cur, BaseVoterBean voter) {
		String lp = lp();
		voter.setId(str(cur, "id"));
		voter.setSrno(str(cur, "srno"));
		voter.setDraft_srno(str(cur, "draft_srno"));
		voter.setLastName(str(cur, lp + "_last_name"));
		voter.setFirstName(str(cur, lp + "_first_name"));
		voter.setMiddleName(str(cur, lp + "_middle_name"));
		voter.setRepeated(str(cur, "repeated"));
		voter.setDead(str(cur, "dead"));
		voter.setImportant(str(cur, "important"));
		voter.setColor(str(cur, "color"));
		voter.setVillage(str(cur, lp + "_village"));
		voter.setPartNo(str(cur, "part_no"));
		voter.setAssemblyno(str(cur, "assembly_no"));
		voter.setBoothno(str(cur, "booth_no"));
		voter.setVcardid(str(cur, "vcardid"));
		voter.setAssemblyMapping(str(cur, "assembly_mapping"));
	}

	/**
	 * Full voter records matching condition (a whole WHERE condition, e.g. " v.id in (1,2)").
	 */
	private ArrayList<VoterBean> readVoters(String condition, String[] args) {
		String lp = lp();
		ArrayList<VoterBean> voters = new ArrayList<VoterBean>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select v.*, (select a." + lp + "_assembly_name from assembly_parts a "
					+ "where a.assembly_no=v.assembly_no and a.part_no=v.part_no) as assemblyname "
					+ "from voters v where " + condition + " order by v.assembly_no, v.part_no, v.srno", args);
			try {
				while (cur.moveToNext()) {
					VoterBean voter = new VoterBean();
					readBaseVoter(cur, voter);
					voter.setSex(str(cur, lp + "_sex"));
					voter.setAge(str(cur, "age"));
					voter.setHouseNo(str(cur, "house_no"));
					voter.setAddress(str(cur, lp + "_address"));
					voter.setFamilyid(str(cur, "familyid"));
					voter.setBoothAddress(str(cur, lp + "_boothaddress"));
					voter.setBoothid(str(cur, "boothid"));
					voter.setVoted(str(cur, "voted"));
					voter.setTaluka(str(cur, lp + "_taluka"));
					voter.setGat(str(cur, lp + "_gat"));
					voter.setGan(str(cur, lp + "_gan"));
					voter.setMobno1(str(cur, "mobile_no1"));
					voter.setMobno2(str(cur, "mobile_no2"));
					voter.setEmailid(str(cur, "emailid"));
					voter.setDemands(str(cur, "demands"));
					voter.setNeweaddress(str(cur, lp + "_newaddress"));
					voter.setDob(str(cur, "dob"));
					voter.setCastName(str(cur, lp + "_cast_name"));
					voter.setProfessionName(str(cur, lp + "_profession_name"));
					voter.setAssemblyname(str(cur, "assemblyname"));
					voter.setSociety(str(cur, "society"));
					voter.setFlatinfo(str(cur, "flat_no"));
					voter.setExtrainfo1(str(cur, "extra_info1"));
					voter.setExtrainfo2(str(cur, "extra_info2"));
					voter.setExtrainfo3(str(cur, "extra_info3"));
					voter.setExtrainfo4(str(cur, "extra_info4"));
					voter.setExtrainfo5(str(cur, "extra_info5"));
					voter.setExtracheck1(str(cur, "extra_check1"));
					voter.setExtracheck2(str(cur, "extra_check2"));
					voter.seteLastName(str(cur, "e_last_name"));
					voter.seteFirstName(str(cur, "e_first_name"));
					voter.seteMiddleName(str(cur, "e_middle_name"));
					voters.add(voter);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return voters;
	}

	/**
	 * The voter with this id, or null when there is none.
	 */
	public VoterBean getVoterInfo(String id) {
		ArrayList<VoterBean> voters = readVoters("v.id=?", new String[] { id });
		return voters.isEmpty() ? null : voters.get(0);
	}

	/**
	 * The voters matching constraint, a whole condition such as " familyid='5' and
	 * assembly_no='12'" or " v.id in (1,2)".
	 */
	public ArrayList<VoterBean> getFamilyVoters(String constraint) {
		return readVoters(constraint, null);
	}

	/**
	 * The ids, comma separated, of the voter's family by name: voters of the same assembly, village
	 * and last name who share the voter's middle name, whose middle name is the voter's first name,
	 * or whose first name is the voter's middle name. The voter's own id is always included.
	 */
	public String getVoterFamily(String id, String village) {
		String lp = lp();
		String last = lp + "_last_name", first = lp + "_first_name", middle = lp + "_middle_name";
		StringBuilder ids = new StringBuilder();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select v.id from voters v, voters me where me.id=? and v.assembly_no=me.assembly_no "
					+ "and v." + lp + "_village=? and v." + last + "=me." + last + " and (v.id=me.id "
					+ "or (me." + middle + "!='' and v." + middle + "=me." + middle + ") "
					+ "or (me." + first + "!='' and v." + middle + "=me." + first + ") "
					+ "or (me." + middle + "!='' and v." + first + "=me." + middle + ")) order by v.srno",
					new String[] { id, nz(village) });
			try {
				while (cur.moveToNext()) {
					ids.append(ids.length() == 0 ? "" : ",").append(cur.getString(0));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return ids.length() == 0 ? id : ids.toString();
	}

	/**
	 * Sets one column of one voter; column is a voters column name.
	 */
	public void updateColumn(String id, String column, String value) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update voters set " + column + "=? where id=?", new Object[] { value, id });
		} finally {
			db.close();
		}
	}

	/**
	 * Clears every voter's voted marking.
	 */
	public void clearvoted() {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update voters set voted=''");
		} finally {
			db.close();
		}
	}

	/**
	 * The colours a voter can be marked with, white first: name is the colour resource name, value
	 * its label in the selected language.
	 */
	public ArrayList<NameValuePair> getColors() {
		ArrayList<NameValuePair> colors = new ArrayList<NameValuePair>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select name, value from colors order by id", null);
			try {
				while (cur.moveToNext()) {
					colors.add(new BasicNameValuePair(cur.getString(0), BaseActivity.braralorLabels.get(cur.getString(1))));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return colors;
	}

	/**
	 * Voters grouped by column with their counts. column is taken as the selected language's
	 * column (LANG_PREF + "_" + column) unless ignoreLanguage. constraint (e.g. "and dead!=''", or
	 * "") is appended to the condition. With orderBy the largest group comes first, otherwise the
	 * groups are in value order. A group of voters without a value has value null. Colours show
	 * their label.
	 */
	public ArrayList<CountByBean> getCountBy(String column, String constraint, boolean ignoreLanguage, boolean orderBy) {
		String col = "v." + (ignoreLanguage ? column : lp() + "_" + column);
		ArrayList<CountByBean> list = new ArrayList<CountByBean>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select " + col + " as value, count(*) as total from voters v where 1=1 " + nz(constraint)
					+ " group by " + col + " order by " + (orderBy ? "total desc, value" : "value"), null);
			try {
				while (cur.moveToNext()) {
					CountByBean countBy = new CountByBean();
					countBy.setValue(cur.getString(cur.getColumnIndexOrThrow("value")));
					countBy.setVoterCount(integer(cur, "total"));
					if (column.equals("color")) {
						countBy.setDisplayValue(BaseActivity.braralorLabels.get(countBy.getValue()));
					}
					list.add(countBy);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return list;
	}

	// ===================== Assembly parts =====================

	/**
	 * The "all" label, then every assembly number of assembly_parts.
	 */
	public ArrayList<String> getAssemblies() {
		ArrayList<String> assemblies = new ArrayList<String>();
		assemblies.add(BaseActivity.braralorLabels.get("all"));
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select distinct assembly_no from assembly_parts order by assembly_no", null);
			try {
				while (cur.moveToNext()) {
					assemblies.add(cur.getString(0));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return assemblies;
	}

	/**
	 * The "all" label, then the villages of the assembly's parts (of every assembly for "all").
	 */
	public ArrayList<String> getVillages(String assemblyNo) {
		String village = lp() + "_village";
		ArrayList<String> villages = new ArrayList<String>();
		villages.add(BaseActivity.braralorLabels.get("all"));
		SQLiteDatabase db = open();
		try {
			Cursor cur = isAll(assemblyNo)
					? db.rawQuery("select distinct " + village + " from assembly_parts order by 1", null)
					: db.rawQuery("select distinct " + village + " from assembly_parts where assembly_no=? order by 1", new String[] { assemblyNo });
			try {
				while (cur.moveToNext()) {
					villages.add(nz(cur.getString(0)));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return villages;
	}

	/**
	 * The parts of an assembly ("all" for every assembly): of one village ("all" for every
	 * village), or with like, those whose village (in either language) or part number contains
	 * village.
	 */
	public ArrayList<AssemblyPartBean> getAssemblyParts(String assemblyNo, String village, boolean like) {
		ArrayList<String> args = new ArrayList<String>();
		String condition = "1=1";
		if (!isAll(assemblyNo)) {
			condition += " and assembly_no=?";
			args.add(assemblyNo);
		}
		if (like) {
			condition += " and (e_village like ? or l_village like ? or part_no like ?)";
			for (int i = 0; i < 3; i++) {
				args.add("%" + nz(village) + "%");
			}
		} else if (!isAll(village)) {
			condition += " and " + lp() + "_village=?";
			args.add(village);
		}
		return readParts(condition, args.toArray(new String[args.size()]));
	}

	/**
	 * The parts whose voters are held.
	 */
	public ArrayList<AssemblyPartBean> getDownloadedAssemblyParts() {
		return readParts(DOWNLOADED, null);
	}

	private ArrayList<AssemblyPartBean> readParts(String condition, String[] args) {
		String lp = lp();
		ArrayList<AssemblyPartBean> parts = new ArrayList<AssemblyPartBean>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select assembly_no, part_no, " + lp + "_assembly_name as assembly_name, " + lp
					+ "_village as village, dataversion, idversion from assembly_parts where " + condition
					+ " order by assembly_no, part_no", args);
			try {
				while (cur.moveToNext()) {
					AssemblyPartBean part = new AssemblyPartBean();
					part.setAssemblyno(integer(cur, "assembly_no"));
					part.setPartno(integer(cur, "part_no"));
					part.setAssemblyName(str(cur, "assembly_name"));
					part.setVillage(str(cur, "village"));
					part.setDataversion(integer(cur, "dataversion"));
					part.setIdversion(integer(cur, "idversion"));
					parts.add(part);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return parts;
	}

	/**
	 * "assembly-part" (e.g. "12-45") of every part whose voters are held.
	 */
	public ArrayList<String> getDownloadedLists() {
		ArrayList<String> lists = new ArrayList<String>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select distinct assembly_no, part_no from voters", null);
			try {
				while (cur.moveToNext()) {
					lists.add(cur.getString(0) + "-" + cur.getString(1));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return lists;
	}

	/**
	 * Records a part just downloaded: the server's names and versions; it counts as selected.
	 */
	public void updateAssemblyPart(AssemblyPartFromServer part) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update assembly_parts set e_assembly_name=?, l_assembly_name=?, e_village=?, l_village=?, "
					+ "e_list_description=?, l_list_description=?, date_published=?, dataversion=?, idversion=?, "
					+ "photoversion=?, selected=1 where assembly_no=? and part_no=?",
					new Object[] { nz(part.e_assembly_name), nz(part.l_assembly_name), nz(part.e_village),
							nz(part.l_village), nz(part.e_list_description), nz(part.l_list_description),
							nz(part.date_published), part.dataversion, part.idversion, part.photoversion,
							part.assembly_no, part.part_no });
		} finally {
			db.close();
		}
	}

	/**
	 * Records a part just updated: the server's versions and list description.
	 */
	public void updateAssemblyPart(AssemblyPartBeanForUpdate part) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update assembly_parts set dataversion=?, idversion=?, photoversion=?, e_list_description=?, "
					+ "l_list_description=?, date_published=? where assembly_no=? and part_no=?",
					new Object[] { part.getServerDataversion(), part.getServerIdversion(), part.getPhotoVersion(),
							nz(part.getServerEListDesc()), nz(part.getServerLListDesc()),
							nz(part.getServerDatePublished()), part.getAssemblyno(), part.getPartno() });
		} finally {
			db.close();
		}
	}

	/**
	 * The id version of the part's local data, or -1 when the part is not known.
	 */
	public int getIdvesrionForAssemblyPart(int assemblyno, int partno) {
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select idversion from assembly_parts where assembly_no=? and part_no=?",
					new String[] { String.valueOf(assemblyno), String.valueOf(partno) });
			try {
				return cur.moveToFirst() ? cur.getInt(0) : -1;
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
	}

	/**
	 * One entry per voter of the part, with the part's photo version.
	 */
	public ArrayList<PhotoDownloadBean> getPhotosToDownload(AssemblyPartBean part) {
		ArrayList<PhotoDownloadBean> photos = new ArrayList<PhotoDownloadBean>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select v.vcardid, v.assembly_mapping, v.booth_no, v.srno, v.part_no, a.photoversion "
					+ "from voters v join assembly_parts a on a.assembly_no=v.assembly_no and a.part_no=v.part_no "
					+ "where v.assembly_no=? and v.part_no=? order by v.srno",
					new String[] { String.valueOf(part.getAssemblyno()), String.valueOf(part.getPartno()) });
			try {
				while (cur.moveToNext()) {
					PhotoDownloadBean photo = new PhotoDownloadBean();
					photo.setVcardid(str(cur, "vcardid"));
					photo.setAssemblyMapping(str(cur, "assembly_mapping"));
					photo.setBoothno(str(cur, "booth_no"));
					photo.setSrno(str(cur, "srno"));
					photo.setPartNo(str(cur, "part_no"));
					photo.setPhotoversion(integer(cur, "photoversion"));
					photos.add(photo);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return photos;
	}

	public void dropIndex() {
		SQLiteDatabase db = open();
		try {
			for (String[] index : INDEXES) {
				db.execSQL("drop index if exists " + index[0]);
			}
		} finally {
			db.close();
		}
	}

	/**
	 * Builds the voters indexes after an import, reporting "n/total" through whichever task is
	 * given, then marks the parts whose voters are held as selected (the parts a survey export
	 * covers).
	 */
	public void createIndex(MasterDataImportActivityOnline.DownloadTask downloadTask, UpdateMasterDataActivityOnline.UpdateTask updateTask) {
		SQLiteDatabase db = open();
		try {
			for (int i = 0; i < INDEXES.length; i++) {
				String progress = (i + 1) + "/" + INDEXES.length;
				if (downloadTask != null) {
					downloadTask.ShowOptimizationProgress(progress);
				}
				if (updateTask != null) {
					updateTask.ShowOptimizationProgress(progress);
				}
				db.execSQL("create index if not exists " + INDEXES[i][0] + " on " + INDEXES[i][1]);
			}
			db.execSQL("update assembly_parts set selected=(case when " + DOWNLOADED + " then 1 else 0 end)");
		} finally {
			db.close();
		}
	}

	// ===================== Symbol =====================

	public NishaniBean getNishani() {
		NishaniBean nishani = new NishaniBean();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select e_symbol, l_symbol from applicationinfo limit 1", null);
			try {
				if (cur.moveToFirst()) {
					nishani.seteSymbol(str(cur, "e_symbol"));
					nishani.setlSymbol(str(cur, "l_symbol"));
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return nishani;
	}

	public void updateNishani(String eSymbol, String lSymbol) {
		SQLiteDatabase db = open();
		try {
			db.execSQL("update applicationinfo set e_symbol=?, l_symbol=?", new Object[] { nz(eSymbol), nz(lSymbol) });
		} finally {
			db.close();
		}
	}

	// ===================== New voters =====================

	/**
	 * New voters whose name, village or mobile number contains search ("" for all).
	 */
	public ArrayList<NewVoter> getNewVoters(String search) {
		String like = "%" + nz(search).trim() + "%";
		return readNewVoters("name like ? or village like ? or mobile_no like ?", new String[] { like, like, like });
	}

	public NewVoter getNewVoterInfo(String id) {
		ArrayList<NewVoter> newVoters = readNewVoters("id=?", new String[] { id });
		return newVoters.isEmpty() ? null : newVoters.get(0);
	}

	private ArrayList<NewVoter> readNewVoters(String condition, String[] args) {
		ArrayList<NewVoter> newVoters = new ArrayList<NewVoter>();
		SQLiteDatabase db = open();
		try {
			Cursor cur = db.rawQuery("select * from new_voters where " + condition + " order by id", args);
			try {
				while (cur.moveToNext()) {
					NewVoter newVoter = new NewVoter();
					newVoter.setId(str(cur, "id"));
					newVoter.setName(str(cur, "name"));
					newVoter.setVillage(str(cur, "village"));
					newVoter.setAddress(str(cur, "address"));
					newVoter.setMobile_no(str(cur, "mobile_no"));
					newVoter.setRemark(str(cur, "remark"));
					newVoter.setDob(str(cur, "dob"));
					newVoters.add(newVoter);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return newVoters;
	}

	/**
	 * Returns whether the new voter was saved.
	 */
	public boolean registerNewVoter(String name, String village, String address, String mobileNo, String remark, String dob) {
		return write("insert into new_voters (name, village, address, mobile_no, remark, dob) values (?,?,?,?,?,?)",
				new Object[] { nz(name), nz(village), nz(address), nz(mobileNo), nz(remark), nz(dob) });
	}

	/**
	 * Returns whether the new voter was saved.
	 */
	public boolean updateNewVoter(String id, String name, String village, String address, String mobileNo, String remark, String dob) {
		return write("update new_voters set name=?, village=?, address=?, mobile_no=?, remark=?, dob=? where id=?",
				new Object[] { nz(name), nz(village), nz(address), nz(mobileNo), nz(remark), nz(dob), id });
	}

	public void deleteNewVoter(String id) {
		write("delete from new_voters where id=?", new Object[] { id });
	}

	private boolean write(String sql, Object[] args) {
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
}
