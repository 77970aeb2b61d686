/*
 * Sends plain HTTP GET requests to the mobile service, reads each whole response through getBytes,
 * and either returns the raw text or decodes it with Gson into reply classes. Every public method
 * catches all exceptions and prints the stack trace. It then returns its default: null for decoded
 * objects and an empty string for raw replies. Only the key field is kept between calls, so one
 * instance can serve any number of requests.
 */
package com.valdenia.election.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdenia.election.model.ActivationDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import braralor.member40626.alldata.net.SurveyLocations;

public class NetworkUtil {

	/**
	 * Appended as the key query value to every request except the labels one.
	 */
	String key = "YOUR_API_KEY";

	/**
	 * App id and device id go into the URL as typed, without percent-encoding.
	 */
	public AppInfoFromServer getAppInfoFromServer(String appId,String imei) {
		AppInfoFromServer appInfo = null;
		String urls = "http://test.election-api.example/api/MobileService/ApplicationInfo?app_id="
				+ appId + "&deviceid=" + imei + "&key=" + key;

		try {
			URL url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bos = getBytes(conn.getInputStream());

			// Bytes are turned into text with the platform default charset.
			String jsonString = new String(bos.toByteArray());
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			appInfo = gson.fromJson(jsonString, AppInfoFromServer.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return appInfo;
	}

	public Labels[] getLabelsoFromServer(String appId) {
		Labels[] labels = null;
		// This request carries no key and always asks for label type 1.
		String urls = "http://test.election-api.example/api/MobileService/Labels?type=1";

		try {
			URL url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bos = getBytes(conn.getInputStream());

			String jsonString = new String(bos.toByteArray());
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			labels = gson.fromJson(jsonString, Labels[].class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return labels;
	}

	private ByteArrayOutputStream getBytes(InputStream is) throws IOException {

		int len;
		int size = 1024;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		if (is instanceof ByteArrayInputStream) {
			size = is.available();
			byte[] buf = new byte[size];
			is.read(buf, 0, size);

		} else {
			byte[] buf = new byte[size];
			// Copies only len bytes per pass, so a 2300-byte body is read as 1024, 1024 and 276,
			// and the loop stops when read returns -1.
			while ((len = is.read(buf, 0, size)) != -1)
				bos.write(buf, 0, len);
			bos.toByteArray();

		}
		// The stream is closed here, so callers must not read it again.
		is.close();
		return bos;
	}

	/** A query value percent-encoded as UTF-8, spaces as %20; null is sent as "null". */
	private static String encode(String value) {
		try {
			// URLEncoder writes a space as + and a literal + as %2B, so replacing + afterwards
			// changes only spaces: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this is not expected to be
			// thrown.
			throw new IllegalStateException(e);
		}
	}

	public String sendActivationDetails(ActivationDetails activationDetails,
			String appId) {
		// Returned unchanged when the request fails.
		String str_response = "";

		String urls = "http://test.election-api.example/api/MobileService/AppDownloadsEntry?key=" + key
				+ "&appId=" + encode(appId) + "&deviceType=Mobile" + "&deviceId="
				+ encode(activationDetails.getDeviceid()) + "&userName="
				+ encode(activationDetails.getUsername()) + "&emailId="
				+ encode(activationDetails.getEmailId()) + "&contactNo="
				+ encode(activationDetails.getContactno()) + "&candidateName="
				+ encode(activationDetails.getCandidateName());

		try {
			// The values are percent-encoded above, so no space is left for this replace.
			URL url = new URL(urls.replace(" ", "%20"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bos = getBytes(conn.getInputStream());

			// The raw reply body is returned without any JSON decoding.
			str_response = new String(bos.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str_response;
	}

	public String sendSurveyLocationToServer(String appId, String deviceId,
			double latitude, double longitude) {
		String str_response = "";

		// Values are joined unencoded, and the doubles use Double.toString, so 18.52 gives "18.52"
		// and a tiny value such as 0.0001 gives "1.0E-4".
		String urls = "http://test.election-api.example/api/MobileService/SaveSurveyLocation?key=" + key
				+ "&appId=" + appId + "&deviceId=" + deviceId
				+ "&latitude=" + latitude + "&longitude=" + longitude;

		try {
			// Only spaces are escaped here, turning "dev 1" into "dev%201"; other reserved
			// characters pass through.
			URL url = new URL(urls.replace(" ", "%20"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bos = getBytes(conn.getInputStream());

			str_response = new String(bos.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str_response;
	}

	/**
	 * Decodes a JSON array of location records, and returns null when the call or the decoding
	 * fails.
	 */
	public SurveyLocations[] getLocationHistoryJson(String appId,
			String deviceId) {

		SurveyLocations[] surveyResponse = null;

		String urls = "http://test.election-api.example/api/MobileService/GetLocationHistoryJson?key=" + key
				+ "&appId=" + appId + "&deviceId=" + deviceId;

		try {
			URL url = new URL(urls.replace(" ", "%20"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bos = getBytes(conn.getInputStream());

			String jsonString = new String(bos.toByteArray());

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			surveyResponse = gson
					.fromJson(jsonString, SurveyLocations[].class);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return surveyResponse;
	}
	
	public SurveyFiles[] getSurveyFilesFromServer(String appId,String deviceId,String surveyServer) {
		SurveyFiles[] fileResponse = null;
		String urls = surveyServer+"/Survey/ListSurveyFile?app_id=" + appId + "&Key=" + key;

		try {
			URL url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");

			ByteArrayOutputStream bos = getBytes(conn.getInputStream());

			String jsonString = new String(bos.toByteArray());
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			fileResponse = gson.fromJson(jsonString, SurveyFiles[].class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return fileResponse;
	}
}
