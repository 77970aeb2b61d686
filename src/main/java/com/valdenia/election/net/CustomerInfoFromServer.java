/*
 * Gson fills these per-customer settings as the customer_info member of the application info
 * reply, and each field takes the JSON key of the same name.
 */
package com.valdenia.election.net;

public class CustomerInfoFromServer {
	
	public CustomerInfoFromServer(){
		
	}
	
	public String app_id;
	/**
	 * The e_ and l_ fields come in matching sets: election name, message start and end, name,
	 * party name and symbol.
	 */
	public String e_electionname;
	public String election_identifier;
	public String e_messagestart;
	public String e_messageend;
	public String e_name;
	public String e_partyname;
	public String e_symbol;
	public String l_electionname;
	public String l_messagestart;
	public String l_messageend;
	public String l_name;
	public String l_partyname;
	public String l_symbol;
	public String contactno;
	public String activationkey_mobile;
	public String activationkey_desktop;
	/**
	 * Flags missing from the JSON stay false, since Gson leaves unset boolean fields at their
	 * default.
	 */
	public boolean is_expired;
	public boolean is_blocked_single;
	public String prabhagno;
	public String marketed_by;
	/**
	 * Left at 0 when the reply has no election_type key.
	 */
	public int election_type;
	public boolean is_blocked;
	public boolean is_allowupdate;
	public String sms_api;
	public boolean is_secure_download;
	public boolean is_import_from_server;
	public String data_server_url;
	public String photo_server_url;
	public String frontscreen_image;
	public String label_extrainfo1;
	public String label_extrainfo2;
	public String label_extracheck1;
	public String label_extracheck2;
	public boolean is_otp;
	public boolean is_bluetooth_printer;
	public boolean is_photo_allowed;
	public String slip_print_image;
	public String slip_whatsup_image;
	public boolean is_birthday_alert_tool;
	public boolean is_election_result_tool;
	public boolean is_survey;
	public String splash_image_path;
	public boolean is_allow_change_slip;
	public String survey_server_url;
	public boolean is_special_search;
	public boolean is_surname_available;
	public String middle_name_seperator;
public String birthday_sms;
}
