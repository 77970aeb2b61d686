/*
 * Gson target for one Labels array entry, holding three names per key.
 */
package braralor.member40626.alldata.net;

public class Labels {
   public String key;
  public String name_english;
   public String name_marathi;
   public String name_hindi;
}
