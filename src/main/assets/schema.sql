-- Schema and first data of the app's database (DBConnection.createDataBase runs it once, on first
-- start). One statement per line group; a statement ends with a line ending in ";".

-- One row: the application and election settings. e_/l_ columns hold the English and the local
-- text; VoterDao.getApplicationInformation picks them by the selected language.
CREATE TABLE applicationinfo (
	app_id TEXT NOT NULL DEFAULT '',
	election_id INTEGER NOT NULL DEFAULT 0,
	electiontype INTEGER NOT NULL DEFAULT 0,
	election_identifier TEXT NOT NULL DEFAULT '',
	e_electionname TEXT NOT NULL DEFAULT '',
	l_electionname TEXT NOT NULL DEFAULT '',
	e_name TEXT NOT NULL DEFAULT '',
	l_name TEXT NOT NULL DEFAULT '',
	e_partyname TEXT NOT NULL DEFAULT '',
	l_partyname TEXT NOT NULL DEFAULT '',
	e_symbol TEXT NOT NULL DEFAULT '',
	l_symbol TEXT NOT NULL DEFAULT '',
	e_messagestart TEXT NOT NULL DEFAULT '',
	l_messagestart TEXT NOT NULL DEFAULT '',
	e_messageend TEXT NOT NULL DEFAULT '',
	l_messageend TEXT NOT NULL DEFAULT '',
	prabhagno TEXT NOT NULL DEFAULT '',
	brandname TEXT NOT NULL DEFAULT '',
	marketed_by TEXT NOT NULL DEFAULT '',
	contactno TEXT NOT NULL DEFAULT '',
	key_desktop TEXT NOT NULL DEFAULT '',
	data_server_url TEXT NOT NULL DEFAULT '',
	photo_server_url TEXT NOT NULL DEFAULT '',
	survey_server_url TEXT NOT NULL DEFAULT '',
	middle_name_seperator TEXT NOT NULL DEFAULT '',
	is_survey INTEGER NOT NULL DEFAULT 0,
	is_photo_allowed INTEGER NOT NULL DEFAULT 0,
	is_secure_download INTEGER NOT NULL DEFAULT 0,
	is_bluetooth_printer INTEGER NOT NULL DEFAULT 0,
	is_special_search INTEGER NOT NULL DEFAULT 0,
	is_surname_available INTEGER NOT NULL DEFAULT 0
);
INSERT INTO applicationinfo (app_id) VALUES ('1');

-- One row: activation state, the key the server gives (activationkey_mobile) and the details
-- entered on activation. details_sent is 1 when nothing is waiting to be sent to the server.
CREATE TABLE activation (
	activated INTEGER NOT NULL DEFAULT 0,
	activation_key TEXT NOT NULL DEFAULT '',
	activation_type INTEGER NOT NULL DEFAULT 0,
	blocked INTEGER NOT NULL DEFAULT 0,
	deviceid TEXT NOT NULL DEFAULT '',
	username TEXT NOT NULL DEFAULT '',
	emailid TEXT NOT NULL DEFAULT '',
	contactno TEXT NOT NULL DEFAULT '',
	candidate_name TEXT NOT NULL DEFAULT '',
	details_sent INTEGER NOT NULL DEFAULT 1
);
INSERT INTO activation (activated, activation_key, activation_type, blocked) VALUES (0, '', 0, 0);

-- lang_pref is the prefix of the e_/l_ columns, lang_name goes to BaseActivity.LANG_NAME and
-- label_column is the labels column read for the language.
CREATE TABLE languages (
	id INTEGER PRIMARY KEY,
	description TEXT NOT NULL,
	lang_pref TEXT NOT NULL,
	lang_name TEXT NOT NULL,
	label_column TEXT NOT NULL,
	selected INTEGER NOT NULL DEFAULT 0
);
INSERT INTO languages VALUES (1, 'English', 'e', 'english', 'name_english', 0);
INSERT INTO languages VALUES (2, 'मराठी', 'l', 'local', 'name_marathi', 1);
INSERT INTO languages VALUES (3, 'हिंदी', 'l', 'local', 'name_hindi', 0);

-- Colours a voter can be marked with: name is a colour resource name, value the label key of the
-- text shown for it. Listed in id order, white (unmarked) first.
CREATE TABLE colors (
	id INTEGER PRIMARY KEY,
	name TEXT NOT NULL,
	value TEXT NOT NULL
);
INSERT INTO colors VALUES (1, 'white', 'white');
INSERT INTO colors VALUES (2, 'red', 'red');
INSERT INTO colors VALUES (3, 'green', 'green');
INSERT INTO colors VALUES (4, 'yellow', 'yellow');
INSERT INTO colors VALUES (5, 'blue', 'blue');
INSERT INTO colors VALUES (6, 'orange', 'orange');
INSERT INTO colors VALUES (7, 'pink', 'pink');
INSERT INTO colors VALUES (8, 'purple', 'purple');

-- The parts (lists) the customer may download, with the versions of the data held locally.
-- selected is 1 for the parts whose voters are held (exported with a survey).
CREATE TABLE assembly_parts (
	assembly_no INTEGER NOT NULL,
	part_no INTEGER NOT NULL,
	e_assembly_name TEXT NOT NULL DEFAULT '',
	l_assembly_name TEXT NOT NULL DEFAULT '',
	e_village TEXT NOT NULL DEFAULT '',
	l_village TEXT NOT NULL DEFAULT '',
	e_list_description TEXT NOT NULL DEFAULT '',
	l_list_description TEXT NOT NULL DEFAULT '',
	date_published TEXT NOT NULL DEFAULT '',
	dataversion INTEGER NOT NULL DEFAULT 0,
	idversion INTEGER NOT NULL DEFAULT 0,
	photoversion INTEGER NOT NULL DEFAULT 0,
	selected INTEGER NOT NULL DEFAULT 0,
	PRIMARY KEY (assembly_no, part_no)
);

-- Voters of the downloaded parts. Column names are those of the "voters" sheet of a part's xls;
-- the survey columns are filled on the phone. temp_voters has the same columns in the same order
-- (a part's update is imported there and copied with SELECT *).
CREATE TABLE voters (
	id INTEGER,
	assembly_no INTEGER,
	part_no INTEGER,
	srno INTEGER,
	draft_srno INTEGER DEFAULT 0,
	booth_no INTEGER,
	boothid INTEGER,
	familyid INTEGER DEFAULT 0,
	house_no TEXT DEFAULT '',
	vcardid TEXT DEFAULT '',
	assembly_mapping TEXT DEFAULT '',
	full_name TEXT DEFAULT '',
	e_last_name TEXT DEFAULT '',
	e_first_name TEXT DEFAULT '',
	e_middle_name TEXT DEFAULT '',
	l_last_name TEXT DEFAULT '',
	l_first_name TEXT DEFAULT '',
	l_middle_name TEXT DEFAULT '',
	e_sex TEXT DEFAULT '',
	l_sex TEXT DEFAULT '',
	age INTEGER,
	e_address TEXT DEFAULT '',
	l_address TEXT DEFAULT '',
	e_village TEXT DEFAULT '',
	l_village TEXT DEFAULT '',
	e_boothaddress TEXT DEFAULT '',
	l_boothaddress TEXT DEFAULT '',
	e_taluka TEXT DEFAULT '',
	l_taluka TEXT DEFAULT '',
	e_gat TEXT DEFAULT '',
	l_gat TEXT DEFAULT '',
	e_gan TEXT DEFAULT '',
	l_gan TEXT DEFAULT '',
	repeated TEXT DEFAULT '',
	dead TEXT DEFAULT '',
	important TEXT DEFAULT '',
	color TEXT DEFAULT 'white',
	voted TEXT DEFAULT '',
	mobile_no1 TEXT DEFAULT '',
	mobile_no2 TEXT DEFAULT '',
	emailid TEXT DEFAULT '',
	addresschange TEXT DEFAULT '',
	e_newaddress TEXT DEFAULT '',
	l_newaddress TEXT DEFAULT '',
	society TEXT DEFAULT '',
	flat_no TEXT DEFAULT '',
	demands TEXT DEFAULT '',
	dob TEXT DEFAULT '',
	e_cast_name TEXT DEFAULT '',
	l_cast_name TEXT DEFAULT '',
	e_profession_name TEXT DEFAULT '',
	l_profession_name TEXT DEFAULT '',
	extra_info1 TEXT DEFAULT '',
	extra_info2 TEXT DEFAULT '',
	extra_info3 TEXT DEFAULT '',
	extra_info4 TEXT DEFAULT '',
	extra_info5 TEXT DEFAULT '',
	extra_check1 TEXT DEFAULT '',
	extra_check2 TEXT DEFAULT '',
	karyakarta1 TEXT DEFAULT ''
);
CREATE TABLE temp_voters (
	id INTEGER,
	assembly_no INTEGER,
	part_no INTEGER,
	srno INTEGER,
	draft_srno INTEGER DEFAULT 0,
	booth_no INTEGER,
	boothid INTEGER,
	familyid INTEGER DEFAULT 0,
	house_no TEXT DEFAULT '',
	vcardid TEXT DEFAULT '',
	assembly_mapping TEXT DEFAULT '',
	full_name TEXT DEFAULT '',
	e_last_name TEXT DEFAULT '',
	e_first_name TEXT DEFAULT '',
	e_middle_name TEXT DEFAULT '',
	l_last_name TEXT DEFAULT '',
	l_first_name TEXT DEFAULT '',
	l_middle_name TEXT DEFAULT '',
	e_sex TEXT DEFAULT '',
	l_sex TEXT DEFAULT '',
	age INTEGER,
	e_address TEXT DEFAULT '',
	l_address TEXT DEFAULT '',
	e_village TEXT DEFAULT '',
	l_village TEXT DEFAULT '',
	e_boothaddress TEXT DEFAULT '',
	l_boothaddress TEXT DEFAULT '',
	e_taluka TEXT DEFAULT '',
	l_taluka TEXT DEFAULT '',
	e_gat TEXT DEFAULT '',
	l_gat TEXT DEFAULT '',
	e_gan TEXT DEFAULT '',
	l_gan TEXT DEFAULT '',
	repeated TEXT DEFAULT '',
	dead TEXT DEFAULT '',
	important TEXT DEFAULT '',
	color TEXT DEFAULT 'white',
	voted TEXT DEFAULT '',
	mobile_no1 TEXT DEFAULT '',
	mobile_no2 TEXT DEFAULT '',
	emailid TEXT DEFAULT '',
	addresschange TEXT DEFAULT '',
	e_newaddress TEXT DEFAULT '',
	l_newaddress TEXT DEFAULT '',
	society TEXT DEFAULT '',
	flat_no TEXT DEFAULT '',
	demands TEXT DEFAULT '',
	dob TEXT DEFAULT '',
	e_cast_name TEXT DEFAULT '',
	l_cast_name TEXT DEFAULT '',
	e_profession_name TEXT DEFAULT '',
	l_profession_name TEXT DEFAULT '',
	extra_info1 TEXT DEFAULT '',
	extra_info2 TEXT DEFAULT '',
	extra_info3 TEXT DEFAULT '',
	extra_info4 TEXT DEFAULT '',
	extra_info5 TEXT DEFAULT '',
	extra_check1 TEXT DEFAULT '',
	extra_check2 TEXT DEFAULT '',
	karyakarta1 TEXT DEFAULT ''
);

-- People registered on the survey who are not in the lists.
CREATE TABLE new_voters (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name TEXT NOT NULL DEFAULT '',
	village TEXT NOT NULL DEFAULT '',
	address TEXT NOT NULL DEFAULT '',
	mobile_no TEXT NOT NULL DEFAULT '',
	remark TEXT NOT NULL DEFAULT '',
	dob TEXT NOT NULL DEFAULT ''
);

-- Screen texts by key (a code's braralorLabels.get key or a layout's KTBTextView/MButton text).
-- The column order is key, Marathi, Hindi, English: label sync inserts rows positionally.
CREATE TABLE labels (
	key TEXT NOT NULL,
	name_marathi TEXT,
	name_hindi TEXT,
	name_english TEXT
);
INSERT INTO labels VALUES ('aboutus', 'आमच्याबद्दल', 'हमारे बारे में', 'About Us');
INSERT INTO labels VALUES ('advance_search', 'प्रगत शोध', 'उन्नत खोज', 'Advance Search');
INSERT INTO labels VALUES ('all', 'सर्व', 'सभी', 'All');
INSERT INTO labels VALUES ('assembly', 'विधानसभा', 'विधानसभा', 'Assembly');
INSERT INTO labels VALUES ('backup', 'बॅकअप', 'बैकअप', 'Backup');
INSERT INTO labels VALUES ('boothaddress', 'मतदान केंद्र', 'मतदान केंद्र', 'Booth Address');
INSERT INTO labels VALUES ('by_address', 'पत्त्यानुसार', 'पते के अनुसार', 'By Address');
INSERT INTO labels VALUES ('by_age', 'वयानुसार', 'आयु के अनुसार', 'By Age');
INSERT INTO labels VALUES ('by_alphabets', 'अक्षरानुसार', 'वर्णानुक्रम से', 'Alphabetical');
INSERT INTO labels VALUES ('by_boothaddress', 'मतदान केंद्रानुसार', 'मतदान केंद्र के अनुसार', 'By Booth Address');
INSERT INTO labels VALUES ('by_cast_name', 'जातीनुसार', 'जाति के अनुसार', 'By Caste');
INSERT INTO labels VALUES ('by_color', 'रंगानुसार', 'रंग के अनुसार', 'By Colour');
INSERT INTO labels VALUES ('by_gan', 'गणानुसार', 'गण के अनुसार', 'By Gan');
INSERT INTO labels VALUES ('by_gat', 'गटानुसार', 'गट के अनुसार', 'By Gat');
INSERT INTO labels VALUES ('by_last_name', 'आडनावानुसार', 'उपनाम के अनुसार', 'By Surname');
INSERT INTO labels VALUES ('by_newaddress', 'नवीन पत्त्यानुसार', 'नए पते के अनुसार', 'By New Address');
INSERT INTO labels VALUES ('by_part_no', 'भाग क्रमांकानुसार', 'भाग संख्या के अनुसार', 'By Part No');
INSERT INTO labels VALUES ('by_profession_name', 'व्यवसायानुसार', 'व्यवसाय के अनुसार', 'By Profession');
INSERT INTO labels VALUES ('by_society', 'सोसायटीनुसार', 'सोसाइटी के अनुसार', 'By Society');
INSERT INTO labels VALUES ('by_village', 'गावानुसार', 'गाँव के अनुसार', 'By Village');
INSERT INTO labels VALUES ('candidate', 'उमेदवार', 'उम्मीदवार', 'Candidate');
INSERT INTO labels VALUES ('charts', 'तक्ते', 'चार्ट', 'Charts');
INSERT INTO labels VALUES ('dead', 'मृत', 'मृतक', 'Dead');
INSERT INTO labels VALUES ('family_by_house', 'घरानुसार कुटुंब', 'घर के अनुसार परिवार', 'Family By House');
INSERT INTO labels VALUES ('family_by_name', 'नावानुसार कुटुंब', 'नाम के अनुसार परिवार', 'Family By Name');
INSERT INTO labels VALUES ('gan', 'गण', 'गण', 'Gan');
INSERT INTO labels VALUES ('gat', 'गट', 'गट', 'Gat');
INSERT INTO labels VALUES ('help', 'मदत', 'सहायता', 'Help');
INSERT INTO labels VALUES ('important', 'महत्त्वाचे', 'महत्वपूर्ण', 'Important');
INSERT INTO labels VALUES ('language', 'भाषा', 'भाषा', 'Language');
INSERT INTO labels VALUES ('lists', 'याद्या', 'सूचियाँ', 'Lists');
INSERT INTO labels VALUES ('mobile_no_list', 'मोबाईल क्रमांक', 'मोबाइल नंबर', 'Mobile Numbers');
INSERT INTO labels VALUES ('name', 'नाव', 'नाम', 'Name');
INSERT INTO labels VALUES ('no', 'नाही', 'नहीं', 'No');
INSERT INTO labels VALUES ('other', 'इतर', 'अन्य', 'Other');
INSERT INTO labels VALUES ('part_no', 'भाग क्र.', 'भाग सं.', 'Part No');
INSERT INTO labels VALUES ('party_name', 'पक्ष', 'पार्टी', 'Party');
INSERT INTO labels VALUES ('photo', 'फोटो', 'फ़ोटो', 'Photos');
INSERT INTO labels VALUES ('repeated', 'दुबार', 'दोहरे नाम', 'Repeated');
INSERT INTO labels VALUES ('search', 'शोध', 'खोज', 'Search');
INSERT INTO labels VALUES ('sex', 'लिंग', 'लिंग', 'Sex');
INSERT INTO labels VALUES ('srno', 'अनु. क्र.', 'क्रम सं.', 'Sr No');
INSERT INTO labels VALUES ('survey', 'सर्वेक्षण', 'सर्वे', 'Survey');
INSERT INTO labels VALUES ('symbol', 'निशाणी', 'चुनाव चिह्न', 'Symbol');
INSERT INTO labels VALUES ('total', 'एकूण', 'कुल', 'Total');
INSERT INTO labels VALUES ('vcardid', 'मतदार ओळखपत्र क्र.', 'मतदाता पहचान पत्र सं.', 'Voter Card No');
INSERT INTO labels VALUES ('village', 'गाव', 'गाँव', 'Village');
INSERT INTO labels VALUES ('voted', 'मतदान झाले', 'मतदान किया', 'Voted');
INSERT INTO labels VALUES ('voter_details', 'मतदार तपशील', 'मतदाता विवरण', 'Voter Details');
INSERT INTO labels VALUES ('voter_info', 'मतदार माहिती', 'मतदाता जानकारी', 'Voter Information');
INSERT INTO labels VALUES ('yes', 'होय', 'हाँ', 'Yes');
INSERT INTO labels VALUES ('white', 'पांढरा', 'सफ़ेद', 'White');
INSERT INTO labels VALUES ('red', 'लाल', 'लाल', 'Red');
INSERT INTO labels VALUES ('green', 'हिरवा', 'हरा', 'Green');
INSERT INTO labels VALUES ('yellow', 'पिवळा', 'पीला', 'Yellow');
INSERT INTO labels VALUES ('blue', 'निळा', 'नीला', 'Blue');
INSERT INTO labels VALUES ('orange', 'नारंगी', 'नारंगी', 'Orange');
INSERT INTO labels VALUES ('pink', 'गुलाबी', 'गुलाबी', 'Pink');
INSERT INTO labels VALUES ('purple', 'जांभळा', 'बैंगनी', 'Purple');
INSERT INTO labels VALUES ('activate', 'सक्रिय करा', 'सक्रिय करें', 'Activate');
INSERT INTO labels VALUES ('address', 'पत्ता', 'पता', 'Address');
INSERT INTO labels VALUES ('assembly_mapping', 'विधानसभा मॅपिंग', 'विधानसभा मैपिंग', 'Assembly Mapping');
INSERT INTO labels VALUES ('backup_name', 'बॅकअपचे नाव', 'बैकअप का नाम', 'Backup Name');
INSERT INTO labels VALUES ('call', 'कॉल करा', 'कॉल करें', 'Call');
INSERT INTO labels VALUES ('cast_name', 'जात', 'जाति', 'Caste');
INSERT INTO labels VALUES ('change_address', 'पत्ता बदला', 'पता बदलें', 'Change Address');
INSERT INTO labels VALUES ('color', 'रंग', 'रंग', 'Colour');
INSERT INTO labels VALUES ('contacts', 'संपर्क', 'संपर्क सूची', 'Contacts');
INSERT INTO labels VALUES ('delete', 'हटवा', 'हटाएँ', 'Delete');
INSERT INTO labels VALUES ('delete_photos', 'फोटो हटवा', 'फ़ोटो हटाएँ', 'Delete Photos');
INSERT INTO labels VALUES ('demands', 'मागण्या', 'माँगें', 'Demands');
INSERT INTO labels VALUES ('dob', 'जन्मतारीख', 'जन्म तिथि', 'Date of Birth');
INSERT INTO labels VALUES ('download', 'डाउनलोड करा', 'डाउनलोड करें', 'Download');
INSERT INTO labels VALUES ('download_photos', 'फोटो डाउनलोड करा', 'फ़ोटो डाउनलोड करें', 'Download Photos');
INSERT INTO labels VALUES ('edit', 'बदला', 'संपादित करें', 'Edit');
INSERT INTO labels VALUES ('email_id', 'ईमेल', 'ईमेल', 'Email');
INSERT INTO labels VALUES ('emailid', 'ईमेल', 'ईमेल', 'Email');
INSERT INTO labels VALUES ('export_survey', 'सर्वेक्षण निर्यात', 'सर्वे निर्यात', 'Export Survey');
INSERT INTO labels VALUES ('extra_info1', 'अतिरिक्त माहिती 1', 'अतिरिक्त जानकारी 1', 'Extra Info 1');
INSERT INTO labels VALUES ('extra_info2', 'अतिरिक्त माहिती 2', 'अतिरिक्त जानकारी 2', 'Extra Info 2');
INSERT INTO labels VALUES ('extra_info3', 'अतिरिक्त माहिती 3', 'अतिरिक्त जानकारी 3', 'Extra Info 3');
INSERT INTO labels VALUES ('extra_info4', 'अतिरिक्त माहिती 4', 'अतिरिक्त जानकारी 4', 'Extra Info 4');
INSERT INTO labels VALUES ('extra_info5', 'अतिरिक्त माहिती 5', 'अतिरिक्त जानकारी 5', 'Extra Info 5');
INSERT INTO labels VALUES ('extra_check1', 'अतिरिक्त तपासणी 1', 'अतिरिक्त जाँच 1', 'Extra Check 1');
INSERT INTO labels VALUES ('extra_check2', 'अतिरिक्त तपासणी 2', 'अतिरिक्त जाँच 2', 'Extra Check 2');
INSERT INTO labels VALUES ('first_name', 'पहिले नाव', 'पहला नाम', 'First Name');
INSERT INTO labels VALUES ('flat_no', 'फ्लॅट क्र.', 'फ्लैट सं.', 'Flat No');
INSERT INTO labels VALUES ('from_age', 'वयापासून', 'आयु से', 'From Age');
INSERT INTO labels VALUES ('from_server', 'सर्व्हरवरून', 'सर्वर से', 'From Server');
INSERT INTO labels VALUES ('house_no', 'घर क्र.', 'मकान सं.', 'House No');
INSERT INTO labels VALUES ('import_data', 'माहिती आयात', 'डेटा आयात', 'Import Data');
INSERT INTO labels VALUES ('last_name', 'आडनाव', 'उपनाम', 'Last Name');
INSERT INTO labels VALUES ('list_update', 'यादी अद्ययावत', 'सूची अपडेट', 'List Update');
INSERT INTO labels VALUES ('middle_name', 'मधले नाव', 'मध्य नाम', 'Middle Name');
INSERT INTO labels VALUES ('mobile_no', 'मोबाईल क्र.', 'मोबाइल नं.', 'Mobile No');
INSERT INTO labels VALUES ('mobile_no1', 'मोबाईल क्र. 1', 'मोबाइल नं. 1', 'Mobile No 1');
INSERT INTO labels VALUES ('mobile_no2', 'मोबाईल क्र. 2', 'मोबाइल नं. 2', 'Mobile No 2');
INSERT INTO labels VALUES ('new_address', 'नवीन पत्ता', 'नया पता', 'New Address');
INSERT INTO labels VALUES ('newaddress', 'नवीन पत्ता', 'नया पता', 'New Address');
INSERT INTO labels VALUES ('other_mobile_no', 'दुसरा मोबाईल क्र.', 'अन्य मोबाइल नं.', 'Other Mobile No');
INSERT INTO labels VALUES ('post_to_server', 'सर्व्हरवर पाठवा', 'सर्वर पर भेजें', 'Post To Server');
INSERT INTO labels VALUES ('print', 'प्रिंट करा', 'प्रिंट करें', 'Print');
INSERT INTO labels VALUES ('print_family_by_house', 'घरानुसार कुटुंब प्रिंट करा', 'घर के अनुसार परिवार प्रिंट करें', 'Print Family By House');
INSERT INTO labels VALUES ('print_family_by_name', 'नावानुसार कुटुंब प्रिंट करा', 'नाम के अनुसार परिवार प्रिंट करें', 'Print Family By Name');
INSERT INTO labels VALUES ('printer', 'प्रिंटर', 'प्रिंटर', 'Printer');
INSERT INTO labels VALUES ('profession_name', 'व्यवसाय', 'व्यवसाय', 'Profession');
INSERT INTO labels VALUES ('register_new_voter', 'नवीन मतदार नोंदणी', 'नया मतदाता पंजीकरण', 'Register New Voter');
INSERT INTO labels VALUES ('remark', 'शेरा', 'टिप्पणी', 'Remark');
INSERT INTO labels VALUES ('save', 'जतन करा', 'सहेजें', 'Save');
INSERT INTO labels VALUES ('save_location', 'ठिकाण जतन करा', 'स्थान सहेजें', 'Save Location');
INSERT INTO labels VALUES ('select_file', 'फाईल निवडा', 'फ़ाइल चुनें', 'Select File');
INSERT INTO labels VALUES ('share', 'शेअर करा', 'साझा करें', 'Share');
INSERT INTO labels VALUES ('sms_settings', 'एसएमएस सेटिंग्ज', 'एसएमएस सेटिंग्स', 'SMS Settings');
INSERT INTO labels VALUES ('society', 'सोसायटी', 'सोसाइटी', 'Society');
INSERT INTO labels VALUES ('survey_key', 'सर्वेक्षण की', 'सर्वे कुंजी', 'Survey Key');
INSERT INTO labels VALUES ('symbol_english', 'निशाणी (इंग्रजी)', 'चुनाव चिह्न (अंग्रेज़ी)', 'Symbol (English)');
INSERT INTO labels VALUES ('symbol_local', 'निशाणी (मराठी)', 'चुनाव चिह्न (स्थानीय)', 'Symbol (Local)');
INSERT INTO labels VALUES ('terms_and_conditions', 'मी अटी व शर्ती स्वीकारतो', 'मैं नियम और शर्तें स्वीकार करता हूँ', 'I accept the Terms and Conditions');
INSERT INTO labels VALUES ('to_age', 'वयापर्यंत', 'आयु तक', 'To Age');
INSERT INTO labels VALUES ('update', 'अद्ययावत करा', 'अपडेट करें', 'Update');
INSERT INTO labels VALUES ('user_name', 'वापरकर्ता नाव', 'उपयोगकर्ता नाम', 'User Name');
INSERT INTO labels VALUES ('whatsapp', 'व्हॉट्सॲप', 'व्हाट्सऐप', 'WhatsApp');
INSERT INTO labels VALUES ('whatsapp_slip_by_house', 'व्हॉट्सॲप स्लिप (घरानुसार कुटुंब)', 'व्हाट्सऐप पर्ची (घर के अनुसार परिवार)', 'WhatsApp Slip (Family By House)');
INSERT INTO labels VALUES ('whatsapp_slip_by_name', 'व्हॉट्सॲप स्लिप (नावानुसार कुटुंब)', 'व्हाट्सऐप पर्ची (नाम के अनुसार परिवार)', 'WhatsApp Slip (Family By Name)');
