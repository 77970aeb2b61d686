/*
 * Sends GET requests to a fixed admin service, or to a caller-given survey server, and turns the
 * replies into Gson-parsed objects or raw text. Each public method builds its own URL, opens an
 * HttpURLConnection, reads the whole body through getBytes, and decodes it with the platform
 * default charset. The shared key field goes onto every URL except the labels request. Exceptions
 * inside the try blocks are printed and swallowed, so callers get null for parsed results or an
 * empty string for text results.
 */
package braralor.member40626.alldata.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.net.SurveyFiles;

public class NetworkUtil {
  /**
   * Sent as a query parameter; for survey files it goes under the name "Key" rather than "key".
   */
  String key="YOUR_API_KEY";


    /**
     * Returns null when the connection, read or parse fails; appId and imei are concatenated into
     * the URL without encoding.
     */
    public AppInfoFromServer getAppInfoFromServer(String appId,String imei)
    {
        AppInfoFromServer appInfoFromServer = null;
        String urls="http://admin.app-service.example/api/MobileService/ApplicationInfo?app_id="+appId+"&deviceid="+imei+"&key="+key;
        try {
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            // HttpURLConnection throws an IOException here for error statuses such as 404 or 500,
            // so those also end in a null result.
            ByteArrayOutputStream bos = getBytes(conn.getInputStream());
            byte[] bytes = bos.toByteArray();
            String jsonString = new String(bytes);
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            // Gson matches JSON keys to field names exactly, since the builder sets no naming
            // policy.
            appInfoFromServer = gson.fromJson(jsonString,AppInfoFromServer.class);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return appInfoFromServer;
    }

    /**
     * Requests the label list with type=1 and parses it as a JSON array; returns null on any
     * failure.
     */
    public Labels[] getLabelsoFromServer(String appId)
    {
        Labels[] labels = null;
        String urls="http://admin.app-service.example/api/MobileService/Labels?type=1";
        try {
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            ByteArrayOutputStream bos = getBytes(conn.getInputStream());
            byte[] bytes = bos.toByteArray();
            String jsonString = new String(bytes);
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            labels = gson.fromJson(jsonString,Labels[].class);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return labels;
    }
    /**
     * Reads a stream into a ByteArrayOutputStream and closes the stream; callers then call
     * toByteArray on the result.
     */
    private ByteArrayOutputStream getBytes(InputStream is) throws IOException {

        int len;
        int size = 1024;
        byte[] buf;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A ByteArrayInputStream is read in one call of its available size, and that read goes
        // into buf only.
        if (is instanceof ByteArrayInputStream) {
            size = is.available();
            buf = new byte[size];
            len = is.read(buf, 0, size);
        } else {
            buf = new byte[size];
            // Copies chunks of at most 1024 bytes until read returns -1; a 2500-byte body could
            // arrive as 1024, 1024 and 452.
            while ((len = is.read(buf, 0, size)) != -1) {
                bos.write(buf, 0, len);
            }
            buf = bos.toByteArray();
        }
        is.close();
        return bos;
    }

    /** A query value percent-encoded as UTF-8, spaces as %20; null is sent as "null". */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this turns a checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the raw response text, or "" if the request fails; a null activationDetails throws
     * before the try because the URL is built outside it.
     */
    public String sendActivationDetails(ActivationDetails activationDetails,String appId) {

        String s = "";
        String urls="http://admin.app-service.example/api/MobileService/AppDownloadsEntry?key=" + key + "&appId=" + encode(appId) + "&deviceType=Mobile&deviceId=" + encode(activationDetails.getDeviceid()) + "&userName="+ encode(activationDetails.getUsername()) +"&emailId="+ encode(activationDetails.getEmailId()) +"&contactNo=" + encode(activationDetails.getContactno()) + "&candidateName=" + encode(activationDetails.getCandidateName()) ;
        try
        {
            // Encoded values already contain no spaces, so this only touches parts added without
            // encode.
            urls = urls.replace(" ", "%20");
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            ByteArrayOutputStream bos = getBytes(conn.getInputStream());
            byte[] bytes = bos.toByteArray();
            s = new String(bytes);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the raw reply or "" on failure; only spaces are escaped, and other characters in
     * appId or deviceId go into the URL as given.
     */
    public String sendSurveyLocationToServer(String appId,String deviceId, double lat, double lng) {
        String s = "";
        // The doubles use Java's default conversion, so 18.5 becomes "18.5" but 0.00001 becomes
        // "1.0E-5".
        String urls = "http://admin.app-service.example/api/MobileService/SaveSurveyLocation?key=" + key + "&appId=" + appId + "&deviceId=" + deviceId + "&latitude=" + lat + "&longitude=" + lng;
        try
        {
            urls = urls.replace(" ", "%20");
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            ByteArrayOutputStream bos = getBytes(conn.getInputStream());
            byte[] bytes = bos.toByteArray();
            s = new String(bytes);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the parsed location history array, or null if the request or parse fails.
     */
    public SurveyLocations[] getLocationHistoryJson(String appId,String deviceId){
        SurveyLocations[] surveyLocations = null;
        String urls="http://admin.app-service.example/api/MobileService/GetLocationHistoryJson?key="+key+"&appId="+appId+"&deviceId="+deviceId;
        try {
            urls = urls.replace(" ", "%20");
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            ByteArrayOutputStream bos = getBytes(conn.getInputStream());
            byte[] bytes = bos.toByteArray();
            String jsonString = new String(bytes);
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            surveyLocations = gson.fromJson(jsonString,SurveyLocations[].class);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return surveyLocations;
    }

    public SurveyFiles[] getSurveyFilesFromServer(String appId, String deviceId, String surveyServer)
    {
        SurveyFiles[] files = null;
        // Unlike the other requests, this URL gets no space replacement before it is opened.
        String urls= surveyServer + "/Survey/ListSurveyFile?app_id=" + appId + "&Key=" + key;

        try {
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            ByteArrayOutputStream bos = getBytes(conn.getInputStream());
            byte[] bytes = bos.toByteArray();
            String jsonString = new String(bytes);
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            files = gson.fromJson(jsonString,SurveyFiles[].class);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return files;
    }

}
