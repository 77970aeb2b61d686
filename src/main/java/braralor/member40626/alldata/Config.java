package braralor.member40626.alldata;

public class Config {
	/**
	 * Base address of the server; requests go over HTTPS.
	 */
	public static final String SERVER_URL = "https://admin.surveyhost.example";
	
}
