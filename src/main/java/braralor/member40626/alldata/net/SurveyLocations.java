/*
 * One location history entry, with its timestamp kept as unparsed text.
 */
package braralor.member40626.alldata.net;

public class SurveyLocations {
    public double latitude;
    public double longitude;
    public String updated_datetime;
}
