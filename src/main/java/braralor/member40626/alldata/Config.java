package braralor.member40626.alldata;

public class Config {
	/**
	 * Base address of the server; requests go over plain HTTP.
	 */
	public static final String SERVER_URL = "http://admin.surveyhost.example";
	
}
